/*
 * Adds or edits a dish category: its name, sort number, an on/off switch and the weekdays on which
 * it shows. The days are stored as a 7-bit mask, Monday = 1 up to Sunday = 64. onCreate turns the
 * mask into checkboxes, and btnSave turns the checkboxes back into weekMask and posts the
 * category. The static helpers take the activity explicitly, so callback classes can delete the
 * category or return it to the caller. finishWithResult copies the last saved mask into the
 * returned Category2.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.Category2;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;
import com.melberia.view.exts.SwitchButton;

/**
 * 编辑菜品分类信息
 */
public class HotelEditGoodsTypeActivity extends Activity {
    Dialog dialog;
	Context context;
	Category2 goodsType;
	LayoutInflater inflater;
	private Restaurant userInfo;
	private EditText nameEdit, sortEdit;
	private SwitchButton enableSwitch;
	private CheckBox mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox;
	private int mode = 0; //0是添加  1是修改
	/**
	 * Holds the mask built by the last btnSave. finishWithResult reads it, so a result returned
	 * before any save carries 0.
	 */
	int weekMask = 0;

	//删除菜品分类
	static void removeGoodsType(HotelEditGoodsTypeActivity activity) {
		// Sends only the category id with the second user's token, and GoodsTypeDeleteCallback
		// handles the reply.
		new HttpPostTask(activity.context, (ProgressBar) null, new GoodsTypeDeleteCallback(activity))
				.start("RemoveGoodsType", RequestBuilder.buildIdOnlyRequest(AppUtil.cachedUser2.token, activity.goodsType.id));
	}

	//返回编辑结果
	static void finishWithResult(HotelEditGoodsTypeActivity activity) {
		Intent intent = new Intent();
		if (activity.goodsType != null) {
			activity.goodsType.showWeek = activity.weekMask;
		}
		// The returned category carries the new day mask but not the edited name or sort number.
		intent.putExtra("GoodsTypeModel", activity.goodsType);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_editgoodstype);
        this.context = this;
		this.inflater = LayoutInflater.from(this);
		this.mode = getIntent().getIntExtra("mode", 0);
		this.goodsType = (Category2) getIntent().getSerializableExtra("GoodsTypeModel");
		// These calls fill AppUtil's cached second user and cached shop. cachedShop is read on the
		// next line, and the later saves use cachedUser2's token.
		AppUtil.getSecondUser(context);
		AppUtil.getCachedShop(context);
		this.userInfo = AppUtil.cachedShop;

		CommonUtils.initWindow(this);
        this.mondayBox = (CheckBox) findViewById(R.id.Monday);
        this.tuesdayBox = (CheckBox) findViewById(R.id.Tuesday);
        this.wednesdayBox = (CheckBox) findViewById(R.id.Wednesday);
        this.thursdayBox = (CheckBox) findViewById(R.id.Thursday);
        this.fridayBox = (CheckBox) findViewById(R.id.Friday);
        this.saturdayBox = (CheckBox) findViewById(R.id.Saturday);
        this.sundayBox = (CheckBox) findViewById(R.id.Sunday);
        this.enableSwitch = (SwitchButton) findViewById(R.id.switchBtn);
        this.nameEdit = (EditText) findViewById(R.id.editText_Name);
        this.sortEdit = (EditText) findViewById(R.id.editText_SortNum);
        LoadingNavHelper.setBackButtonFinish(context);
		// The summary section is hidden only for a shop with no positive icaidanAccount whose
		// hotelType is 1.
		if (this.userInfo.icaidanAccount <= 0 && this.userInfo.hotelType == 1)
			findViewById(R.id.hasSummary).setVisibility(View.GONE);
		//设置数据
		if (this.mode == 0) {
			LoadingNavHelper.setBackArrowButton(context);
			LoadingNavHelper.setBackButtonText(context, "添加菜品分类");
		} else {
			LoadingNavHelper.setBackArrowButton(context);
			LoadingNavHelper.setBackButtonText(context, "修改菜品分类");
			LoadingNavHelper.setRightImageButton(context, R.drawable.icon_del_normal, new GoodsTypeDeleteClickListener(this));

			if (goodsType != null) {
                this.nameEdit.setText(goodsType.name);
                this.nameEdit.setSelection(goodsType.name.length());
                this.sortEdit.setText(String.valueOf(goodsType.sortNum));
                // sundry 1 turns the switch on, and btnSave writes 1 or 0 back from it.
                this.enableSwitch.setChecked(goodsType.sundry == 1);
			}
		}
		// A new category starts visible on every day.
		if (this.mode == 0) {
            this.mondayBox.setChecked(true);
            this.tuesdayBox.setChecked(true);
            this.wednesdayBox.setChecked(true);
            this.thursdayBox.setChecked(true);
            this.fridayBox.setChecked(true);
            this.saturdayBox.setChecked(true);
            this.sundayBox.setChecked(true);
		} else {
			// A stored mask of 0 is shown as every day checked rather than none.
			if (goodsType.showWeek == 0) {
                this.mondayBox.setChecked(true);
                this.tuesdayBox.setChecked(true);
                this.wednesdayBox.setChecked(true);
                this.thursdayBox.setChecked(true);
                this.fridayBox.setChecked(true);
                this.saturdayBox.setChecked(true);
                this.sundayBox.setChecked(true);
			} else {
				// Each set bit checks its day. For example, 21 = 1 + 4 + 16 checks Monday,
				// Wednesday and Friday.
				if ((goodsType.showWeek & 1) == 1)
                    this.mondayBox.setChecked(true);
				if ((goodsType.showWeek & 2) == 2)
                    this.tuesdayBox.setChecked(true);
				if ((goodsType.showWeek & 4) == 4)
                    this.wednesdayBox.setChecked(true);
				if ((goodsType.showWeek & 8) == 8)
                    this.thursdayBox.setChecked(true);
				if ((goodsType.showWeek & 16) == 16)
                    this.fridayBox.setChecked(true);
				if ((goodsType.showWeek & 32) == 32)
                    this.saturdayBox.setChecked(true);
				if ((goodsType.showWeek & 64) == 64)
                    this.sundayBox.setChecked(true);
			}
		}
	}

	public void btnSave(View view) {
		if (CommonUtils.isFastClick())
			return;
		String typeName = this.nameEdit.getText().toString();
		String number = this.sortEdit.getText().toString();
		// An empty sort field is sent as 0.
		int num = CommonUtils.isEmpty(number) ? 0 : Integer.parseInt(number);

		if (CommonUtils.isEmpty(typeName)) {
			this.nameEdit.requestFocus();
			Animation animShake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
			this.nameEdit.startAnimation(animShake);
			DialogHelper.showToast(this, "请输入菜品分类！");
			return;
		}
		HttpPostTask saveTask = new HttpPostTask(context, (ProgressBar) null, new GoodsTypeSaveCallback(this));
		// Each checked day sets its bit, from 0 on every save. For example, Monday, Wednesday and
		// Friday give 1 + 4 + 16 = 21.
		this.weekMask = 0;
		if (this.mondayBox.isChecked())
			this.weekMask |= 1;
		if (this.tuesdayBox.isChecked())
			this.weekMask |= 2;
		if (this.wednesdayBox.isChecked())
			this.weekMask |= 4;
		if (this.thursdayBox.isChecked())
			this.weekMask |= 8;
		if (this.fridayBox.isChecked())
			this.weekMask |= 16;
		if (this.saturdayBox.isChecked())
			this.weekMask |= 32;
		if (this.sundayBox.isChecked())
			this.weekMask |= 64;
		// In add mode the id is sent as 0, so the server creates a category; otherwise the
		// existing id is updated.
		saveTask.start("PublishGoodsTypeForWeekSP1", RequestBuilder.buildGoodTypeSaveRequest(AppUtil.cachedUser2.token,
				mode == 0 ? 0 : goodsType.id, typeName, num, weekMask, this.enableSwitch.isChecked() ? 1 : 0));
	}
}
