/*
 * Holds mutable static fields shared across the app, read and written directly with no
 * synchronisation. Among them is the station id that StationHomeFragment reads at each fetch,
 * along with location values, flags and three fixed mode codes numbered 0 to 2.
 */
package com.beltero.utils;

public class Constants {

    public static String userId = "";
    public static String loginName = "";
    public static String stationId = "";
    public static String stationName = "";

    public static double currentLatitude = 0.0;
    public static double currentLongitude = 0.0;
    public static String currentProvince = "";
    public static String currentCity = "";
    public static String currentDistrict = "";
    public static String etLocation = "";

    public static String ChannelId = "";

    public static final int MODE_QUICK_REGISTER = 0;
    public static final int MODE_CREATE_STATION = 1;
    public static final int MODE_ADD_DEVICE = 2;

    public static boolean isScan = true;
    public static boolean isConfig = true;
    public static boolean isReSet = true;
}
