/*
 * Stand-in for HiFlying SmartLink v7 (com.hiflying.smartlink, vendor jar, no Maven artifact):
 * a module that joined the network. The stand-in has no radio and never reports one.
 */
package com.hiflying.smartlink;

public class SmartLinkedModule {

    private String id;
    private String mac;
    private String moduleIP;

    public String getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getModuleIP() {
        return moduleIP;
    }
}
