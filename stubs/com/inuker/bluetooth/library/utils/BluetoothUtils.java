/*
 * Stand-in for BluetoothKit 1.4.0 (com.inuker.bluetooth.library, not served by Maven Central):
 * Bluetooth facts. There is no radio here, so low energy is not supported.
 */
package com.inuker.bluetooth.library.utils;

public class BluetoothUtils {

    private BluetoothUtils() {
    }

    public static boolean isBleSupported() {
        return false;
    }
}
