/*
 * Serializable top-level current-weather response. FragmentNow reads its main, wind, sys, dt and
 * first weather entry, all of which default to null.
 */
package com.zalnerio.MausamKiJankari.vibhag.model;

import java.io.Serializable;
import java.util.List;

public class ResponseNow implements Serializable {

    public Coordinates coord = null;
    public List<Weather> weather = null;
    public String base = null;
    public Main main = null;
    public Wind wind = null;
    public Clouds clouds = null;
    public Long dt = null;
    public Sys sys = null;
    public Long id = null;
    public String name = null;
    public Double cod = null;

}
