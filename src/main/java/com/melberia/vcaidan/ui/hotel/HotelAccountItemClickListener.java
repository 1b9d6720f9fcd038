/*
 * Toggles tag selection in a list. Each row's map holds a "State" string of "true" or "false". A
 * click flips that value, recolors the row's text and line, and adds or removes the name of the
 * tag at the same position in tagList in selectedTagNames.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melberia.model.Tag;
import com.melberia.vcaidan.R;

import java.util.List;
import java.util.Map;

// Android OS -> OnItemClick()
final class HotelAccountItemClickListener implements AdapterView.OnItemClickListener {
    final HotelAccountActivity activity;
    /**
     * Row maps sit at the same indexes as activity.tagList; both lists must line up for a position
     * to pick the right tag.
     */
    private final List tagItems;

    HotelAccountItemClickListener(HotelAccountActivity act, List items) {
        activity = act;
        tagItems = items;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The views are looked up inside the clicked row, so only that row's style changes.
        View itemLine = view.findViewById(R.id.time_people_line);
        TextView timeText = (TextView) view.findViewById(R.id.time_people);
        // 当前未被选取
        if (((String) ((Map) tagItems.get(position)).get("State")).equalsIgnoreCase("false")) {
            // At most five tags can be selected; clicking an unselected row at that limit changes
            // nothing, not even its style.
            if (activity.selectedTagNames.size() >= 5) {
                return;
            }

            // 显示选中样式
            timeText.setTextColor(activity.context.getResources().getColor(R.color.defaultGreen));
            itemLine.setBackgroundColor(activity.context.getResources().getColor(R.color.defaultGreen));

            // 变成 true => 选中
            ((Map) tagItems.get(position)).put("State", "true");
            // 添加到 Tag 集合
            activity.selectedTagNames.add(((Tag) activity.tagList.get(position)).name);
        } else {
            // 显示未选中样式
            timeText.setTextColor(activity.context.getResources().getColor(R.color.black));
            itemLine.setBackgroundColor(activity.context.getResources().getColor(R.color.defaultItemLine));

            // 变成 false => 取消选中
            ((Map) tagItems.get(position)).put("State", "false");
            // 从 Tag 集合删除
            activity.selectedTagNames.remove(((Tag) activity.tagList.get(position)).name);
        }
    }
}
