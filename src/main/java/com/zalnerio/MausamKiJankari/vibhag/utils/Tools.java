/*
 * Static helpers that turn raw API values into display text: Kelvin to Celsius, capitalised words,
 * and dates and times from Unix seconds in the default locale and time zone. They also load an
 * image with Glide and join address lines.
 */
package com.zalnerio.MausamKiJankari.vibhag.utils;

import android.content.Context;
import android.location.Address;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalnerio.MausamKiJankari.vibhag.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

    // the API gives Kelvin when no units are asked for
    public static String getTemp(Context ctx, Double kelvin) {
        // Example: 271.15 K gives -2.0, and "#.#" drops the zero fraction, giving "-2°C".
        return getSimpleDouble(kelvin - 273.15) + ctx.getString(R.string.degrees) + "C";
    }

    public static String toCamelCase(String text) {
        String[] words = text.split(" ");
        for (int i = 0; i < words.length; i++) {
            // Every word must be non-empty: a double space or an empty text makes substring(0, 1)
            // throw. Example: "light snow" gives "Light Snow".
            words[i] = words[i].substring(0, 1).toUpperCase() + words[i].substring(1);
        }
        return String.join(" ", words);
    }

    public static String getSimpleDouble(Double value) {
        return new DecimalFormat("#.#").format(value);
    }

    public static String getDateSimple(Long seconds) {
        // Seconds are multiplied by 1000 to get the milliseconds Date expects.
        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static String getTime(Long seconds) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static void displayImageOriginal(Context ctx, ImageView img, String url) {
        Glide.with(ctx).load(url).into(img);
    }

    public static String getAddressString(Address address) {
        String text = "";
        // When the address has no lines, getMaxAddressLineIndex is -1 and the result is "".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text += (i > 0 ? ", " : "") + address.getAddressLine(i);
        }
        return text;
    }
}
