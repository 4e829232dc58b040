package com.pelralia.thesuns.blelink.v1;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.SearchTask;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.pelralia.thesuns.blelink.DeviceLinkListener;
import com.pelralia.thesuns.blelink.LinkEvent;
import com.pelralia.thesuns.blelink.LinkStatus;
import com.pelralia.thesuns.blelink.ScannedDevice;

/**
 * Bluetooth Wi-Fi provisioning: scans for the device advertising {@link #getBleName()} and hands
 * it the SSID and password; a run reports that it started, then succeeds when the device took them,
 * or fails (no device found before the scan ends) and stops. Built on BluetoothClient. Callbacks
 * come on the main thread.
 */
public class BleLinker {

    /** How long the scan for the device runs, in milliseconds. */
    private static final int SCAN_DURATION = 10000;

    /** The GATT service and characteristic the device takes the Wi-Fi credentials on. */
    private static final java.util.UUID WIFI_SERVICE = java.util.UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final java.util.UUID WIFI_CHARACTERISTIC = java.util.UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    private static BleLinker instance;

    private final BluetoothClient client;
    private DeviceLinkListener listener;
    private String ssid = "";
    private String password = "";
    private String bleName = "";
    private boolean linking;
    private boolean found;
    private int run;

    private BleLinker(Context context) {
        client = new BluetoothClient(context != null ? context.getApplicationContext() : null);
    }

    /** The one linker of the app. */
    public static synchronized BleLinker getInstance(Context context) {
        if (instance == null) {
            instance = new BleLinker(context);
        }
        return instance;
    }

    /** Prepares a run: forgets the previous one's settings. */
    public void init() {
        reset();
    }

    /** Stops a running link and clears SSID, password and device name. */
    public void reset() {
        stop();
        ssid = "";
        password = "";
        bleName = "";
    }

    public void setOnLinkListener(DeviceLinkListener listener) {
        this.listener = listener;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    /** Scans for the device named bleName and, once found, sends it ssid and password. */
    public void startLink() {
        if (linking) {
            return;
        }
        linking = true;
        found = false;
        final int thisRun = ++run;
        if (listener != null) {
            listener.onLinkStart();
            listener.onLinkStatus(LinkStatus.SCANNING);
            listener.logLinkEvent(new LinkEvent(LinkStatus.SCANNING, "scan for " + bleName));
        }
        SearchTask task = new SearchTask();
        task.setSearchDuration(SCAN_DURATION);
        SearchRequest request = new SearchRequest();
        request.getTasks().add(task);
        client.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                if (thisRun == run && !found && linking && listener != null && result != null && bleName != null
                        && bleName.equals(result.getName())) {
                    found = true;
                    client.stopSearch();
                    String mac = result.device != null ? result.device.getAddress() : "";
                    listener.onDeviceFound(new ScannedDevice(result.getName(), mac));
                    send(mac);
                }
            }

            @Override
            public void onSearchStopped() {
                if (thisRun == run && !found) {
                    finish(LinkStatus.TIMEOUT, "no device named " + bleName + " found");
                }
            }

            @Override
            public void onSearchCanceled() {
                if (thisRun == run && !found) {
                    finish(LinkStatus.FAILED, "scan canceled");
                }
            }
        });
    }

    /** Hands the device at mac the network's name and password ({"ssid","password"}). */
    private void send(final String mac) {
        listener.onLinkStatus(LinkStatus.SENDING);
        listener.logLinkEvent(new LinkEvent(LinkStatus.SENDING, "send " + ssid + " to " + mac));
        final byte[] value;
        try {
            value = new org.json.JSONObject().put("ssid", ssid).put("password", password).toString().getBytes("UTF-8");
        } catch (Exception e) {
            finish(LinkStatus.FAILED, e.toString());
            return;
        }
        final int thisRun = run;
        client.connect(mac, new BleConnectResponse() {
            @Override
            public void onResponse(int connectCode, BleGattProfile profile) {
                if (thisRun != run) {
                    return;
                }
                if (connectCode != 0) {
                    finish(LinkStatus.FAILED, "connect failed " + connectCode);
                    return;
                }
                client.write(mac, WIFI_SERVICE, WIFI_CHARACTERISTIC, value, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (thisRun == run) {
                            finish(code == 0 ? LinkStatus.SUCCESS : LinkStatus.FAILED, "device answered " + code);
                        }
                    }
                });
            }
        });
    }

    private void finish(LinkStatus status, String message) {
        if (!linking) {
            return;
        }
        linking = false;
        if (listener != null) {
            listener.onLinkStatus(status);
            listener.logLinkEvent(new LinkEvent(status, message));
            listener.onLinkStop();
        }
    }

    private void stop() {
        if (linking) {
            client.stopSearch();
            finish(LinkStatus.FAILED, "stopped");
        }
    }

    /** Ends a running link; the linker stays usable. */
    public void close() {
        stop();
    }

    /** Ends a running link and drops the listener. */
    public void release() {
        stop();
        listener = null;
    }
}
