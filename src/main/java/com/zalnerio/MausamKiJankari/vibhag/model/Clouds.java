/*
 * Serializable holder for a single cloud value, null until set.
 */
package com.zalnerio.MausamKiJankari.vibhag.model;

import java.io.Serializable;

public class Clouds implements Serializable {

    public Double all = null;

}
