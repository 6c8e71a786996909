package com.beltero.bean;

/**
 * A Wi-Fi module found on the network: its id (SN or MAC) and its IP address.
 */
public class WiFiModuleItem {
    private String id;
    private String ip;

    public WiFiModuleItem(String id, String ip) {
        this.id = id;
        this.ip = ip;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }
}
