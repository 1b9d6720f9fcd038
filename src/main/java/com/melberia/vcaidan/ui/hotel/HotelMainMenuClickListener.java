/*
 * Routes taps on the main-screen side menu by matching each entry's value string to an action. The
 * about entry opens without a login check, and every other entry must first pass
 * CommonUtils.checkLogin; many then start an activity. Order management is further gated on the
 * cached shop's verification state. Exit builds a confirm dialog in the activity's shared dialog
 * field, and ExitDialogCancelListener and ExitDialogConfirmListener handle its buttons through
 * this listener.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.model.NamedItem;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.AboutActivity;
import com.melberia.vcaidan.ui.friend.FriendFeedbackActivity;
import com.melberia.vcaidan.ui.friend.FriendMyPhotoActivity;
import com.melberia.vcaidan.wxapi.PayAccountManageActivity;

/**
 * 菜单项点击事件
 */
final class HotelMainMenuClickListener implements AdapterView.OnItemClickListener
{
	final HotelMainActivity activity;
	
	private HotelMainMenuClickListener(HotelMainActivity activity)
	{
		this.activity = activity;
	}

	HotelMainMenuClickListener(HotelMainActivity activity, byte unused)
	{
		this(activity);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{					
		// The tapped position is shifted down by one before indexing menuAdapter.items, so
		// position 1 maps to item 0.
		NamedItem menu = (NamedItem)activity.menuAdapter.items.get(position - 1);
		
		if (menu.value.equals("about"))
		{
			Intent activityIntent = new Intent(activity.context, AboutActivity.class);		
			activity.startActivity(activityIntent);
			return;
		}
		
		// Every other entry requires checkLogin with level 1; on failure the click does
		// nothing more here.
		if (!CommonUtils.checkLogin(activity.context, AppUtil.cachedUser2, 1))
		{
			return;
		}
		
		// business is tested in its own if, apart from the else-if chain below; because the values
		// differ, only one branch runs. business opens HotelSettingActivity, the same screen as
		// setting.
		if (menu.value.equals("business"))
		{
			Intent activityIntent = new Intent(activity.context, HotelSettingActivity.class);		
			activity.startActivity(activityIntent);
		}		
		
		if (menu.value.equals("order"))
		{
			// Orders open only when verifyState is 1 or 2; any other value shows the toast
			// instead.
			if (AppUtil.cachedShop.verifyState != 1 && AppUtil.cachedShop.verifyState != 2)
			{
				DialogHelper.showToast(activity.context, "您所注册的商家未经过验证，验证后才能管理自己的订单哦~");
			}
			else
			{
				Intent activityIntent = new Intent(activity.context, HotelOrderHomeActivity.class);		
				activity.startActivity(activityIntent);
			}
		}
		else if (menu.value.equals("blog"))
		{
		
		}
		else if (menu.value.equals("album"))
		{
			Intent activityIntent = new Intent(activity.context, FriendMyPhotoActivity.class);
			activity.startActivity(activityIntent);
		}
		else if (menu.value.equals("account"))
		{
			Intent activityIntent = new Intent(activity.context, HotelAccountActivity.class);
			activity.startActivity(activityIntent);
		} 
		else if (menu.value.equals("wallet"))
		{
			Intent activityIntent = new Intent(activity.context, PayAccountManageActivity.class);
			activity.startActivity(activityIntent);
		}
		else if (menu.value.equals("setting"))
		{
			Intent activityIntent = new Intent(activity.context, HotelSettingActivity.class);		
			activity.startActivity(activityIntent);
		}	
		else if (menu.value.equals("NFC"))
		{
			Intent activityIntent = new Intent(activity.context, HotelWriteNFCActivity.class);		
			activity.startActivity(activityIntent);
		}				
		else if (menu.value.equals("feedback"))
		{
			Intent activityIntent = new Intent(activity.context, FriendFeedbackActivity.class);		
			activity.startActivity(activityIntent);
		}				
		else if (menu.value.equals("exit"))
		{
			// A fresh dialog is built on each exit tap and replaces whatever activity.dialog held.
			// The two button listeners reach it through parent.activity.dialog, so this assignment
			// must happen before they run.
			View dialogView = activity.inflater.inflate(R.layout.dialog_enter_or_cancel, null);
			activity.dialog = new Dialog(activity.context, R.style.MyDialog);
			// Touching outside closes the dialog with the same result as pressing cancel.
			activity.dialog.setCanceledOnTouchOutside(true);
			activity.dialog.setContentView(dialogView); 		
			TextView titleView = (TextView)dialogView.findViewById(R.id.dialog_title); 
			titleView.setText("您确定要退出吗?");
			
			final Button cancelButton = (Button)dialogView.findViewById(R.id.dialog_cancel);
			final Button enterButton = (Button)dialogView.findViewById(R.id.dialog_enter);
				
			activity.dialog.show();
				
			// The button handlers are attached after show() and receive this listener so they can
			// reach the activity.
			cancelButton.setOnClickListener(new ExitDialogCancelListener(HotelMainMenuClickListener.this));
		
			enterButton.setOnClickListener(new ExitDialogConfirmListener(HotelMainMenuClickListener.this));
		}
	}	
}
