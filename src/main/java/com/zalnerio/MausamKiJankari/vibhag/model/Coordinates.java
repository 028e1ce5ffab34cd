/*
 * Serializable longitude and latitude pair as boxed Doubles, defaulting to null.
 */
package com.zalnerio.MausamKiJankari.vibhag.model;

import java.io.Serializable;

public class Coordinates implements Serializable {

    public Double lon = null;
    public Double lat = null;

}
