/*
 * Supplies a Gallery with one image view for each entry of a fixed array of eighteen built-in
 * Android drawables. The count comes from that array, and getItem and getItemId both return the
 * position itself. getView reuses a passed-in view as the ImageView it built before.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public final class GalleryImageAdapter extends BaseAdapter {
	//展示图片布局项的集合。
	public List items = new ArrayList();
	//图片id组成的数组。
	public Integer[] imageIds = {
			android.R.drawable.alert_dark_frame,
			android.R.drawable.alert_light_frame,
			android.R.drawable.arrow_down_float,
			android.R.drawable.arrow_up_float,
			android.R.drawable.bottom_bar,
			android.R.drawable.btn_default_small,
			android.R.drawable.btn_dropdown,
			android.R.drawable.btn_dialog,
			android.R.drawable.btn_minus,
			android.R.drawable.btn_star_big_on,
			android.R.drawable.checkbox_off_background,
			android.R.drawable.dialog_frame,
			android.R.drawable.divider_horizontal_dark,
			android.R.drawable.button_onoff_indicator_on,
			android.R.drawable.divider_horizontal_bright,
			android.R.drawable.title_bar_tall,
			android.R.drawable.sym_call_outgoing,
			android.R.drawable.stat_sys_warning
			};
	//上下文对象
	Context context;
	
	public GalleryImageAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public final int getCount() {
		return imageIds.length;
	}
	
	@Override
	public final Object getItem(int position) {
		return position;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		
		if (convertView == null) {
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The size is 100 by 100 in pixels and is applied only when the view is first built,
			// so a recycled view keeps what it already had.
			iv.setLayoutParams(new Gallery.LayoutParams(100, 100));
			//左、上、右、下。
			iv.setPadding(5, 0, 5, 0);
		} else {
			iv = (ImageView) convertView;
		}
		
		// The position must lie in 0 to 17, the index range of imageIds.
		iv.setImageResource(imageIds[position]);
		return iv;
	}
	
	
}
