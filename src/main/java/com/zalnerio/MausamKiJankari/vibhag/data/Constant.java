/*
 * Holds the OpenWeatherMap API and icon base URLs plus the app id, and builds icon image URLs.
 */
package com.zalnerio.MausamKiJankari.vibhag.data;

public class Constant {

    public static String BASE_URL = "http://api.openweathermap.org/data/2.5/";
    public static String APPID = "YOUR_OPENWEATHERMAP_APP_ID";
    public static String ICON_URL = "http://openweathermap.org/img/w/";

    /**
     * Appends the icon code and ".png" to ICON_URL; for example, "10d" ends in "/img/w/10d.png".
     */
    public static String getIconUrl(String icon) {
        return ICON_URL + icon + ".png";
    }

}
