package com.pelralia.thesuns.blelink;

/** The stages of a Bluetooth Wi-Fi provisioning run. */
public enum LinkStatus {
    SCANNING,
    CONNECTING,
    SENDING,
    SUCCESS,
    FAILED,
    TIMEOUT
}
