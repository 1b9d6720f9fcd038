/*
 * Shows a fixed seven-entry profile menu, where each NamedItem gives a title in name, a drawable
 * id in id and a key in value. The wallet entry shows a badge until the stored boolean
 * "isClickHotelMyWallet" becomes true.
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

public final class MyInfoAdapter2 extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Built once in the constructor, and the order of the adds is the display order.
	 */
	public List items;

	public MyInfoAdapter2(Context c) {
		items = new ArrayList();

		NamedItem order = new NamedItem();
		order.name = "我的订单";
		order.id = R.drawable.icon_order;
		order.value="order";
		items.add(order);

		NamedItem account = new NamedItem();
		account.name = "我的账号";
		account.id = R.drawable.icon_myaccount;
		account.value="account";
		items.add(account);

		NamedItem wallet = new NamedItem();
		wallet.name = "我的钱包";
		wallet.id = R.drawable.icon_wallet;
		wallet.value="wallet";
		items.add(wallet);

		NamedItem setting = new NamedItem();
		setting.name = "设置";
		setting.id = R.drawable.icon_setting;
		setting.value="setting";
		items.add(setting);

		NamedItem about = new NamedItem();
		about.name = "关于微菜单";
		about.id = R.drawable.icon_about;
		about.value="about";
		items.add(about);
		
		NamedItem feedback = new NamedItem();
		feedback.name = "反馈意见";
		feedback.id = R.drawable.icon_feedback;
		feedback.value="feedback";
		items.add(feedback);
		
		NamedItem exit = new NamedItem();
		exit.name = "退出登录";
		exit.id = R.drawable.icon_exit;
		exit.value="exit";
		items.add(exit);
		// context is set after the list is built; getView needs it to inflate rows and to read the
		// stored wallet flag.
		context = c;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {return items.size();}
	@Override
	public Object getItem(int position) {return items.get(position);}
	@Override
	public long getItemId(int position) {return position;}
	@Override
	public boolean isEnabled(int position) {return true;}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row and holder are built on every call, so convertView is not used and nothing
		// carries over from earlier rows.
		inflater = LayoutInflater.from(context);
		MyInfoHolder localItemHolder = new MyInfoHolder();
		View localView = this.inflater.inflate(R.layout.item_myinfo, null);
		localItemHolder.title = ((TextView) localView.findViewById(R.id.title));
		localItemHolder.icon = ((ImageView) localView.findViewById(R.id.icon));
		localItemHolder.badge = ((TextView) localView.findViewById(R.id.num));

		NamedItem localNamedItem = (NamedItem) items.get(position);
		localItemHolder.icon.setVisibility(View.VISIBLE);
		localItemHolder.title.setText(localNamedItem.name);
		localItemHolder.icon.setImageResource(localNamedItem.id);
		
		// The wallet badge shows while the flag is false, so once the stored boolean is true it
		// hides on the next refresh. Every other entry hides it with INVISIBLE, which keeps its
		// space.
		if(localNamedItem.value.equals("wallet") && !CommonUtils.getBoolean(this.context, "isClickHotelMyWallet")){
			localItemHolder.badge.setVisibility(View.VISIBLE);
		}else{
			localItemHolder.badge.setVisibility(View.INVISIBLE);
		}
		return localView;
	}
}
