/*
 * Handles the confirm tap when adding a friend. The name comes from the edit box, or from the
 * contact's existing userName when the box is empty. The contact is added to the device under that
 * name and saved through UserDao. AddFriendRunnable is then posted to run 1.5 seconds later.
 */
package com.melberia.vcaidan.ui.hotel;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.melberia.dao.UserDao;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

// Android OS -> OnClick()
final class AddFriendClickListener implements View.OnClickListener {
    /**
     * Package-visible so AddFriendRunnable can reach this activity's context and finish it.
     */
    final HotelCodeActivity activity;
    private final EditText editText;
    private final com.melberia.model.Contact model;

    AddFriendClickListener(HotelCodeActivity act, EditText text, com.melberia.model.Contact contact) {
        activity = act;
        editText = text;
        model = contact;
    }

    @Override
    public final void onClick(View view) {
        // 输入为空时使用原用户名
        String newName;
        if (!CommonUtils.isEmpty(editText.getText().toString())) {
            newName = editText.getText().toString();
        } else {
            CommonUtils.isEmpty(model.userName);
            newName = model.userName;
        }
        // 添加联系人
        DialogHelper.addContact(activity.context, newName, model.mobile);
        // 保存好友
        UserDao.saveUser(activity.context, model);
        // 延时跳转
        new Handler().postDelayed(new AddFriendRunnable(this, model, newName), 1500L);
    }
}
