/*
 * Lists goods already chosen for an order, one item_hadselectedgoodsitem row per GoodsItem in the
 * public items list. Each row shows the name, raw price, unit, picture and discount markers, the
 * remark and the ordered quantity. Every row reports isEnabled false. The list therefore treats
 * none of them as clickable or selectable.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melberia.model.GoodsItem;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class SelectedGoodsAdapter extends BaseAdapter {
	/**
	 * Raw list expected to hold GoodsItem objects, which getView casts on every call.
	 */
	public List items = new ArrayList();
	// 该Adapter的父Activity
	private Context context;
	private LayoutInflater inflater;
	private ItemClickListener selectionListener;
	
	public SelectedGoodsAdapter(Context ctx, ItemClickListener listener) {
		this.context = ctx;
		this.selectionListener = listener;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Every row is disabled, so the list view delivers no item clicks for them and draws no
		// selection.
		return false;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SelectedGoodsHolder holder = null;
		if (convertView == null) {
			holder = new SelectedGoodsHolder();
			// The inflater is created from the stored context on the first row that needs
			// inflating, not in the constructor.
			inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.item_hadselectedgoodsitem, null);
			holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.priceView = (TextView) convertView.findViewById(R.id.itemPrice);
			holder.picView = (TextView) convertView.findViewById(R.id.itemPic);
			holder.unitView = (TextView) convertView
					.findViewById(R.id.itemUnit);
			holder.discountView = (TextView) convertView.findViewById(R.id.itemDiscount);
			holder.remarkView = (TextView) convertView.findViewById(R.id.orderRemark);
			holder.numView = (TextView) convertView.findViewById(R.id.itemNum);
			convertView.setTag(holder);
		} else {
			holder = (SelectedGoodsHolder) convertView.getTag();
		}
		GoodsItem item = (GoodsItem) items.get(position);
		holder.itemName.setText(item.itemName);
		// The price is shown as stored, with no currency symbol and no VIP price, unlike the menu
		// list.
		holder.priceView.setText(item.price);
		// A missing unit falls back to the default per-portion suffix.
		if (CommonUtils.isEmpty(item.unit))
			holder.unitView.setText("/份");
		else
			holder.unitView.setText("/" + item.unit);
		// Only pictures is checked here; albumImages does not affect the marker.
		if (!CommonUtils.isEmpty(item.pictures))
			holder.picView.setVisibility(View.VISIBLE);
		else
			holder.picView.setVisibility(View.GONE);
		if (item.promoted)
			holder.discountView.setVisibility(View.VISIBLE);
		else
			holder.discountView.setVisibility(View.GONE);
		//加入备注信息
		if(!CommonUtils.isEmpty(item.orderRemark)){
			holder.remarkView.setText(item.orderRemark);
			holder.remarkView.setVisibility(View.VISIBLE);
		}else{
			// Clearing the text as well keeps a recycled row from holding an earlier remark.
			holder.remarkView.setText("");
			holder.remarkView.setVisibility(View.GONE);
		}
		// The quantity is always shown, in red on white, even when it is zero.
		holder.numView.setVisibility(View.VISIBLE);
		holder.numView.setText(String.valueOf(CommonUtils.trimZero(CommonUtils.formatMoney(item.orderNum))));
		holder.numView.setTextColor(context.getResources().getColor(R.color.red));
		holder.numView.setBackgroundColor(context.getResources().getColor(R.color.white));
		return convertView;
	}
	
}
