package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one item_myordertakeaway row, found once and kept in the row's tag.
 */
final class OrderChildViewHolder {
	//酒店名称或用户名。
	TextView hotelName;
	//订单号
	TextView orderNum;
	//订单状态。
	TextView stateText;
	//下单时间。
	TextView time;
	//支付状态。
	TextView payStatus;
	//新消息红点提示。
	ImageView redMark;
	//订单来源。
	ImageView orderTypeIcon;
}
