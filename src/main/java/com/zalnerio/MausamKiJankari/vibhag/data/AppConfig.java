/*
 * Compile-time switches for ad placements, the interstitial interval, theme colour and language
 * code. They are static final, so changing any of them needs a rebuild.
 */
package com.zalnerio.MausamKiJankari.vibhag.data;

public class AppConfig {

    public static final boolean ADS_INTERSTITIAL_HOME = true;
    public static final boolean ADS_INTERSTITIAL_LOC = true;
    public static final long INTERSTITIAL_INTERVAL = 5L;
    public static final boolean ADS_BANNER_HOME = true;
    public static final boolean ADS_BANNER_LOC = true;
    public static final boolean THEME_COLOR = true;

    public static final String LANG = "en";

    // Flag for enable all ads
    private static final boolean ADS_ENABLE_ALL = true;

}
