/*
 * Settings screen with four switches and two cache-clearing options. onCreate loads the stored
 * settings into the switches, then attaches this activity as their listener. Each switch change is
 * saved at once. The chat and order warning flags are stored through CommonUtils, while the face
 * and goods-view flags are written into AppUtil.cachedSetting and saved through UserSettingDao.
 * Each clear option tags the clicked view and opens one shared popup, and onPopupShow gives every
 * popup button a ClearCacheClickListener.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.melberia.dao.UserSettingDao;
import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.LoginSession;
import com.melberia.model.UserInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.PopupHelper;
import com.melberia.utils.PopupShowListener;
import com.melberia.vcaidan.R;
import com.melberia.view.exts.SwitchButton;

/**
 * 设置
 */
public class FriendSettingActivity extends Activity implements PopupShowListener, CompoundButton.OnCheckedChangeListener {
  private SwitchButton chatWarnSwitch;
  private SwitchButton orderWarnSwitch;
  private SwitchButton faceSwitch;
  private SwitchButton goodsViewSwitch;
  Context context;
  private PopupHelper popupHelper;
  private LayoutInflater inflater;

  // Deletes the current user's chat messages and live messages, then the cached chat files
  static void clearChatCache(FriendSettingActivity activity) {
    LoginSession user = AppUtil.getCurrentUser(activity.context);
    // With no logged-in user nothing is deleted and no toast appears.
    if (user != null) {
      // Each delete opens its own writable database and closes it in finally, so a SQLException in
      // the first delete still leaves the second one to run.
      SQLiteDatabase msgDb = new CaidanOpenHelper(activity.context).getWritableDatabase();
      try {
        // The user id is bound twice so that rows where the user is either sender or receiver are
        // removed, but only for MsgType 5, 6 or 7.
        msgDb.execSQL("delete from PushMsgs where (MsgType=5 or MsgType=6 or MsgType=7) and (FromID=? or ToID=?)",
            new Object[] { user.userId, user.userId });
      } catch (SQLException e) {
        e.getMessage();
        DialogHelper.placeholder();
      } finally {
        msgDb.close();
      }
      SQLiteDatabase liveDb = new CaidanOpenHelper(activity.context).getWritableDatabase();
      try {
        liveDb.execSQL("delete from LiveMsg where ForUserID=?", new Object[] { user.userId });
      } catch (SQLException e) {
        e.getMessage();
        DialogHelper.placeholder();
      } finally {
        liveDb.close();
      }
      // The broadcast goes out only after both deletes, so a receiver reloading the live list sees
      // the rows already gone.
      CommonUtils.sendBroadcast(activity.context, "MSG_updateLiveAdapterList");
      activity.clearDirectory(CommonUtils.cachePath);
      DialogHelper.showToast(activity.context, "清除聊天缓存成功！");
    }
  }

  /**
   * Every clear goes through a new DeleteFileTask for the given path.
   */
  final void clearDirectory(String path) {
    new DeleteFileTask(this, path).execute(new Integer[] { 0 });
  }

  static void clearPictureCache(FriendSettingActivity activity) {
    // Both folders sit under the app's internal files directory, and each is handed to its own
    // DeleteFileTask.
    activity.clearDirectory(activity.context.getFilesDir().getPath() + "/Content/Uploads");
    activity.clearDirectory(activity.context.getFilesDir().getPath() + "/HotelImage");
    DialogHelper.showToast(activity.context, "清除图片缓存成功！");
  }

  @Override
  public final void onPopupShow(PopupHelper paramn, View paramView1, View paramView2) {
    // Walks exactly two levels: every direct child of MyPopupWindow is cast to LinearLayout, and
    // every Button among its children is wired, so a non-LinearLayout child would throw
    // ClassCastException.
    LinearLayout localLinearLayout = (LinearLayout)paramView2.findViewById(R.id.MyPopupWindow);
    for (int i = 0; ; i++) {
      if (i >= localLinearLayout.getChildCount()) {
        return;
      }
      for (int j = 0; j < ((LinearLayout)localLinearLayout.getChildAt(i)).getChildCount(); j++) {
        View localView = ((LinearLayout)localLinearLayout.getChildAt(i)).getChildAt(j);
        if ((localView instanceof Button)) {
          // Each button gets its own listener carrying the popup helper and paramView1.
          localView.setOnClickListener(new ClearCacheClickListener(this, paramn, paramView1));
        }
      }
    }
  }

  /**
   * Both options open the same popup, and the tag on the clicked view ("clearRecord" or
   * "clearPicture") is what tells them apart; any other id is ignored.
   */
  public void clickOption(View paramView) {
    switch (paramView.getId()) {
    case R.id.clearRecord:
      paramView.setTag("clearRecord");
      popupHelper.show(paramView);
      break;
    case R.id.clearPicture:
      paramView.setTag("clearPicture");
      popupHelper.show(paramView);
      break;
    default:
      break;
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    if (paramCompoundButton.equals(chatWarnSwitch)) {
      if (chatWarnSwitch.isChecked())
        CommonUtils.putBoolean(context, "isVcaidanChatMsgWarning", true);
      else {
        CommonUtils.putBoolean(context, "isVcaidanChatMsgWarning", false);
      }
    }
    if (paramCompoundButton.equals(orderWarnSwitch)) {
      if (orderWarnSwitch.isChecked())
        CommonUtils.putBoolean(context, "isVcaidanOrderMsgWarning", true);
      else {
        CommonUtils.putBoolean(context, "isVcaidanOrderMsgWarning", false);
      }
    }
    if (paramCompoundButton.equals(faceSwitch)) {
      if (faceSwitch.isChecked())
        AppUtil.cachedSetting.enabled = true;
      else {
        AppUtil.cachedSetting.enabled = false;
      }
      // The whole cached setting object is saved, not just the changed field.
      UserSettingDao.updateUserSetting(context, AppUtil.cachedSetting);
    }
    if (paramCompoundButton.equals(goodsViewSwitch)) {
      if (goodsViewSwitch.isChecked())
        AppUtil.cachedSetting.checked = true;
      else {
        AppUtil.cachedSetting.checked = false;
      }
      UserSettingDao.updateUserSetting(context, AppUtil.cachedSetting);
    }
    // Any switch change, including the face and goods switches, sets this flag to true.
    CommonUtils.putBoolean(context, "hasSetCustomMsgWarning", true);
    DialogHelper.placeholder();
  }

  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_friend_setting);
    context = this;
    // Loads AppUtil.cachedSetting, which the face and goods switches read below.
    AppUtil.getCachedSetting(context);
    inflater = LayoutInflater.from(context);
    chatWarnSwitch = ((SwitchButton)findViewById(R.id.chatWarn));
    orderWarnSwitch = ((SwitchButton)findViewById(R.id.orderWarn));
    faceSwitch = ((SwitchButton)findViewById(R.id.showFace));
    goodsViewSwitch = ((SwitchButton)findViewById(R.id.showGoodsView));
    LoadingNavHelper.setBackArrowButton(context);
    LoadingNavHelper.setBackButtonText(context, "设置");
    if (CommonUtils.getBoolean(context, "isVcaidanChatMsgWarning"))
      chatWarnSwitch.setChecked(true);
    else {
      chatWarnSwitch.setChecked(false);
    }
    if (CommonUtils.getBoolean(context, "isVcaidanOrderMsgWarning"))
      orderWarnSwitch.setChecked(true);
    else {
      orderWarnSwitch.setChecked(false);
    }
    // A null cachedSetting shows both the face and goods switches as off.
    if ((AppUtil.cachedSetting != null) && (AppUtil.cachedSetting.enabled))
      faceSwitch.setChecked(true);
    else {
      faceSwitch.setChecked(false);
    }
    if ((AppUtil.cachedSetting != null) && (AppUtil.cachedSetting.checked))
      goodsViewSwitch.setChecked(true);
    else {
      goodsViewSwitch.setChecked(false);
    }
    // The listeners are attached only after the initial setChecked calls, so loading the saved
    // state fires none of this activity's save logic.
    chatWarnSwitch.setOnCheckedChangeListener(this);
    orderWarnSwitch.setOnCheckedChangeListener(this);
    faceSwitch.setOnCheckedChangeListener(this);
    goodsViewSwitch.setOnCheckedChangeListener(this);
    // Created last, with this activity as listener, so onPopupShow can wire the popup
    // buttons.
    popupHelper = new PopupHelper(inflater, R.layout.popup_friend_cleardata, this);
  }
}
