package com.beltero.bean;

/**
 * One device of a station, every figure kept as the text the portal gives.
 */
public class InverterItem {
    private String name;
    private String sn;
    private String power;
    private String status;
    private String eday;
    private String eTotal;
    private String errorMsg;

    public InverterItem(String name, String sn, String power, String status, String eday, String eTotal, String errorMsg) {
        this.name = name;
        this.sn = sn;
        this.power = power;
        this.status = status;
        this.eday = eday;
        this.eTotal = eTotal;
        this.errorMsg = errorMsg;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    public String getPower() {
        return power;
    }

    public String getStatus() {
        return status;
    }

    public String getEday() {
        return eday;
    }

    public String geteTotal() {
        return eTotal;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
