package com.pelralia.thesuns.blelink;

/** A device found by the Bluetooth scan of a provisioning run. */
public class ScannedDevice {

    public final String name;
    public final String mac;

    public ScannedDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }
}
