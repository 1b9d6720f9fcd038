/*
 * Shows categories as item_goodstype rows, each with a name and a count badge taken from the
 * category's level. getView highlights the row whose position equals the hosting context's
 * currentSelectedGroupItem field. It reads that field by reflection on every call, so the
 * highlight follows the field whenever the list is redrawn.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melberia.model.Category2;
import com.melberia.vcaidan.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class GoodsTypeAdapter extends BaseAdapter {
	public List<Category2> items = new ArrayList<Category2>();
	// 该Adapter的父Activity
	private Context context;
	private LayoutInflater inflater;

	public GoodsTypeAdapter(Context ctx) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(this.context);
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		GoodsTypeHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_goodstype, null);
			holder = new GoodsTypeHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.goodTypeName);
			holder.accountView = (TextView) convertView
					.findViewById(R.id.goodTypeAccount);
			convertView.setTag(holder);
		} else {
			holder = (GoodsTypeHolder) convertView.getTag();
		}
		Category2 item = (Category2) items.get(position);
		holder.nameView.setText(item.name);
		// Only a positive level shows the badge; INVISIBLE keeps its space so the names stay
		// aligned.
		if (item.level > 0) {
			holder.accountView.setVisibility(View.VISIBLE);
			holder.accountView.setText(String.valueOf(item.level));
		} else {
			holder.accountView.setVisibility(View.INVISIBLE);
		}
		int currentSelectedGroupItem = 0;
		
		// 通过反射读取所在Activity的currentSelectedGroupItem字段
		try {
			// getDeclaredField searches only the context's own class, not its superclasses. Any
			// failure, such as a missing field or a value that is not an integer string, leaves
			// -1, which matches no position, so no row is highlighted.
			Field field = context.getClass().getDeclaredField("currentSelectedGroupItem");
			currentSelectedGroupItem = Integer.parseInt(field.get(context).toString());
		} catch (Exception e) {
			e.printStackTrace();
			currentSelectedGroupItem = -1;
		}
		
		// Both branches set the text colour and background because a recycled row may still show
		// the previous selection.
		if (currentSelectedGroupItem == position) {
			TextView textView = (TextView) convertView
					.findViewById(R.id.goodTypeName);
			textView.setTextColor(context.getResources().getColor(R.color.white));
			convertView.setBackgroundResource(R.color.defaultGreen);
		} else {
			TextView textView = (TextView) convertView
					.findViewById(R.id.goodTypeName);
			textView.setTextColor(context.getResources().getColor(R.color.black));
			convertView.setBackgroundResource(R.color.white);
		}
		return convertView;
	}
}
