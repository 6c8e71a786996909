/*
 * Holds the data for one station as nine String values: id, name, stationPic, capacity, current
 * power, day and total income, stationEDay and stationETotal. The constructor sets all of them
 * together, and each can then be read or replaced through its own getter and setter. No value is
 * parsed or checked, so numbers stay as whatever text the caller supplied, and a null is stored as
 * given.
 */
package com.beltero.bean;

public class StationItem {
    /**
     * Identifies the station; nothing here keeps it unique or non-null.
     */
    private String stationId;
    private String stationName;
    private String stationPic;
    private String stationCapacity;
    private String stationCurrentPower;
    private String stationDayIncome;
    private String stationTotalIncome;
    private String stationEDay;
    private String stationETotal;

    /**
     * All nine parameters are Strings, so the compiler cannot catch swapped arguments. Callers
     * must keep this exact order: capacity fourth, current power fifth, and both income values
     * before stationEDay and stationETotal.
     */
    public StationItem(String stationId,String stationName,String stationPic,String stationCapacity,String stationCurrentPower,
                       String stationDayIncome,String stationTotalIncome,String stationEDay,String stationETotal){
        this.stationId=stationId;
        this.stationName=stationName;
        this.stationPic=stationPic;
        this.stationCapacity=stationCapacity;
        this.stationCurrentPower=stationCurrentPower;
        this.stationDayIncome=stationDayIncome;
        this.stationTotalIncome=stationTotalIncome;
        this.stationEDay=stationEDay;
        this.stationETotal=stationETotal;
    }

    public String getStationTotalIncome() {
        return stationTotalIncome;
    }

    public void setStationTotalIncome(String stationTotalIncome) {
        this.stationTotalIncome = stationTotalIncome;
    }

    public String getStationPic() {
        return stationPic;
    }

    public void setStationPic(String stationPic) {
        this.stationPic = stationPic;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationETotal() {
        return stationETotal;
    }

    public void setStationETotal(String stationETotal) {
        this.stationETotal = stationETotal;
    }

    public String getStationEDay() {
        return stationEDay;
    }

    public void setStationEDay(String stationEDay) {
        this.stationEDay = stationEDay;
    }

    public String getStationDayIncome() {
        return stationDayIncome;
    }

    public void setStationDayIncome(String stationDayIncome) {
        this.stationDayIncome = stationDayIncome;
    }

    public String getStationCurrentPower() {
        return stationCurrentPower;
    }

    public void setStationCurrentPower(String stationCurrentPower) {
        this.stationCurrentPower = stationCurrentPower;
    }

    public String getStationCapacity() {
        return stationCapacity;
    }

    public void setStationCapacity(String stationCapacity) {
        this.stationCapacity = stationCapacity;
    }
}
