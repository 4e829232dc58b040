/*
 * Stand-in for BluetoothKit 1.4.0 (com.inuker.bluetooth.library, not served by Maven Central):
 * the services of a connected device; the stand-in's devices list none.
 */
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
