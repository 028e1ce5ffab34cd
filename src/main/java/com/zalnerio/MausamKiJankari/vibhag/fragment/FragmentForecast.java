/*
 * Shows the forecast days in a RecyclerView whose adapter starts empty and is filled later by
 * displayData. Because displayData uses the adapter built in onCreateView, it has to run after the
 * view exists. While the list scrolls, the host activity's swipe-to-refresh is enabled only when
 * the first row sits at the top. The host must be ActivityMain, since the scroll listener casts
 * getActivity() to it.
 */
package com.zalnerio.MausamKiJankari.vibhag.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnerio.MausamKiJankari.vibhag.ActivityMain;
import com.zalnerio.MausamKiJankari.vibhag.R;
import com.zalnerio.MausamKiJankari.vibhag.adapter.AdapterForecast;
import com.zalnerio.MausamKiJankari.vibhag.model.Daily;
import com.zalnerio.MausamKiJankari.vibhag.model.ResponseForecast;

import java.util.ArrayList;

public class FragmentForecast extends Fragment {

    private View root_view;
    private AdapterForecast adapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_forecast, container, false);
        initComponent();
        return root_view;
    }

    private void initComponent() {
        recyclerView = root_view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with an empty list; rows appear only after displayData passes the response items.
        adapter = new AdapterForecast(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off, so the list scrolls on its own rather than handing
        // scroll to a parent.
        recyclerView.setNestedScrollingEnabled(false);

        // on item list clicked
        adapter.setOnItemClickListener(new AdapterForecast.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Daily obj) {

            }
        });

        // enable swipe refresh only when the list is scrolled to the top
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Uses the top of the first visible child: a row scrolled partly off screen has a
                // negative top (for example -40), which disables refresh. At the top, or with no
                // children, the value is 0 and refresh stays enabled.
                int offset = (view == null || view.getChildCount() == 0) ? 0 : view.getChildAt(0).getTop();
                ((ActivityMain) getActivity()).swipe_refresh.setEnabled(offset >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }
        });
    }

    public void displayData(ResponseForecast response) {
        // Shows every entry except the first as a subList view of response.list. One entry gives
        // an empty list, and an empty list makes subList(1, 0) throw IndexOutOfBoundsException.
        adapter.setItems(response.list.subList(1, response.list.size())); // skip the first item
    }
}
