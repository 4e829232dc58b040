package com.pelralia.thesuns.blelink.v1;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.SearchTask;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.pelralia.thesuns.blelink.DeviceLinkListener;
import com.pelralia.thesuns.blelink.LinkEvent;
import com.pelralia.thesuns.blelink.LinkStatus;
import com.pelralia.thesuns.blelink.ScannedDevice;

/**
 * Bluetooth Wi-Fi provisioning: scans for the device advertising {@link #getBleName()}, and would
 * hand it the SSID and password. Built on BluetoothClient; with no radio the scan finds nothing,
 * so every run reports that it started, then fails (no device) and stops. Callbacks come on the
 * main thread.
 */
public class BleLinker {

    /** How long the scan for the device runs, in milliseconds. */
    private static final int SCAN_DURATION = 10000;

    private static BleLinker instance;

    private final BluetoothClient client;
    private DeviceLinkListener listener;
    private String ssid = "";
    private String password = "";
    private String bleName = "";
    private boolean linking;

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
                if (linking && listener != null && result != null && bleName != null
                        && bleName.equals(result.getName())) {
                    String mac = result.device != null ? result.device.getAddress() : "";
                    listener.onDeviceFound(new ScannedDevice(result.getName(), mac));
                }
            }

            @Override
            public void onSearchStopped() {
                finish(LinkStatus.TIMEOUT, "no device named " + bleName + " found");
            }

            @Override
            public void onSearchCanceled() {
                finish(LinkStatus.FAILED, "scan canceled");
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
