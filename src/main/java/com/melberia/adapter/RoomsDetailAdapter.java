/*
 * Lists rooms with the room number as the title, an optional remark and a picture. A room without
 * a picture shows a default image. Otherwise the picture is fetched through ImageLoadTask only
 * when the cached setting's checked flag is set, and a placeholder shows meanwhile.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberia.model.RoomItem;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class RoomsDetailAdapter extends BaseAdapter {
	public List listItem = new ArrayList();
	private LayoutInflater inflater;
	private Context context = null;
	
	public RoomsDetailAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return listItem.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, in line with hasStableIds returning false, so the list cannot
		// track rows by id.
		return 0;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
	    RoomsDetailHolder holder;
	    View row = view;
	    
	    if ( view == null ) {
	       row = this.inflater.inflate(R.layout.item_hotel_addroomsdetail,null);
	       holder = new RoomsDetailHolder();
	       holder.image = (ImageView)row.findViewById(R.id.item_img);
	       holder.title = (TextView)row.findViewById(R.id.item_title);
	       holder.desc = (TextView)row.findViewById(R.id.item_desc);
	       row.setTag(holder);
	    }else {
	       holder = (RoomsDetailHolder)row.getTag();
	    }
	    // listItem elements must be RoomItem; itemNum becomes the row title.
	    RoomItem item = (RoomItem)listItem.get(position);
	    holder.title.setText(item.itemNum);
	    String itemimg = item.pictures;
	    holder.image.setVisibility(View.VISIBLE);
	    if (CommonUtils.isEmpty(itemimg)) {
	        holder.image.setImageResource(R.drawable.default_rooms);
	        holder.image.setBackgroundResource(R.drawable.gray_corner);
	    }else{
	    	 // AppUtil.cachedSetting must already be set when any room has a picture. With loading
	    	 // on, the task is started for the "small" variant and a transparent image is shown
	    	 // meanwhile.
	    	 if (AppUtil.cachedSetting.checked) {
		        ImageLoadTask loader = new ImageLoadTask();
		        loader.loadByType(context, holder.image, itemimg, "small", 5);
		        holder.image.setImageResource(R.drawable.transparent_goods);
		      } else{
		        holder.image.setImageResource(R.drawable.gray_corner);
		      }
	    }
	    // An empty or missing remark hides the description with GONE, so a recycled row never
	    // shows the remark of a previous room.
	    if (!CommonUtils.isEmpty(item.remark)) {
	        holder.desc.setText(item.remark);
	        holder.desc.setVisibility(View.VISIBLE);
	    }else{
	        holder.desc.setVisibility(View.GONE);
	    }
	    
	    return row;
	}
}
