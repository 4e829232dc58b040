/*
 * Stand-in for BluetoothKit 1.4.0 (com.inuker.bluetooth.library, not served by Maven Central):
 * a device found by a search, with the name it advertised (the real one reads the scan record).
 */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {

    public BluetoothDevice device;

    private String name;

    public SearchResult(BluetoothDevice device) {
        this.device = device;
    }

    public SearchResult(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    /** The device's name, or "NULL" when it has none. */
    public String getName() {
        String advertised = name != null ? name : device != null ? device.getName() : null;
        return advertised == null ? "NULL" : advertised;
    }
}
