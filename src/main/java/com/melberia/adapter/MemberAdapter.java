package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberia.model.FriendInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of FriendInfo rows, each showing a name and an avatar through the shared image loader.
 */
public final class MemberAdapter extends BaseAdapter {
	public List items;
	private LayoutInflater inflater;
	private Context context;
	protected ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	public MemberAdapter(Context context) {
		this.items = new ArrayList();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// The return value is discarded. getView reads AppUtil.cachedSetting later, and that may
		// still be null there.
		AppUtil.getCachedSetting(this.context);
		this.imageLoader = CommonUtils.getImageLoader(this.context); 
		// The options are built once and shared by every row.
		displayOptions = CommonUtils.createImageOptions(10,new int[]{R.drawable.icon_friend});
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MemberHolder holder;
	    View row = view;
	    
	    if ( view == null ) {
	       row = this.inflater.inflate(R.layout.item_menber, null);
	       holder = new MemberHolder();
	       holder.avatar = (ImageView) row.findViewById(R.id.image);
	       holder.name = (TextView) row.findViewById(R.id.name);
	       row.setTag(holder);
	    }else {
	       holder = (MemberHolder) row.getTag();
	    }
	     FriendInfo friend = (FriendInfo) this.items.get(position);
	     holder.name.setText(friend.trueName);
	     // The face path is switched to its "150" size before it is turned into a full URL.
	     String imgUrl = AppUtil.changeImageSize(friend.face, "150");
		   // url stays null unless the face is non-empty and the cached address exists and is
		   // enabled (LoadFaceImg). The loader is called either way, so the recycled avatar is rebound for
		   // this row.
		   String url = (!CommonUtils.isEmpty(friend.face) && AppUtil.cachedSetting != null && AppUtil.cachedSetting.enabled) ? BitmapUtil.fullImageUrl(imgUrl) : null;
		   this.imageLoader.displayImage(url,holder.avatar, displayOptions);
	    
	    return row;
	}

}
