package com.zalnerio.MausamKiJankari.vibhag.model;

import java.io.Serializable;

/**
 * Serializable wind speed and direction in degrees, both nullable.
 */
public class Wind implements Serializable {

    public Double speed = null;
    public Double deg = null;

}
