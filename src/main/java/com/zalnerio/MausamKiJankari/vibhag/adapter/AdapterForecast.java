/*
 * Lists the daily forecast in a RecyclerView. Each row shows the date, the capitalised description
 * of the first weather entry, the maximum and minimum temperature and an icon loaded from its URL.
 * setItems swaps in a new list and redraws every row, and the row views are looked up by id on
 * each bind.
 */
package com.zalnerio.MausamKiJankari.vibhag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnerio.MausamKiJankari.vibhag.R;
import com.zalnerio.MausamKiJankari.vibhag.data.Constant;
import com.zalnerio.MausamKiJankari.vibhag.model.Daily;
import com.zalnerio.MausamKiJankari.vibhag.utils.Tools;

import java.util.List;

public class AdapterForecast extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context ctx;
    private List<Daily> items;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Daily obj);
    }

    /**
     * items must not be null, since getItemCount reads its size.
     */
    public AdapterForecast(Context ctx, List<Daily> items) {
        this.ctx = ctx;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setItems(List<Daily> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract and the rows
        // need no fields of their own.
        return new RecyclerView.ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_forecast, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Daily obj = items.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.day)).setText(Tools.getDateSimple(obj.dt));
        ((TextView) view.findViewById(R.id.description)).setText(Tools.toCamelCase(obj.weather.get(0).description));
        ((TextView) view.findViewById(R.id.temp)).setText(Tools.getTemp(ctx, obj.temp.max) + " / " + Tools.getTemp(ctx, obj.temp.min));
        Tools.displayImageOriginal(ctx, view.findViewById(R.id.icon), Constant.getIconUrl(obj.weather.get(0).icon));
        // setOnItemClickListener must have been called before any row is clicked.
        view.setOnClickListener(v -> onItemClickListener.onItemClick(v, obj));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
