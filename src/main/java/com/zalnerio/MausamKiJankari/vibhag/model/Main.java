/*
 * Serializable main block of current conditions: temperature, pressure, humidity and min/max
 * temperature, all nullable.
 */
package com.zalnerio.MausamKiJankari.vibhag.model;

import java.io.Serializable;

public class Main implements Serializable {

    public Double temp = null;
    public Double pressure = null;
    public Double humidity = null;
    public Double temp_min = null;
    public Double temp_max = null;

}
