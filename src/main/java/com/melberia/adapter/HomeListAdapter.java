/*
 * Backs a fixed menu of six entries built in the constructor. Each entry is a Choice holding a
 * title, a description, a drawable resource id and a key string. getView inflates item_home_list
 * rows and fills the icon, title and description from the Choice at that position. It also copies
 * the entry's key into the row's holder, so the key travels with the recycled view.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberia.model.Choice;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class HomeListAdapter extends BaseAdapter {
	/**
	 * Raw list that should hold Choice objects, since getView casts each element. A null list
	 * yields zero rows and a null item.
	 */
	public List items;
	private LayoutInflater inflater;
	private Context context;
	
	public HomeListAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
		// Entries appear in the order they are added, and each hint string becomes the key on its
		// row's holder.
		List mList = new ArrayList();
		Choice choice = new Choice();
		choice.label = "收藏";
		choice.value="你收藏的饭店可以在这里查看";
		choice.code=R.drawable.icon_friend_home_follow;
		choice.hint="Collection";
		mList.add(choice);
		
		choice = new Choice();
		choice.label = "饭店";
		choice.value="您可以提前预定菜品、台房";
		choice.code=R.drawable.icon_friend_home_near;
		choice.hint="Follow";
		mList.add(choice);
		
		choice = new Choice();
		choice.label = "外卖";
		choice.value="您附近的外卖";
		choice.code=R.drawable.icon_friend_home_takeaway;
		choice.hint="NearTakeaway";
		mList.add(choice);
		
		choice = new Choice();
		choice.label = "酒吧/KTV";
		choice.value="您附近的酒吧KTV";
		choice.code=R.drawable.icon_friend_home_bar;
		choice.hint="BarAndKTV";
		mList.add(choice);
		
		choice = new Choice();
		choice.label = "咖啡/茶馆";
		choice.value="您附近的咖啡茶馆";
		choice.code=R.drawable.icon_friend_home_coffee;
		choice.hint="CoffeeAndTea";
		mList.add(choice);
		
		choice = new Choice();
		choice.label = "面包/甜点/西餐";
		choice.value="您附近的面包甜点西餐";
		choice.code=R.drawable.icon_friend_home_western;
		choice.hint="BreadAndWestern";
		mList.add(choice);
		
		items = mList;
		// The context is kept for the drawable lookups in getView.
		context=ctx;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		HomeListHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_list, null);
			holder = new HomeListHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
			holder.descView = (TextView) convertView.findViewById(R.id.item_desc);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			convertView.setTag(holder);
		} else {
			holder = (HomeListHolder) convertView.getTag();
		}
		// Here code holds a drawable resource id, which is resolved through the stored context's
		// resources.
		holder.icon.setImageDrawable(context.getResources().getDrawable(((Choice)items.get(position)).code));
		holder.titleView.setText(((Choice)items.get(position)).label);
		holder.descView.setText(((Choice)items.get(position)).value);
		// The key sits on the holder, which is the row's tag, so reading a row's tag tells which
		// entry it currently shows.
		holder.key = ((Choice)items.get(position)).hint;
		return convertView;
	}
}
