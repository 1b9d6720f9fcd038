/*
 * Adapter for the time list. Each row shows an item's "Text" entry, and an item whose "State" is
 * "true" gets green text and a green line. Rows are read from the second list passed to the
 * constructor, not from the list given to the superclass.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melberia.vcaidan.R;

import java.util.List;
import java.util.Map;

/**
 * 时间选择适配器 — 用文本颜色指示选中状态。
 */
final class HotelAccountTimeAdapter extends SimpleAdapter {
    final HotelAccountActivity activity;
    /**
     * Source of every row's text and state; the position passed to getView indexes into this list.
     */
    private final List<Map<String, Object>> items;

    HotelAccountTimeAdapter(HotelAccountActivity activity, Context context, List<Map<String, Object>> items, String[] from, int[] to, List<Map<String, Object>> items2) {
        super(context, items, R.layout.list_item_select_time_people, from, to);
        this.activity = activity;
        this.items = items2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each time, so every row starts from the
        // layout's default colours and an unselected row never keeps green from a recycled row.
        convertView = LayoutInflater.from(activity.context).inflate(R.layout.list_item_select_time_people, null);
        View line = convertView.findViewById(R.id.time_people_line);
        line.setVisibility(View.VISIBLE);
        TextView text = (TextView) convertView.findViewById(R.id.time_people);
        text.setText((CharSequence) items.get(position).get("Text"));
        // Each item must hold a non-null String under "State"; the match ignores case, so "TRUE"
        // also marks the row as selected.
        if (((String) items.get(position).get("State")).equalsIgnoreCase("true")) {
            text.setTextColor(activity.context.getResources().getColor(R.color.defaultGreen));
            line.setBackgroundColor(activity.context.getResources().getColor(R.color.defaultGreen));
        }
        return convertView;
    }
}
