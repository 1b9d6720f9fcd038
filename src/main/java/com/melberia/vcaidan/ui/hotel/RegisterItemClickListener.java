/*
 * Drives the step-by-step area picker on the register page.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.melberia.dao.CityCodeDao;
import com.melberia.model.DictNode;

import java.util.ArrayList;

/**
 * 注册页面 城市选择弹出事件监听器
 */
final class RegisterItemClickListener implements AdapterView.OnItemClickListener {
	final HotelRegisterActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 餐厅注册页面
	 */
	RegisterItemClickListener(HotelRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the current list are ignored.
		if (position >= 0 && position < activity.circleList.size()) {
			// Each pick appends its name and a space, so the field ends up holding the whole
			// chosen path.
			activity.selectedText.append(activity.circleList.get(position).value);
			activity.selectedText.append(" ");
			// The picked node's code becomes the parent key for the next lookup.
			activity.selectState = activity.circleList.get(position).code;

			// 加载选中项的下级列表，无下级时结束选择
			if ((activity.circleList = (ArrayList<DictNode>) CityCodeDao.listChildCities(activity.context,
					activity.selectState)).size() == 0) {
				// No children means the pick is final: selectState becomes 1, the list is hidden,
				// and the path is shown in a disabled input.
				activity.selectState = 1;
				// 清空listView原有数据
				activity.listView.setAdapter(null);
				// 隐藏布局
				activity.listView.setVisibility(View.GONE);
				// 显示输入框
				activity.inputEdit.setVisibility(View.VISIBLE);
				// 设置输入框为不可编辑
				activity.inputEdit.setEnabled(false);
				activity.inputEdit.setText(activity.selectedText.toString());
			} else {
				// The children become the list shown for the next pick.
				activity.showBusinessCircles();
			}
		}
	}
}
