/*
 * Stand-in for BluetoothKit 1.4.0 (com.inuker.bluetooth.library, not served by Maven Central).
 * There is no radio here: a search reports that it started, finds no device, and reports that
 * it stopped once the durations of all its tasks have passed. Callbacks come on the main thread.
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

    /** No radio to switch on: always false. */
    public boolean openBluetooth() {
        return false;
    }
}
