/*
 * Binds Restaurant entries to hotel list rows showing name, address, price range, distance, an
 * offers badge, an optional takeaway badge, a rating and a face image. The constructor loads the
 * cached setting and profile through AppUtil before any row is bound, because getView reads
 * AppUtil.cachedSetting and AppUtil.cachedProfile. A hotelType of 2 picks the takeaway placeholder
 * options for the image. When showTakeaway is also set, that hotelType shows the takeaway badge
 * too.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class HotelAdapter extends BaseAdapter {
	public List items = new ArrayList();
	/**
	 * Set only by the constructor. When false, the takeaway badge stays hidden for every row
	 * whatever its hotelType.
	 */
	private boolean showTakeaway = false;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions takeawayImageOptions;
	private DisplayImageOptions hotelImageOptions;
	protected ImageLoader imageLoader;
	
	public HotelAdapter(Context context, boolean showTakeaway) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.showTakeaway = showTakeaway;
		AppUtil.getCachedSetting(this.context);
		AppUtil.getCachedProfile(this.context);
		imageLoader = CommonUtils.getImageLoader(this.context);
		// The two option sets are built the same way but with different placeholder drawables, and
		// getView chooses between them by hotelType.
		hotelImageOptions = CommonUtils.createImageOptions(10, new int[]{R.drawable.icon_hotel});
		takeawayImageOptions = CommonUtils.createImageOptions(10, new int[]{R.drawable.icon_take});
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
		HotelViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hotel, null);
			holder = new HotelViewHolder();
			holder.image = (ImageView)convertView.findViewById(R.id.item_face);
			holder.name = (TextView)convertView.findViewById(R.id.item_hotel);
			holder.address = (TextView)convertView.findViewById(R.id.item_address);
			holder.avgPrice = (TextView)convertView.findViewById(R.id.item_avgPrice);
			holder.distance = (TextView)convertView.findViewById(R.id.item_distance);
			holder.ratingBar = (RatingBar)convertView.findViewById(R.id.item_ratingbar);
			holder.hasGoods = (TextView)convertView.findViewById(R.id.item_hasGoods);
			holder.takeaway = (TextView)convertView.findViewById(R.id.item_takeaway);
			convertView.setTag(holder);
		} else {
			holder = (HotelViewHolder) convertView.getTag();
		}
		
		// Entries must be Restaurant instances, or this cast throws.
		Restaurant res = (Restaurant) items.get(position);
		
		holder.name.setText(res.itemName);
		holder.address.setText(res.addr);
		holder.avgPrice.setText(res.formatPriceRange());
		
		// A distance of 0 counts as not given, so it is worked out from AppUtil.cachedProfile
		// instead, which must already be set.
		if (res.distance == 0) {
			//未给出距离时，按坐标计算。
			holder.distance.setText(AppUtil.calculateDistance(AppUtil.cachedProfile.longitude, 
					AppUtil.cachedProfile.latitude, res.longitude, res.latitude));	
		} else {
			holder.distance.setText(AppUtil.formatDistance(res.distance));
		}
		
		// Each visibility is set in both branches, so a recycled row never keeps the badge state
		// of the row it showed before.
		if (res.hasGoods) {
			holder.hasGoods.setVisibility(View.VISIBLE);
		} else {
			holder.hasGoods.setVisibility(View.GONE);
		}
		
		if (showTakeaway && res.hotelType == 2) {
			holder.takeaway.setVisibility(View.VISIBLE);
		} else {
			holder.takeaway.setVisibility(View.GONE);
		}
		
		holder.ratingBar.setRating(res.totalScore);
		
		String displayUrl = res.face;
		// The face URL is requested at size "150". It becomes null when face is empty or the
		// cached setting is missing or not enabled, and the loader then gets null.
		displayUrl = AppUtil.changeImageSize(displayUrl, "150");
		displayUrl = (CommonUtils.isEmpty(res.face) || AppUtil.cachedSetting == null ||
				!AppUtil.cachedSetting.enabled) ? null : BitmapUtil.fullImageUrl(displayUrl);
		
		if (res.hotelType == 2) {
			imageLoader.displayImage(displayUrl, holder.image, takeawayImageOptions);
		} else {
			imageLoader.displayImage(displayUrl, holder.image, hotelImageOptions);
		}
		
		return convertView;
	}
	
	
}
