/*
 * Serializable set of day, min, max, night, evening and morning temperatures, each nullable.
 */
package com.zalnerio.MausamKiJankari.vibhag.model;

import java.io.Serializable;

public class Temp implements Serializable {

    public Double day = null;
    public Double min = null;
    public Double max = null;
    public Double night = null;
    public Double eve = null;
    public Double morn = null;

}
