/*
 * Caches the five views of one nearby-user row so NearFriendAdapter finds them only once per row.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class NearFriendViewHolder {
	//附近的人头像。
	public ImageView image;
	//附近的人名字。
	public TextView name;
	//附近的人离当前登录用户的距离。
	public TextView distance;
	//附近的人离上次活动的时间。
	public TextView time;
	//签名。
	public TextView signature;
}
