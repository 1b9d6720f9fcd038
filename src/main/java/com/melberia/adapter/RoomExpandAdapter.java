/*
 * Drives an expandable list of rooms grouped by room type. Each RoomTypeGroup in groups supplies a
 * header row with the type name, an edit button and an arrow, and its children list supplies room
 * rows showing the room number, a picture and a remark. The last child position of each group
 * becomes an add-new row labelled 添加新台房. Room rows are cached in viewCache under a string key
 * built from group and child position, header rows are recycled through convertView, and every row
 * is tagged with its positions, with -1 as the child for headers.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberia.model.RoomItem;
import com.melberia.model.RoomType;
import com.melberia.model.RoomTypeGroup;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RoomExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Raw list of RoomTypeGroup objects; every accessor casts its entries.
     */
    public List groups = new ArrayList();
    private boolean selectable;
    /**
     * Room rows keyed by "group_child" strings. Rows are only added, so each position keeps its
     * first inflated view for the adapter's lifetime and gets its data rebound on every call.
     */
    private Map viewCache = new HashMap();
    private LayoutInflater inflater;
    private Context context;


    public RoomExpandAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.selectable = true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((RoomTypeGroup) groups.get(groupPosition)).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = null;
        // Cache key for this position: group 1, child 3 gives "1_3".
        String index = groupPosition + "_" + childPosition;
        // The add-new row is found by comparing with getChildrenCount. For a group with 4
        // children, child 3 is the add-new row and children 0 to 2 are rooms, so the last entry in
        // children is never shown as a room.
        if (getChildrenCount(groupPosition) == childPosition + 1) {
            view = inflater.inflate(R.layout.item_hotel_addnewgoods, null);
            TextView typeView = (TextView) view.findViewById(R.id.goods_or_room);
            typeView.setText("添加新台房");
            view.setTag(R.id.groupPosition, groupPosition);
            view.setTag(R.id.childPosition, childPosition);
        } else {
            // convertView is ignored: a cached view for the same key is reused, and otherwise a
            // new view is inflated and stored.
            view = (View) viewCache.get(index);
            RoomItemHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_hotel_addroomsdetail, null);
                holder = new RoomItemHolder((byte) 0);
                holder.picView = (ImageView) view.findViewById(R.id.item_img);
                holder.titleView = (TextView) view.findViewById(R.id.item_title);
                holder.descView = (TextView) view.findViewById(R.id.item_desc);
                view.setTag(holder);

                viewCache.put(index, view);
            } else {
                holder = (RoomItemHolder) view.getTag();
            }

            // 设置item项内容
            RoomItem item = (RoomItem) ((RoomTypeGroup) groups.get(groupPosition)).children.get(childPosition);
            holder.titleView.setText(item.itemNum);

            // 图片加载
            String thumbUrl = item.pictures;
            // The picture is made visible on every binding because the same view is reused for its
            // key.
            holder.picView.setVisibility(View.VISIBLE);
            // Without a picture URL, the default room image and gray corner background are set.
            // With a URL, an ImageLoadTask is started for the small variant and transparent_goods
            // is set on the view right after the task starts.
            if (CommonUtils.isEmpty(thumbUrl)) {
                holder.picView.setImageResource(R.drawable.default_rooms);
                holder.picView.setBackgroundResource(R.drawable.gray_corner);
            } else {
                new ImageLoadTask().loadByType(context, holder.picView, thumbUrl, "small", 5);
                holder.picView.setImageResource(R.drawable.transparent_goods);
            }

            // The remark's visibility is set both ways so that a reused row does not keep an
            // earlier remark.
            if (!CommonUtils.isEmpty(item.remark)) {
                holder.descView.setText(item.remark);
                holder.descView.setVisibility(View.VISIBLE);
            } else {
                holder.descView.setVisibility(View.GONE);
            }

            view.setTag(R.id.groupPosition, groupPosition);
            view.setTag(R.id.childPosition, childPosition);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null children list counts as zero, so the widget never asks that group for child
        // views.
        return ((RoomTypeGroup) groups.get(groupPosition)).children == null ? 0
                : ((RoomTypeGroup) groups.get(groupPosition)).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the RoomType header data, not the RoomTypeGroup that wraps it.
        return ((RoomTypeGroup) groups.get(groupPosition)).roomType;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        RoomGroupHolder holder;
        View view = convertView;

        if (convertView == null) {
            view = inflater.inflate(R.layout.item_hotel_addgoodsstyle, null);
            holder = new RoomGroupHolder((byte) 0);
            holder.nameView = (TextView) view.findViewById(R.id.goodsname);
            holder.editButton = (Button) view.findViewById(R.id.type_edit);
            holder.arrowView = (ImageView) view.findViewById(R.id.arrow);
            view.setTag(holder);
        } else {
            holder = (RoomGroupHolder) view.getTag();
        }

        RoomType type = ((RoomTypeGroup) groups.get(groupPosition)).roomType;
        holder.nameView.setText(type.name);
        // The edit button carries its own group tag, so a listener on the button can find its
        // group without the row.
        holder.editButton.setTag(R.id.groupPosition, groupPosition);
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.icon_down);
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setImageResource(R.drawable.icon_more);
            holder.editButton.setVisibility(View.GONE);
        }

        view.setTag(R.id.groupPosition, groupPosition);
        // A child position of -1 marks a header row, because real child positions start at 0.
        view.setTag(R.id.childPosition, -1);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, the add-new room row included.
        return true;
    }

}
