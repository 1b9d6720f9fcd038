/*
 * Drives step-by-step area selection in HotelAccountActivity. Each tapped area's value is appended
 * to selectedAreaText, followed by a space, and its code becomes the parent for the next
 * child-city lookup. When the chosen area has no children, the option list is hidden and the
 * accumulated text is shown in a disabled input. Otherwise the children are loaded as the next
 * options.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.melberia.dao.CityCodeDao;
import com.melberia.model.DictNode;

import java.util.ArrayList;

/**
 * 列表选项点击事件
 */
final class HotelAccountItemClickListener3 implements AdapterView.OnItemClickListener
{
	final HotelAccountActivity activity;
	
	HotelAccountItemClickListener3(HotelAccountActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		//处理当前区域选择
		if (position >= 0 && position < activity.areaList.size())
		{
			activity.selectedAreaText.append(activity.areaList.get(position).value);
			activity.selectedAreaText.append(" ");
			
			activity.areaSelectStep = activity.areaList.get(position).code;
			// areaList is replaced by the children of the chosen code, so later clicks index into
			// the new list.
			activity.areaList = (ArrayList<DictNode>)CityCodeDao.listChildCities(activity.context, activity.areaSelectStep);
			
			if (activity.areaList.size() == 0)
			{
				// areaSelectStep is reset to 1 before the list is cleared.
				activity.areaSelectStep = 1;
				activity.optionList.setAdapter(null);
				
				activity.optionList.setVisibility(View.GONE);				
				activity.editInput.setVisibility(View.VISIBLE);
				activity.editInput.setEnabled(false);
				activity.editInput.setText(activity.selectedAreaText.toString());
				
				return;
			}
			//显示当前子ID地区列表
			activity.loadAreaOptions();
		}
	}

}
