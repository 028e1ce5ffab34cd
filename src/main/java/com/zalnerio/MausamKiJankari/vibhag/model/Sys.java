/*
 * Serializable system block with country code and sunrise and sunset timestamps, all nullable.
 */
package com.zalnerio.MausamKiJankari.vibhag.model;

import java.io.Serializable;

public class Sys implements Serializable {

    public Double message = null;
    public String country = null;
    public Long sunrise = null;
    public Long sunset = null;

}
