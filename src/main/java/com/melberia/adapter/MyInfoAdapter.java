/*
 * Shows a fixed personal menu. The constructor builds the entries, each with a label, an icon
 * resource and a key string, and getView draws one row per entry. The wallet entry gets an extra
 * marker until the stored flag isClickFriendMyWallet turns true, and every row is enabled.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberia.model.NamedItem;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed menu of ten entries, shown in the order they are added.
 */
public final class MyInfoAdapter extends BaseAdapter {
	public List items;
	private Context context;
	private LayoutInflater inflater;
	
	public MyInfoAdapter(Context context) {
		List<NamedItem> items = new ArrayList<NamedItem>();
		
		NamedItem item1 = new NamedItem();
		item1.name = "我的收藏";
		// id holds the drawable resource for the row icon rather than an identifier. value is the
		// key string that getView compares.
		item1.id = R.drawable.icon_collect;
		item1.value = "collect";
		items.add(item1);
		
		NamedItem item2 = new NamedItem();
		item2.name = "我的订单";
		item2.id = R.drawable.icon_order;
		item2.value = "order";
		items.add(item2);
		
		NamedItem item3 = new NamedItem();
		item3.name = "我的账号";
		item3.id = R.drawable.icon_myaccount;
		item3.value = "account";
		items.add(item3);
		
		NamedItem item4 = new NamedItem();
		item4.name = "我的钱包";
		item4.id = R.drawable.icon_wallet;
		item4.value = "wallet";
		items.add(item4);
		
		NamedItem album = new NamedItem();
		album.name = "我的相册";
		album.id = R.drawable.icon_album;
		album.value = "album";
		items.add(album);
		
		NamedItem smartHome = new NamedItem();
		smartHome.name = "我的智能家居";
		smartHome.id = R.drawable.icon_smarthome;
		smartHome.value = "IntelligentWiFi";
		items.add(smartHome);
		
		NamedItem near = new NamedItem();
		near.name = "附近的好友";
		near.id = R.drawable.icon_near;
		near.value = "near";
		items.add(near);
		
		NamedItem item5 = new NamedItem();
		item5.name = "设置";
		item5.id = R.drawable.icon_setting;
		item5.value = "setting";
		items.add(item5);
		
		NamedItem item6 = new NamedItem();
		item6.name = "关于微菜单";
		item6.id = R.drawable.icon_about;
		item6.value = "about";
		items.add(item6);
		
		NamedItem item7 = new NamedItem();
		item7.name = "反馈意见";
		item7.id = R.drawable.icon_feedback;
		item7.value = "feedback";
		items.add(item7);
		
		this.items = items;
		this.context = context;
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
		// Each call inflates a new row and a new holder and ignores convertView. No holder is
		// stored in a tag, and the inflater field is taken from the context again every time.
		inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.item_myinfo, null);
		MyInfoViewHolder holder = new MyInfoViewHolder();
		holder.title = (TextView)convertView.findViewById(R.id.title);
		holder.icon = (ImageView)convertView.findViewById(R.id.icon);
		holder.key = (TextView)convertView.findViewById(R.id.num);
		
		NamedItem item = (NamedItem) items.get(position);
		
		holder.icon.setVisibility(View.VISIBLE);
		holder.title.setText(item.name);
		holder.icon.setImageResource(item.id);
		
		//未点过钱包时显示提示。
		if (item.value.equals("wallet") && !CommonUtils.getBoolean(context, "isClickFriendMyWallet")) {
			holder.key.setVisibility(View.VISIBLE);
		} else {
			holder.key.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Returns true for every position, so each of the ten rows can be clicked.
	 */
	@Override
	public final boolean isEnabled(int position) {
		return true;
	}
}
