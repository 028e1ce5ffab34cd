/*
 * Serializable forecast entry for one day: timestamp, temperature set, pressure, humidity, wind,
 * clouds and weather descriptions.
 */
package com.zalnerio.MausamKiJankari.vibhag.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Daily implements Serializable {

    public Long dt = null;
    public Temp temp = null;
    public Double pressure = null;
    public Double humidity = null;
    /**
     * Unlike the other fields, weather starts as an empty list, so it can be iterated without a
     * null check.
     */
    public List<Weather> weather = new ArrayList<>();
    public Double speed = null;
    public Double deg = null;
    public Double clouds = null;

}
