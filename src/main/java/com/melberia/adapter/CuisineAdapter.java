/*
 * Lists dishes by name, colouring the row at selectedPosition a fixed green and every other row
 * gray. Rows are reused through CuisineHolder tags; callers set items and selectedPosition
 * directly, then call notifyDataSetChanged so visible rows repaint.
 */
package com.melberia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melberia.vcaidan.R;
import com.melberia.model.Dish;

import java.util.ArrayList;
import java.util.List;

public final class CuisineAdapter extends BaseAdapter
{

	/**
	 * Defaults to 0, so the first row is highlighted until a caller sets another index; an index
	 * outside the list highlights nothing.
	 */
	public int selectedPosition;
	public List<Dish> items = new ArrayList<Dish>();
	
	public CuisineAdapter(Context c)
	{
		super();
		this.context = c;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CuisineHolder holder;
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.item_cuisine, null);
			holder = new CuisineHolder(this, (byte) 0);
			holder.cuisineName = (TextView) convertView.findViewById(R.id.cuisineName);
			convertView.setTag(holder);
		} else
		{
			holder = (CuisineHolder) convertView.getTag();
		}
		// The colour is set on every bind, not only on inflate, because a reused view may still
		// carry the highlight of another position.
		if(position == selectedPosition)
		{
			holder.cuisineName.setTextColor(Color.rgb(72, 177, 2));
		}else
		{
			holder.cuisineName.setTextColor(context.getResources().getColor(R.color.gray));
		}
		Dish item = (Dish)items.get(position);
		holder.cuisineName.setText(item.itemName);
		return convertView;
	}

	
	private Context context;
	private LayoutInflater inflater;
}
