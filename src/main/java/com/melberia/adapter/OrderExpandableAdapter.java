/*
 * Drives a two-level order list in which each group is an OrderInfo whose orderItems holds the
 * OrderInfo orders shown as its children. Group rows show the group's addDate as month, day and
 * weekday, with a background that follows the expanded state. Child rows show a name, order
 * number, status text, time, a message marker and, when orderType is -1, a source icon. flagMode
 * picks the hotel name over the user name and, together with orderType 1, blanks the status text.
 * Views are reused through holders kept in each row's tag.
 */
package com.melberia.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melberia.model.OrderInfo;
import com.melberia.model.Restaurant;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class OrderExpandableAdapter extends BaseExpandableListAdapter {
	//订单组的集合。
	public List items = new ArrayList();
	/**
	 * Public and read on every child bind. The one-argument constructor leaves it false and
	 * orderType at 0, so rows show the user name and the status text and hide the source icon.
	 */
	public boolean flagMode = false;
	//当前查看订单的类型。
	private int orderType;
	private Restaurant emptyItem = new Restaurant();
	private Context context;
	private LayoutInflater inflater;

	public OrderExpandableAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public OrderExpandableAdapter(Context context, boolean flagMode, int orderType) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.flagMode = flagMode;
		this.orderType = orderType;
	}
	
	/**
	 * Rebinds an existing child row in place with the current order data and no parent. The
	 * returned view is dropped, so converView has to be a row this adapter built, or a freshly
	 * inflated row would be lost.
	 */
	public final void refreshChildView(int groupPosition, int childPosition, View converView) {
		getChildView(groupPosition, childPosition, false, converView, null);
	}
	
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return ((OrderInfo) items.get(groupPosition)).orderItems.get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// Children must be OrderInfo objects, and their id field becomes the child id.
		return ((OrderInfo) ((OrderInfo) items.get(groupPosition)).orderItems
				.get(childPosition)).id;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		OrderChildViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_myordertakeaway, null);
			holder = new OrderChildViewHolder();
			holder.hotelName = (TextView) convertView.findViewById(R.id.tv_myorder_hotelname);
			holder.orderNum = (TextView) convertView.findViewById(R.id.tv_myorder_ordernum);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_myroder_state_pre);
			holder.time = (TextView) convertView.findViewById(R.id.tv_myorder_time_pre);
			// Each view's tag keeps the text colours its layout gave it. A later bind can then put
			// those colours back after a gray or lightsilver status changed them on a recycled
			// row.
			holder.orderNum.setTag(holder.orderNum.getTextColors());
			holder.time.setTag(holder.time.getTextColors());
			holder.payStatus = (TextView) convertView.findViewById(R.id.payStatus);
			holder.redMark = (ImageView) convertView.findViewById(R.id.redMark);
			holder.orderTypeIcon = (ImageView) convertView.findViewById(R.id.orderType);
			convertView.setTag(holder);
		} else {
			holder = (OrderChildViewHolder) convertView.getTag();
		}
		
		OrderInfo order = (OrderInfo) ((OrderInfo) items.get(groupPosition)).orderItems.get(childPosition);
		
		if (flagMode) {
			holder.hotelName.setText(order.hotelName);
		} else {
			holder.hotelName.setText(order.userName);
		}
		holder.orderNum.setText("单号：" + order.orderNum);
		
		if (flagMode && orderType == 1) {
			holder.stateText.setText("");
		} else {
			holder.stateText.setText(order.getStatusText());
		}
		// Only the hour and minute of addDate are shown, while the group row shows the date.
		holder.time.setText(CommonUtils.formatDate(order.addDate, null, "HH:mm"));
		// All four colour lists are looked up again on every bind.
		ColorStateList green = context.getResources().getColorStateList(R.color.defaultGreen);
		ColorStateList red = context.getResources().getColorStateList(R.color.defaultSubmitText);
		ColorStateList gray = context.getResources().getColorStateList(R.color.gray);
		ColorStateList black = context.getResources().getColorStateList(R.color.lightsilver);
		
		// Status colours: 0 green, 1 red, -1 gray, -2 lightsilver. Only -1 and -2 recolour the
		// order number and time. For 0 and 1 those return to the layout's own colour, and
		// any other status changes no colour.
		if (order.status == 0) {
			holder.stateText.setTextColor(green);
			holder.hotelName.setTextColor(green);
			holder.orderNum.setTextColor((ColorStateList) holder.orderNum.getTag());
			holder.time.setTextColor((ColorStateList) holder.time.getTag());
		} else if (order.status == 1) {
			holder.stateText.setTextColor(red);
			holder.hotelName.setTextColor(red);
			holder.orderNum.setTextColor((ColorStateList) holder.orderNum.getTag());
			holder.time.setTextColor((ColorStateList) holder.time.getTag());
		} else if (order.status == -1) {
			holder.stateText.setTextColor(gray);
			holder.hotelName.setTextColor(gray);
			holder.orderNum.setTextColor(gray);
			holder.time.setTextColor(gray);
		} else if (order.status == -2) {
			holder.stateText.setTextColor(black);
			holder.hotelName.setTextColor(black);
			holder.orderNum.setTextColor(black);
			holder.time.setTextColor(black);
		}
		
		// Any positive msgCount shows the marker. A count of 0 or less hides it but keeps its
		// space.
		if (order.msgCount > 0) {
			holder.redMark.setVisibility(View.VISIBLE);
		} else {
			holder.redMark.setVisibility(View.INVISIBLE);
		}
		
		//仅在orderType为-1时显示订单来源。
		if (orderType == -1) {
			holder.orderTypeIcon.setVisibility(View.VISIBLE);
			
			// Source values 0, 1 and 2 each pick their own icon. Any other value hides the icon
			// even though it was just made visible.
			switch (order.orderFromType) {
			case 0:
				holder.orderTypeIcon.setImageResource(R.drawable.icon_text_takeaway);
				break;
			case 1:
				holder.orderTypeIcon.setImageResource(R.drawable.icon_text_scan);
				break;
			case 2:
				holder.orderTypeIcon.setImageResource(R.drawable.icon_text_pre);
				break;
			default:
				holder.orderTypeIcon.setVisibility(View.GONE);
				break;
			}
		} else {
			holder.orderTypeIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return ((OrderInfo) items.get(groupPosition)).orderItems.size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return items.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		OrderGroupViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_date_fororder, null);
			holder = new OrderGroupViewHolder();
			holder.day = (TextView) convertView.findViewById(R.id.myDay);
			holder.month = (TextView) convertView.findViewById(R.id.myMonth);
			holder.week = (TextView) convertView.findViewById(R.id.myWeek);
			holder.container = (LinearLayout) convertView.findViewById(R.id.data_fororder_ll);
			convertView.setTag(holder);
		} else {
			holder = (OrderGroupViewHolder) convertView.getTag();
		}
		
		OrderInfo item = (OrderInfo) items.get(groupPosition);
		
		//显示日期的文字
		holder.month.setText(item.addDate.split("-")[1] + "月");
		holder.day.setText(item.addDate.subSequence(8, 10));
		holder.week.setText(CommonUtils.getWeekDay(CommonUtils.parseDate(item.addDate, null)));
		
		// On each bind an expanded group gets a fixed background and a collapsed group gets the
		// selector drawable.
		if (isExpanded) {
			holder.container.setBackgroundResource(R.drawable.order_date_bg1);
		} else {
			holder.container.setBackgroundResource(R.drawable.order_date_bg_selector);
		}
		
		return convertView;
	}

	/**
	 * Group ids are plain positions, so ids are not declared stable.
	 */
	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
}
