/*
 * Stand-in for HiFlying SmartLink v7 (com.hiflying.smartlink.v7, vendor jar, no Maven artifact).
 * There is no radio here: start() hands the network's name and password to the device stand-ins
 * in pairing mode (stubs.mqtt.DeviceStub.provision), which join and announce themselves over MQTT;
 * no module answers here, and once the timeout period (60 s unless set) has passed it reports
 * onTimeOut on the main thread.
 */
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.OnSmartLinkListener;

public class MulticastSmartLinker {
    private int mixType;

    private static final MulticastSmartLinker INSTANCE = new MulticastSmartLinker();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSmartLinkListener listener;
    private int timeoutPeriod = 60000;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    };

    private MulticastSmartLinker() {
    }

    public static MulticastSmartLinker getInstance() {
        return INSTANCE;
    }

    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    /** How the credentials would be sent over the air; kept only, as there is no radio here. */
    public void setMixType(int mixType) {
        this.mixType = mixType;
    }

    /** Milliseconds a run lasts; values of 0 or less are ignored. */
    public void setTimeoutPeriod(int timeoutPeriod) {
        if (timeoutPeriod > 0) {
            this.timeoutPeriod = timeoutPeriod;
        }
    }

    /** Starts a run for the network ssid; ignored while a run is going on (its timeout still pending, so none is left over from a looper that was reset). */
    public void start(Context context, String password, String... ssid) throws Exception {
        if (handler.hasCallbacks(timeout)) {
            return;
        }
        stubs.mqtt.DeviceStub.provision(ssid.length > 0 ? ssid[0] : "", password);
        handler.postDelayed(timeout, timeoutPeriod);
    }
}
