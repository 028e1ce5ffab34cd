/*
 * Serializable top-level forecast response; FragmentForecast shows its list of Daily entries,
 * minus the first.
 */
package com.zalnerio.MausamKiJankari.vibhag.model;

import java.io.Serializable;
import java.util.List;

public class ResponseForecast implements Serializable {

    public City city = null;
    public String cod = null;
    public Double message = null;
    public Integer cnt = null;
    public List<Daily> list = null;

}
