/*
 * Stand-in for HiFlying SmartLink v7 (com.hiflying.smartlink, vendor jar, no Maven artifact):
 * told about a Wi-Fi provisioning run.
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

    /** A module joined the network. */
    void onLinked(SmartLinkedModule module);

    /** The run ended after at least one module joined. */
    void onCompleted();

    /** The run ended with no module found. */
    void onTimeOut();
}
