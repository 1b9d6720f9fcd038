/*
 * Drives an expandable list of goods grouped by category. Each CategoryGroup in groups supplies a
 * header row with the category name, an edit button and an arrow, and its goodsList supplies the
 * child rows. The last child position of every group is drawn as an add-new-goods row rather than
 * as a goods item. Goods rows are built once per group and child position and kept in viewCache,
 * while header rows use normal convertView recycling. Every row is tagged with its group and child
 * position, with -1 as the child for headers, so code holding only a view can map it back to data.
 */
package com.melberia.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberia.model.Category2;
import com.melberia.model.CategoryGroup;
import com.melberia.model.GoodsItem;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GoodsExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Raw list of CategoryGroup objects. Because viewCache is keyed only by position, a cached row
     * is reused for whatever item now sits at that position; getChildView rewrites every field so
     * that no stale content shows.
     */
    public List groups = new ArrayList();
    protected ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Caches detail rows by a key packing groupPosition and childPosition, and reuses them instead of
     * convertView. Entries are only added here, never removed.
     */
    private Map viewCache = new HashMap();
    private LayoutInflater inflater;
    private Context context;

    public GoodsExpandAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        imageLoader = CommonUtils.getImageLoader(this.context);
        displayOptions = CommonUtils.createImageOptions(10, new int[]{R.drawable.default_goods});
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null goodsList makes this throw NullPointerException, but getChildrenCount reports 0
        // for such a group, so the widget does not ask for its children.
        return ((CategoryGroup) groups.get(groupPosition)).goodsList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is 0 and hasStableIds returns false, so the widget cannot use ids to follow
        // rows across data changes.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = null;
        // Cache key for this position: group in the high 32 bits, child in the low 32 bits.
        long index = ((long) groupPosition << 32) | childPosition;

        // isLastChild selects the add-new-goods row. It is inflated fresh on every call and never
        // cached, and its position tags tell a handler which group it belongs to.
        if (isLastChild) {
            view = inflater.inflate(R.layout.item_hotel_addnewgoods, null);
            view.setTag(R.id.groupPosition, groupPosition);
            view.setTag(R.id.childPosition, childPosition);
        } else {
            // convertView is ignored here and the cache is used instead; for group 1, child 2 the
            // key is 4294967296 + 2 = 4294967298.
            view = (View) viewCache.get(index);
            GoodsDetailHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_hotel_addgoodsdetail, null);
                holder = new GoodsDetailHolder((byte) 0);
                holder.picView = (ImageView) view.findViewById(R.id.hotel_goods_pic);
                holder.nameView = (TextView) view.findViewById(R.id.hotel_goods_name);
                holder.priceView = (TextView) view.findViewById(R.id.hotel_goods_price);
                // The price view's original text colors are stored under its own id, so a
                // non-promoted binding can restore them after a promoted binding turned the text
                // light gray.
                holder.priceView.setTag(R.id.hotel_goods_price, holder.priceView.getTextColors());
                holder.vipPriceView = (TextView) view.findViewById(R.id.hotel_goods_vip_price);
                holder.stockView = (TextView) view.findViewById(R.id.hotel_goods_stock);
                holder.recommendView = (TextView) view.findViewById(R.id.hotel_goods_isrecommen);
                holder.promotionView = (TextView) view.findViewById(R.id.hotel_goods_ispromotion);
                holder.descView = (TextView) view.findViewById(R.id.hotel_goods_desc);
                view.setTag(holder);

                viewCache.put(index, view);
            } else {
                holder = (GoodsDetailHolder) view.getTag();
            }

            // 设置item项内容
            GoodsItem item = (GoodsItem) ((CategoryGroup) groups.get(groupPosition)).goodsList.get(childPosition);
            holder.nameView.setText(item.itemName);
            // With no unit, "/份" is appended to the price; a unit of kg gives the price followed
            // by "/kg".
            String unit = CommonUtils.isEmpty(item.unit) ? "/份" : "/" + item.unit;
            holder.priceView.setText(item.getFormattedPrice() + unit);

            // pictures is used when it is not empty, otherwise albumImages; the chosen URL is
            // switched to its small size variant before being expanded to a full URL.
            String thumbUrl = CommonUtils.isEmpty(item.pictures) ? item.albumImages : item.pictures;
            thumbUrl = BitmapUtil.fullImageUrl(AppUtil.changeImageSize(thumbUrl, "small"));
            imageLoader.displayImage(thumbUrl, holder.picView, displayOptions);

            // Each visibility is set in both branches because a cached row may still carry the
            // state from its previous binding.
            if (!CommonUtils.isEmpty(item.remark)) {
                holder.descView.setText(item.remark);
                holder.descView.setVisibility(View.VISIBLE);
            } else {
                holder.descView.setVisibility(View.GONE);
            }

            // The stock label shows when stock is exactly 0 or when the item is disabled,
            // whichever applies.
            if (item.stock == 0 || !item.enabled) {
                holder.stockView.setVisibility(View.VISIBLE);
            } else {
                holder.stockView.setVisibility(View.GONE);
            }

            if (item.recommended) {
                holder.recommendView.setVisibility(View.VISIBLE);
            } else {
                holder.recommendView.setVisibility(View.GONE);
            }

            if (item.promoted) {
                holder.promotionView.setVisibility(View.VISIBLE);
                // A promoted row shows the regular price without the unit, struck through and in
                // light gray. The VIP price with the unit is shown only when vipPrice is neither
                // null nor empty.
                holder.priceView.setText(item.getFormattedPrice());
                // Adds the strike-through flag and keeps the other paint flags.
                holder.priceView.getPaint().setFlags(holder.priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.priceView.setTextColor(context.getResources().getColor(R.color.lightGray));
                if (item.vipPrice != null && item.vipPrice.length() > 0) {
                    holder.vipPriceView.setVisibility(View.VISIBLE);
                    holder.vipPriceView.setText(item.getFormattedVipPrice() + unit);
                } else {
                    holder.vipPriceView.setVisibility(View.GONE);
                }
            } else {
                holder.promotionView.setVisibility(View.GONE);
                holder.vipPriceView.setVisibility(View.GONE);
                holder.priceView.setText(item.getFormattedPrice() + unit);
                // Clearing the flag removes the strike-through a recycled promoted row may still
                // carry.
                holder.priceView.getPaint().setFlags(holder.priceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                // Restores the colors saved when this row was first inflated, undoing the light
                // gray of an earlier promoted binding.
                holder.priceView.setTextColor((ColorStateList) holder.priceView.getTag(R.id.hotel_goods_price));
            }

            // Position tags are written on every binding, for both newly inflated and cached rows.
            view.setTag(R.id.groupPosition, groupPosition);
            view.setTag(R.id.childPosition, childPosition);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null goodsList counts as zero children. Otherwise every entry counts, including the
        // last one, which getChildView draws as the add-new-goods row, so that entry's goods data
        // is never shown.
        return ((CategoryGroup) groups.get(groupPosition)).goodsList == null ? 0
                : ((CategoryGroup) groups.get(groupPosition)).goodsList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the Category2 header data, not the CategoryGroup that wraps it.
        return ((CategoryGroup) groups.get(groupPosition)).category;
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
        GoodsGroupHolder holder;
        View view = convertView;

        // Header rows use standard recycling: the layout is inflated and its views looked up only
        // when convertView is null.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_hotel_addgoodsstyle, null);
            holder = new GoodsGroupHolder((byte) 0);
            holder.nameView = (TextView) view.findViewById(R.id.goodsname);
            holder.editButton = (Button) view.findViewById(R.id.type_edit);
            holder.arrowView = (ImageView) view.findViewById(R.id.arrow);
            view.setTag(holder);
        } else {
            holder = (GoodsGroupHolder) view.getTag();
        }

        Category2 category = ((CategoryGroup) groups.get(groupPosition)).category;
        holder.nameView.setText(category.name);
        // The edit button carries its own group tag, so a listener set on the button alone can
        // find its group.
        holder.editButton.setTag(R.id.groupPosition, groupPosition);
        // Expanded groups show the down arrow and the edit button; collapsed groups hide the
        // button and show the more arrow.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.icon_down);
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.editButton.setVisibility(View.GONE);
            holder.arrowView.setImageResource(R.drawable.icon_more);
        }

        view.setTag(R.id.groupPosition, groupPosition);
        // A child position of -1 marks this view as a header, because real child positions start
        // at 0.
        view.setTag(R.id.childPosition, -1);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, the add-new-goods row included.
        return true;
    }
}
