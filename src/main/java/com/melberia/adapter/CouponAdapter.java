/*
 * Backs a list of coupons: each row shows the face value, a name with a start-to-end validity
 * range, a status badge in the right corner and an image loaded through Universal Image Loader.
 * The constructor computes the image width from the screen once and prepares the loader and its
 * options. getView reuses rows through CouponHolder tags. The showValidity flag picks whether the
 * row name comes from the coupon with its status icon, or from the cached shop with the coupon's
 * enabled icon.
 */
package com.melberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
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
import com.melberia.model.Coupon;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class CouponAdapter extends BaseAdapter{

	/**
	 * Public and mutable: callers fill or replace it directly and must then call
	 * notifyDataSetChanged, since getCount and getView read it on every layout.
	 */
	public List<Coupon> items = new ArrayList<Coupon>();
	
	public CouponAdapter(Context c, boolean showVal)
	{
		context = c;
		showValidity = showVal;
		inflater = LayoutInflater.from(context);
		AppUtil.getCachedShop(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Screen width minus 20dp, with 0.5 added before the int cast to round; e.g. width 1080 at
		// density 3 gives 1080 - 60 = 1020. The cast requires the context to be an Activity.
		imageSize = (int) (CommonUtils.getScreenWidth((Activity)context) - (20 * dm.density + 0.5f));
		imageLoader = CommonUtils.getImageLoader(context);
		imageOptions = CommonUtils.createImageOptions(10, new int[]{R.drawable.hotel_activitypic});
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CouponHolder holder;
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.item_coupon, null);
			// The byte argument only selects the package-visible constructor; its value is
			// ignored.
			holder = new CouponHolder(this, (byte) 0);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			
			// Height is half the computed width, so 1020 gives 510; it is set only when the row is
			// inflated and kept on reuse.
			holder.image.getLayoutParams().height = (int) (imageSize * 0.5);
			
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.hotelInfo = (TextView) convertView.findViewById(R.id.hotelInfo);
			holder.rightCorner = (TextView) convertView.findViewById(R.id.rightConer);
			convertView.setTag(holder);
		} else
		{
			holder = (CouponHolder) convertView.getTag();
		}
		Coupon item = items.get(position);
		holder.info.setText(item.nominalValue + "元代金券");
		if(showValidity)
		{
			holder.hotelInfo.setText(item.itemName 
					+ "\t有效期：" + CommonUtils.formatDate(item.startTime) + " 至 " + CommonUtils.formatDate(item.stopTime));
			holder.rightCorner.setVisibility(View.VISIBLE);
			holder.rightCorner.setBackgroundDrawable(item.getStatusIcon(context));
		}else
		{
			// Reads the static AppUtil.cachedShop, which the constructor asks AppUtil to fill.
			holder.hotelInfo.setText(AppUtil.cachedShop.itemName
					+ "\t有效期：" + CommonUtils.formatDate(item.startTime) + " 至 " + CommonUtils.formatDate(item.stopTime));
			holder.rightCorner.setVisibility(View.VISIBLE);
			holder.rightCorner.setBackgroundDrawable(item.getEnabledIcon(context));
		}
		
		// The size argument is empty here; a full URL is built only when images is non-empty and
		// the cached setting exists with checked true, otherwise null is passed to the loader.
		String sImageUrl = AppUtil.changeImageSize(item.images, "");
		String fullImageUrl = CommonUtils.isEmpty(item.images) ? null : ((AppUtil.cachedSetting != null && AppUtil.cachedSetting.checked) ? BitmapUtil.fullImageUrl(sImageUrl)
		: null);
		imageLoader.displayImage(fullImageUrl, holder.image, imageOptions);
		
		return convertView;
	}
	
	//======================Attributes-成员变量===================================================================
	private Context context;
	private LayoutInflater inflater;
	private boolean showValidity;
	protected ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private final int imageSize;
}
