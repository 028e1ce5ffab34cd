package com.zalnerio.MausamKiJankari.vibhag.utils;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalnerio.MausamKiJankari.vibhag.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Tools {

    /**
     * The API gives Kelvin when no units are asked for; this shows Celsius.
     */
    public static String getTemp(Context ctx, Double kelvin) {
        return getSimpleDouble(kelvin - 273.15) + ctx.getString(R.string.degrees) + "C";
    }

    public static String toCamelCase(String text) {
        StringBuilder result = new StringBuilder();
        for (String word : text.split(" ")) {
            if (word.isEmpty()) continue;
            result.append(' ').append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase());
        }
        return result.toString().trim();
    }

    public static String getSimpleDouble(Double value) {
        return new DecimalFormat("#.#").format(value);
    }

    public static String getDateSimple(Long seconds) {
        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static String getTime(Long seconds) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static void displayImageOriginal(Context ctx, ImageView img, String url) {
        Glide.with(ctx).load(url).into(img);
    }

    public static String getAddressString(Address address) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        return TextUtils.join(", ", lines);
    }
}
