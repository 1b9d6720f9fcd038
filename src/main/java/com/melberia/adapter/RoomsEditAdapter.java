/*
 * Lists rooms for editing, with the room number as the title and an optional remark. Each row is
 * tagged with its position under R.id.position, so handlers on the row can find its RoomItem in
 * items.
 */
package com.melberia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melberia.model.RoomItem;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class RoomsEditAdapter extends BaseAdapter {
	public List items = new ArrayList();
	private LayoutInflater inflater;
	private Context context = null;
	
	public RoomsEditAdapter(Context context) {
	   this.context = context;
	}
	
	@Override
	public int getCount() {
	    return items.size();
	}
	
	@Override
	public Object getItem(int position) {
	    return this.items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
	    // Returns the room's own id, so the list's item id follows the room rather than its
	    // position.
	    return ((RoomItem)items.get(position)).id;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
	  RoomsEditHolder holder;
	  View row = view;
	  if ( view == null) {
	   // The inflater is created on the first fresh row instead of in the constructor.
	   this.inflater = LayoutInflater.from(context);
	   row = inflater.inflate(R.layout.item_rooms_edit,null);
	   holder = new RoomsEditHolder();
	   holder.title = (TextView)row.findViewById(R.id.item_title);
	   holder.desc = (TextView)row.findViewById(R.id.item_desc);
	   row.setTag(holder);
	  } else {
	   holder = (RoomsEditHolder)row.getTag();
	  }
	  Resources res = this.context.getResources();
	  res.getDimension(R.dimen.dp10);
	  res.getDimension(R.dimen.dp5);
	  RoomItem item = (RoomItem)items.get(position);
	  holder.title.setText(item.itemNum);
	  if (!CommonUtils.isEmpty(item.remark)) {
	        holder.desc.setText(item.remark);
	        holder.desc.setVisibility(View.VISIBLE);
	  }else{
	        holder.desc.setVisibility(View.GONE);
	  }
	  // The position tag is reset on every bind, because a recycled row may still carry another
	  // row's position.
	  row.setTag(R.id.position, position);
	  return row;
	}
}
