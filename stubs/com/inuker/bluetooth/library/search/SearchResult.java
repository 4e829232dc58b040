/*
 * Stand-in for BluetoothKit 1.4.0 (com.inuker.bluetooth.library, not served by Maven Central):
 * a device found by a search. The stand-in has no radio and never finds one.
 */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {

    public BluetoothDevice device;

    public SearchResult(BluetoothDevice device) {
        this.device = device;
    }

    /** The device's name, or "NULL" when it has none. */
    public String getName() {
        String name = device != null ? device.getName() : null;
        return name == null ? "NULL" : name;
    }
}
