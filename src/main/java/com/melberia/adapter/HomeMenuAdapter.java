/*
 * Builds a fixed six-entry home menu and draws each entry with an icon, title, description and a
 * red count badge. Each Choice holds its title in label, its description in value, a drawable
 * resource id in code, an English key in hint and a count in state. getView maps these onto the
 * row and keeps the key in the holder. Callers may change state on the items and refresh the list
 * to show or hide the badges.
 */
package com.melberia.adapter;

import android.content.Context;
import android.content.res.Resources;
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

public final class HomeMenuAdapter extends BaseAdapter {
	/**
	 * Filled once in the constructor, in display order, so positions 0 to 5 match the six entries
	 * as added.
	 */
	public List items;
	private LayoutInflater inflater;
	private Context context;
	
	public HomeMenuAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();

         Choice item1 = new Choice();
         item1.label = "订单";
         item1.value = "查看订单信息及操作订单";
         // code holds a drawable resource id, which getView resolves through the context's
         // Resources.
         item1.code = R.drawable.icon_hotel_home_orders;
         item1.hint = "Order";
         this.items.add(item1);
         
         Choice item2 = new Choice();
         item2.label = "客服";
         item2.value = "客服账号设置及管理";
         item2.code = R.drawable.icon_hotel_home_service;
         item2.hint = "NPC";
         this.items.add(item2);
         
         Choice item3 = new Choice();
         item3.label = "菜品";
         item3.value = "上传、更新菜品图文信息";
         item3.code = R.drawable.icon_hotel_home_goods;
         item3.hint = "Goods";
         this.items.add(item3);
         
         Choice item4 = new Choice();
         item4.label = "台房";
         item4.value = "设置、管理台房";
         item4.code = R.drawable.icon_hotel_home_rooms;
         item4.hint = "Rooms";
         this.items.add(item4);
         
         Choice item5 = new Choice();
         item5.label = "会员营销管理";
         item5.value = "会员管理及活动发布";
         item5.code = R.drawable.icon_hotel_home_task;
         item5.hint = "Tasks";
         this.items.add(item5);
         
         Choice item6 = new Choice();
         item6.label = "报表";
         item6.value = "查看当天或指定日期的营业统计数据";
         item6.code = R.drawable.icon_hotel_home_report;
         item6.hint = "Table";
         this.items.add(item6);
	        
	    // context is set after the list is built; getView needs it to resolve the icon drawables.
	    this.context = context;
    }
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      HomeMenuHolder holder;
      View row = view;
      
      if ( view == null ) {
       row = this.inflater.inflate(R.layout.item_home_list, null);
       holder = new HomeMenuHolder();
       holder.title = (TextView) row.findViewById(R.id.item_title);
       holder.desc = (TextView) row.findViewById(R.id.item_desc);
       holder.icon = (ImageView) row.findViewById(R.id.item_icon);
       holder.numTip =  (TextView) row.findViewById(R.id.item_numtip_redbg);
       row.setTag(holder);
      }
      else
       holder = (HomeMenuHolder) row.getTag();
      
      Resources res = context.getResources();
      holder.icon.setImageDrawable(res.getDrawable(((Choice) items.get(position)).code));
   	  holder.title.setText(((Choice)items.get(position)).label);
      holder.desc.setText(((Choice)items.get(position)).value);
      // The key stays in the holder, which is reachable through the row tag, so a click handler
      // can tell entries apart without using positions.
      holder.key = ((Choice)items.get(position)).hint;
      
      // A positive state shows the badge with that count, so state 3 shows "3"; zero or a negative
      // value hides it with GONE, so it takes no space.
      if(((Choice)items.get(position)).state > 0){
    	  row.findViewById(R.id.item_numtip_redbg).setVisibility(View.VISIBLE);
          ((TextView) row.findViewById(R.id.item_numtip_redbg)).setText(((Choice)items.get(position)).state + "");
      }else{
    	  row.findViewById(R.id.item_numtip_redbg).setVisibility(View.GONE);
      }
      
      return row;
    }
}
