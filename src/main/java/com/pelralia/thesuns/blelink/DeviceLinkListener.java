package com.pelralia.thesuns.blelink;

import android.net.wifi.WifiInfo;

/** Callbacks of a Bluetooth Wi-Fi provisioning run (BleLinker). */
public interface DeviceLinkListener {

    /** The phone's Bluetooth was switched on or off. */
    void onDisplayChanged(boolean on);

    /** The phone's Wi-Fi state: whether it is connected, the SSID, and the connection info. */
    void onWifiInfo(boolean connected, String ssid, WifiInfo info);

    /** A device advertising the wanted name was found by the scan. */
    void onDeviceFound(ScannedDevice device);

    /** The run moved to another stage. */
    void onLinkStatus(LinkStatus status);

    /** A step of the run, for the log. */
    void logLinkEvent(LinkEvent event);

    /** The run started. */
    default void onLinkStart() {
    }

    /** The run ended, whether the device got the network or not. */
    void onLinkStop();
}
