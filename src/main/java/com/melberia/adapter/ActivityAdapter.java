/*
 * Binds a list of Activity2 entries to rows of an inflated layout. Each row shows the title, the
 * hotel name with a start-to-end validity period, an icon from the entry, and a picture loaded
 * through the shared ImageLoader. The constructor fixes the picture width from the screen width
 * and builds the loader options once. getView reuses the holder stored in the row's tag and fills
 * it from the entry at that position, read from the public items list that callers fill.
 */
package com.melberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class ActivityAdapter extends BaseAdapter {
	//展示图片布局项的集合。
	public List items = new ArrayList();
	private DisplayImageOptions imageOptions;
	private Context context;
	private LayoutInflater inflater;
	private boolean compact;
	/**
	 * 显示图片的宽度，要和大图对应上。
	 */
	private final int imageWidth;
	
	protected ImageLoader imageLoader;
	
	public ActivityAdapter(Context context, boolean compact) {
		this.context = context;
		this.compact = compact;
		inflater = LayoutInflater.from(this.context);
		final float density = this.context.getResources().getDisplayMetrics().density;
		// The context must be an Activity or this cast throws. The width is the screen width minus
		// 20 dp, rounded. At density 2.0 on a 720 px screen that is (int)(720 - 40.5) = 679.
		imageWidth = (int)(CommonUtils.getScreenWidth((Activity)this.context) - (density * 20 + 0.5F));
		imageLoader = CommonUtils.getImageLoader(this.context);
        imageOptions = CommonUtils.createImageOptions(10, new int[]{R.drawable.hotel_activitypic});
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
		ChatListHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_activities, null);
			holder = new ChatListHolder(this, (byte) 0);
			holder.iconView = (ImageView)convertView.findViewById(R.id.image);
			// The height is half the computed width, set once when the row is first built. With a
			// width of 679 it is 339.
			holder.iconView.getLayoutParams().height = (int)(imageWidth * 0.5);
			holder.nameView = (TextView)convertView.findViewById(R.id.info);
			holder.contentView = (TextView)convertView.findViewById(R.id.hotelInfo);
			holder.timeView = (TextView)convertView.findViewById(R.id.rightConer);
			convertView.setTag(holder);
		} else {
			holder = (ChatListHolder) convertView.getTag();
		}
		
		// Entries must be com.melberia.model.Activity2. The full name keeps it apart from
		// android.app.Activity.
		com.melberia.model.Activity2 act = (com.melberia.model.Activity2)items.get(position);
		
		holder.nameView.setText(act.title);
		holder.contentView.setText(act.hotelName + 
				"\t\t有效期：" + CommonUtils.formatDate(act.startTime) + " 至 " + CommonUtils.formatDate(act.endTime));
		holder.timeView.setVisibility(View.VISIBLE);
		holder.timeView.setBackgroundDrawable(act.getIcon(context));
		
		String displayUrl = AppUtil.changeImageSize(act.images, "");
		// The URL is resized before the checks, but the checks look at the raw images value. With
		// no images, or with a missing or disabled cached setting, the loader gets null instead of
		// a URL.
		displayUrl = (CommonUtils.isEmpty(act.images) || AppUtil.cachedSetting == null ||
				!AppUtil.cachedSetting.enabled) ? null : BitmapUtil.fullImageUrl(displayUrl);

        imageLoader.displayImage(displayUrl, holder.iconView, imageOptions);
		
		return convertView;
	}
	
	
}
