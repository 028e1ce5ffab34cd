/*
 * Serializable city block of a forecast response: id, name, coordinates, country and population,
 * each defaulting to null.
 */
package com.zalnerio.MausamKiJankari.vibhag.model;

import java.io.Serializable;

public class City implements Serializable {

    public Integer id = null;
    public String name = null;
    public Coordinates coord = null;
    public String country = null;
    public Double population = null;

}
