/*
 * Serializable weather condition with id, group, description and icon code used for image URLs.
 */
package com.zalnerio.MausamKiJankari.vibhag.model;

import java.io.Serializable;

public class Weather implements Serializable {

    public Double id = null;
    public String main = null;
    public String description = null;
    public String icon = null;

}
