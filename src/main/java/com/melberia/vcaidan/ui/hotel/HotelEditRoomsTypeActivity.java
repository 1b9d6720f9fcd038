/*
 * Lets the user add a room category or edit one (its name and sort number). onCreate reads mode (0
 * add, 1 edit) and the RoomType from the Intent; in edit mode it fills both fields and shows a
 * delete button. btn_Rooms_Save posts PublishRoomsType, the delete listener leads to
 * removeRoomsType, and finishWithResult returns roomsType to the caller under "RoomsTypeModel".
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
import android.widget.EditText;
import android.widget.ProgressBar;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.RoomType;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

/**
 * 餐饮-编辑台房分类的Activity
 */
public class HotelEditRoomsTypeActivity extends Activity {
	/**
	 * 分类名称
	 */
	private EditText nameEdit;
	/**
	 * 排序
	 */
	private EditText sortEdit;
	/**
	 * 详情-编辑-台房分类对象
	 */
	RoomType roomsType;
	// 0-添加；1-修改
	private int mode = 0;
	
	Context context;
	LayoutInflater inflater;
	/**
	 * 加载进度对话框
	 */
	Dialog loadingDialog;

	/**
	 * 删除台房分类
	 */
	static void removeRoomsType(HotelEditRoomsTypeActivity activity) {
		// Deletes by the id of the category passed in at start, so roomsType must be set.
		new HttpPostTask(activity.context, (ProgressBar) null, new RoomsTypeDeleteCallback(activity))
				.start("RemoveRoomsType", RequestBuilder.buildIdOnlyRequest(AppUtil.cachedUser2.token, activity.roomsType.id));
	}

	/**
	 * 返回编辑结果并关闭页面
	 */
	static void finishWithResult(HotelEditRoomsTypeActivity activity) {
		Intent intent = new Intent();
		intent.putExtra("RoomsTypeModel", activity.roomsType);
		activity.setResult(RESULT_OK, intent);
		activity.finish();
	}

	public void btn_Rooms_Save(View v) {
		if(CommonUtils.isNetworkUnavailable())
			return;		
		String name = nameEdit.getText().toString();
		String sortNumStr = sortEdit.getText().toString();
		// An empty sort field sends 0; an entry of "3" sends 3.
		int sort = 0;
		if(!CommonUtils.isEmpty(sortNumStr))
			sort = Integer.parseInt(sortNumStr);
		
		if (CommonUtils.isEmpty(name)) {
			nameEdit.requestFocus();
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
			nameEdit.startAnimation(shake);
			DialogHelper.showToast(this, "请输入台房分类！");
			return;
		}
		
		// 保存台房分类接口
		HttpPostTask task = new HttpPostTask(context, (ProgressBar) null, new RoomsTypeSaveCallback(this));
		// Add mode sends id 0 to create a category, while edit mode sends the existing id.
		task.start("PublishRoomsType", RequestBuilder.buildRoomTypeSaveRequest(AppUtil.cachedUser2.token, mode == 0 ? 0 : roomsType.id, name, false, sort));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_editroomstype);
		context = this;
		inflater = LayoutInflater.from(this);

		// 1：0-添加；1-修改
		mode = getIntent().getIntExtra("mode", 0);
		// 2：台房分类对象
		roomsType = (RoomType) getIntent().getSerializableExtra("RoomsTypeModel");

		CommonUtils.initWindow(this);
		nameEdit = (EditText) findViewById(R.id.edit_Room_Name);
		sortEdit = (EditText) findViewById(R.id.edit_Room_SortNum);
		
		// 页面导航
		LoadingNavHelper.setBackButtonFinish(context);
		
		if(mode == 0) {
			LoadingNavHelper.setBackArrowButton(context);
			LoadingNavHelper.setBackButtonText(context, "添加台房分类");
		}
		else {
			LoadingNavHelper.setBackArrowButton(context);
			LoadingNavHelper.setBackButtonText(context, "修改台房分类");
			// The delete icon appears only in edit mode.
			LoadingNavHelper.setRightImageButton(context, R.drawable.icon_del_normal, new RoomsTypeDeleteClickListener(this));
			// Fields are filled only when a category was passed; otherwise edit mode shows them
			// empty.
			if(roomsType != null) {
				nameEdit.setText(roomsType.name);
				nameEdit.setSelection(roomsType.name.length());
				sortEdit.setText(String.valueOf(roomsType.sortNum));
			}
		}
	}
	
}
