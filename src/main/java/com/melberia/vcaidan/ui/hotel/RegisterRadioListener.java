/*
 * Keeps the business-type radio pair visually in sync and records the chosen type on the register
 * page.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melberia.vcaidan.R;

/**
 * 注册页面 商家类型选择事件监听器
 */
final class RegisterRadioListener implements RadioGroup.OnCheckedChangeListener {
	private final RadioButton firstButton;
	private final RadioButton secondButton;
	private final View rootView;
	final HotelRegisterActivity activity;

	/**
	 * 构造
	 *
	 * @param activity     注册页面
	 * @param firstButton  第一个 选择按钮
	 * @param secondButton 第二个 选择按钮
	 * @param rootView     布局根控件
	 */
	RegisterRadioListener(HotelRegisterActivity activity, RadioButton firstButton,
			RadioButton secondButton, View rootView) {
		this.activity = activity;

		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.rootView = rootView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 设置两个按钮的字体为黑色
		firstButton.setTextColor(activity.context.getResources().getColor(
				R.color.black));
		// Both buttons are reset to black first, so only the newly checked one ends up green.
		secondButton.setTextColor(activity.context.getResources().getColor(
				R.color.black));

		// The checked button is looked up under rootView by the id the group reports.
		RadioButton rd = rootView.findViewById(checkedId);
		// 设置被选中文字的样式，改为绿色
		rd.setTextColor(activity.context.getResources().getColor(R.color.defaultGreen));
		// 根据选中的按钮设置商家类型
		activity.businessType = checkedId == R.id.radio0 ? 2 : 8;
	}
}
