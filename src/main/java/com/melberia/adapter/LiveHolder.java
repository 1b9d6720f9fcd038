/*
 * Finds the views of one live-list row once, when built from the row, so LiveListAdapter can
 * rebind recycled rows without searching again. The left and right holders later carry the row
 * position as a tag.
 */
package com.melberia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberia.vcaidan.R;

final class LiveHolder {
   public TextView title;
   public TextView desc;
   public ImageView face;
   public TextView num;
   public TextView time;
   public ViewGroup leftHolder;
   public ViewGroup rightHolder;

  LiveHolder(View paramView){
	  title = (TextView)paramView.findViewById(R.id.item_title);
	  desc = (TextView)paramView.findViewById(R.id.item_desc);
	  face = (ImageView)paramView.findViewById(R.id.item_face);
	  num = (TextView)paramView.findViewById(R.id.item_num);
	  time = (TextView)paramView.findViewById(R.id.item_time);
	  leftHolder = ((ViewGroup)paramView.findViewById(R.id.left_holder));
	  rightHolder = ((ViewGroup)paramView.findViewById(R.id.right_holder));
  }
}
