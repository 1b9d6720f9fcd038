/*
 * Binds UserInfo entries to nearby-user rows showing name, last-online time as relative text,
 * distance, signature and avatar. The constructor loads the cached setting through AppUtil, and
 * getView reads that setting to decide whether avatars are fetched. getCount returns 0 for a null
 * items list, so no row is requested then.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberia.model.UserInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class NearFriendAdapter extends BaseAdapter {
	//要展示的条目。
	public List items = new ArrayList();
	private Context context;
	private LayoutInflater inflater;
	
	public NearFriendAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		AppUtil.getCachedSetting(this.context);
	}
	
	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}
	
	@Override
	public final Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		NearFriendViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friend_near, null);
			holder = new NearFriendViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.near_user_name);
			holder.distance = (TextView)convertView.findViewById(R.id.near_user_distance);
			holder.time = (TextView)convertView.findViewById(R.id.near_user_time);
			holder.signature = (TextView)convertView.findViewById(R.id.near_user_signature);
			holder.image = (ImageView)convertView.findViewById(R.id.near_user_head);
			convertView.setTag(holder);
		} else {
			holder = (NearFriendViewHolder) convertView.getTag();
		}
		
		UserInfo friend = (UserInfo) items.get(position);
		
		holder.name.setText(friend.trueName);
		// lastOnlineDate is parsed with a null pattern argument and turned into relative text.
		// When it is empty, the time view is made INVISIBLE, so the row keeps its layout.
		if (!CommonUtils.isEmpty(friend.lastOnlineDate)) {
			String timeTip = CommonUtils.formatRelativeTime(CommonUtils.parseDate(friend.lastOnlineDate, null));
			holder.time.setText(timeTip);
			holder.time.setVisibility(View.VISIBLE);
		} else {
			holder.time.setVisibility(View.INVISIBLE);
		}
		
		// distance is formatted as given, with no fallback when it is 0.
		holder.distance.setText(AppUtil.formatDistance(friend.distance));
		
		// GONE removes the signature line from the layout entirely, unlike the time view, which
		// only turns INVISIBLE.
		if (CommonUtils.isEmpty(friend.introduction)) {
			holder.signature.setVisibility(View.GONE);
		} else {
			holder.signature.setText(friend.introduction);
			holder.signature.setVisibility(View.VISIBLE);
		}
		
		boolean flag2 = AppUtil.touchScrolling;
		
		String displayUrl = friend.face;
		
		// The avatar is fetched at size "72" only with a non-empty face and avatars switched on in
		// the settings. Otherwise the default is set as the view's background.
		if (!CommonUtils.isEmpty(displayUrl) && AppUtil.cachedSetting != null &&
				AppUtil.cachedSetting.enabled) {
			// A new ImageLoadTask is made for each bind. loadByType receives the context, the
			// target view, the URL, the size "72" and the type 3.
			ImageLoadTask imageTask = new ImageLoadTask();
			imageTask.loadByType(context, holder.image, displayUrl, "72", 3);
		} else {
			//无头像时显示默认头像。
			holder.image.setBackgroundResource(R.drawable.friend_default);
		}
		
		return convertView;
	}
	
}
