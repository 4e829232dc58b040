/*
 * Stand-in for BluetoothKit 1.4.0 (com.inuker.bluetooth.library, not served by Maven Central).
 * There is no radio here: a search reports that it started, finds the device stand-ins in pairing
 * mode by what they advertise (stubs.mqtt.DeviceStub.advertised), and reports that it stopped once
 * the durations of all its tasks have passed; a connect answers 0 for an advertised address; a
 * write hands the Wi-Fi credentials (JSON {"ssid", "password"}) to the device stand-in at that
 * address. Callbacks come on the main thread.
 */
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchTask;
import com.inuker.bluetooth.library.search.response.SearchResponse;

public class BluetoothClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SearchResponse current;
    private Runnable pendingStop;

    public BluetoothClient(Context context) {
    }

    /** Starts a search; a search still running is cancelled first (onSearchCanceled). */
    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        long duration = 0;
        if (request != null && request.getTasks() != null) {
            for (SearchTask task : request.getTasks()) {
                duration += Math.max(0, task.getSearchDuration());
            }
        }
        current = response;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    response.onSearchStarted();
                    for (java.util.Map.Entry<String, String> ad : stubs.mqtt.DeviceStub.advertised().entrySet()) {
                        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ad.getValue());
                        response.onDeviceFounded(new com.inuker.bluetooth.library.search.SearchResult(device, ad.getKey()));
                    }
                }
            }
        });
        pendingStop = new Runnable() {
            @Override
            public void run() {
                pendingStop = null;
                current = null;
                if (response != null) {
                    response.onSearchStopped();
                }
            }
        };
        handler.postDelayed(pendingStop, duration);
    }

    /** Cancels the search still running, if any (onSearchCanceled). */
    public void stopSearch() {
        if (pendingStop != null) {
            handler.removeCallbacks(pendingStop);
            final SearchResponse previous = current;
            pendingStop = null;
            current = null;
            if (previous != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        previous.onSearchCanceled();
                    }
                });
            }
        }
    }

    /** Connects to the device at mac: code 0 when a device stand-in advertises that address. */
    public void connect(String mac, final com.inuker.bluetooth.library.connect.response.BleConnectResponse response) {
        final int code = stubs.mqtt.DeviceStub.advertised().containsValue(mac) ? 0 : -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, new com.inuker.bluetooth.library.model.BleGattProfile());
            }
        });
    }

    /** Writes the value to the device at mac. */
    public void write(final String mac, java.util.UUID service, java.util.UUID character, byte[] value,
                      final com.inuker.bluetooth.library.connect.response.BleWriteResponse response) {
        int code = -1;
        try {
            org.json.JSONObject credentials = new org.json.JSONObject(new String(value, "UTF-8"));
            if (stubs.mqtt.DeviceStub.provisionOverBluetooth(mac, credentials.getString("ssid"), credentials.optString("password"))) {
                code = 0;
            }
        } catch (Exception e) {
            code = -1;
        }
        final int answer = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    response.onResponse(answer);
                }
            }
        });
    }

    /** No radio to switch on: always false. */
    public boolean openBluetooth() {
        return false;
    }
}
