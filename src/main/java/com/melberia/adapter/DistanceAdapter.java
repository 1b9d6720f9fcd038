/*
 * Lists distance choices by each Category's sortName, colouring the row at selectedPosition a
 * fixed green and all others gray. Views are reused through DistanceHolder tags, and callers set
 * the public items and selectedPosition fields directly before notifying.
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
import com.melberia.model.Category;

import java.util.ArrayList;
import java.util.List;

public final class DistanceAdapter extends BaseAdapter{

	public DistanceAdapter(Context c)
	{
		context = c;
		inflater = LayoutInflater.from(c);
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
		DistanceHolder holder;
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.item_distance, null);
			holder = new DistanceHolder(this, (byte) 0);
			holder.distanceText = (TextView) convertView.findViewById(R.id.distance);
			convertView.setTag(holder);
		} else
		{
			holder = (DistanceHolder) convertView.getTag();
		}
		// Recoloured on each bind because a reused view keeps the colour of its previous position;
		// selectedPosition starts at 0, so the first row is highlighted by default.
		if(position == selectedPosition)
		{
			holder.distanceText.setTextColor(Color.rgb(72, 177, 2));
		}else
		{
			holder.distanceText.setTextColor(context.getResources().getColor(R.color.gray));
		}
		Category item = items.get(position);
		holder.distanceText.setText(item.sortName);
		return convertView;
	}

	private Context context;
	private LayoutInflater inflater;
	public int selectedPosition;
	public List<Category> items = new ArrayList<Category>();
}
