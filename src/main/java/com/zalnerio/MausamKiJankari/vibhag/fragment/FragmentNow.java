/*
 * Renders the current-conditions response into the views of fragment_now and links the host's
 * swipe-to-refresh to the scroll position. displayData finds each view through root_view, so it
 * works only after onCreateView has inflated the layout. It formats numbers, dates and times with
 * Tools helpers and takes the description and icon from the first weather entry only. Refresh is
 * enabled only while the scroll view is at its very top (scrollY == 0).
 */
package com.zalnerio.MausamKiJankari.vibhag.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.zalnerio.MausamKiJankari.vibhag.ActivityMain;
import com.zalnerio.MausamKiJankari.vibhag.R;
import com.zalnerio.MausamKiJankari.vibhag.data.Constant;
import com.zalnerio.MausamKiJankari.vibhag.model.ResponseNow;
import com.zalnerio.MausamKiJankari.vibhag.utils.Tools;

public class FragmentNow extends Fragment {

    private View root_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_now, container, false);
        initComponent();
        return root_view;
    }

    /**
     * Assumes the host activity is ActivityMain, because the scroll callback casts getActivity()
     * to reach its swipe_refresh.
     */
    private void initComponent() {
        ((NestedScrollView) root_view.findViewById(R.id.nested_scroll_view)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                ((ActivityMain) getActivity()).swipe_refresh.setEnabled(scrollY == 0);
            }
        });
    }

    /**
     * Dereferences main, wind, sys and weather.get(0) without checks, so the response must carry
     * all of them. A null nested object throws NullPointerException, and an empty weather list
     * throws IndexOutOfBoundsException. Unit suffixes such as hpa, m/s and % are appended as
     * literal text.
     */
    public void displayData(ResponseNow response) {
        ((TextView) root_view.findViewById(R.id.temp)).setText(Tools.getTemp(getActivity(), response.main.temp));
        ((TextView) root_view.findViewById(R.id.description)).setText(Tools.toCamelCase(response.weather.get(0).description));
        ((TextView) root_view.findViewById(R.id.pressure)).setText(Tools.getSimpleDouble(response.main.pressure) + " hpa");
        ((TextView) root_view.findViewById(R.id.wind_speed)).setText(Tools.getSimpleDouble(response.wind.speed) + " m/s");
        ((TextView) root_view.findViewById(R.id.wind_direction)).setText(Tools.getSimpleDouble(response.wind.deg) + " " + getString(R.string.degrees));
        ((TextView) root_view.findViewById(R.id.humidity)).setText(Tools.getSimpleDouble(response.main.humidity) + " %");
        ((TextView) root_view.findViewById(R.id.date)).setText(Tools.getDateSimple(response.dt));
        ((TextView) root_view.findViewById(R.id.sunrise)).setText(Tools.getTime(response.sys.sunrise));
        ((TextView) root_view.findViewById(R.id.sunset)).setText(Tools.getTime(response.sys.sunset));
        ImageView icon = root_view.findViewById(R.id.icon);
        // The icon code goes through Constant.getIconUrl, and loading the image is left to
        // Tools.displayImageOriginal.
        Tools.displayImageOriginal(getActivity(), icon, Constant.getIconUrl(response.weather.get(0).icon));
    }

}
