/*
 * Shows DictNode entries in an Android list, with each node's value as the row text and one row
 * marked as selected by its background colour. Callers fill the public items list and set
 * selectedPosition, then refresh the list so getView repaints the backgrounds.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melberia.model.DictNode;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class AreaAdapter extends BaseAdapter {
	public List<DictNode> items = new ArrayList<DictNode>();
 	private Context context;
 	private LayoutInflater inflater;
 	/**
 	 * Compared with the row position in getView: the row at this index gets the white background
 	 * and every other row the default colour.
 	 */
 	public int selectedPosition;// 选中的位置
 	
    public AreaAdapter(Context paramContext) {
        this.context = paramContext;
        this.inflater = LayoutInflater.from(this.context);
    }
 
    @Override
    public int getCount() {
        return this.items.size();
    }
 
    @Override
    public Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }
 
    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       AreaHolder holder;
       // The layout is inflated and the holder built only for a fresh row; a recycled row reuses
       // the TextView it cached through its tag.
       if (convertView == null) {
         convertView = this.inflater.inflate(R.layout.item_area, null);
         holder = new AreaHolder();
         holder.areaName = ((TextView)convertView.findViewById(R.id.areaName));
         convertView.setTag(holder);
       } else {
         holder = (AreaHolder)convertView.getTag();
       }
       if (position == selectedPosition) { // 根据位置 ，判断是否是选中的
         convertView.setBackgroundResource(R.color.white);
       } else {
         convertView.setBackgroundResource(R.color.defaultItemSelectedBg);
       }
       DictNode node = (DictNode)this.items.get(position);
       holder.areaName.setText(node.value);
       return convertView;
    }

}
