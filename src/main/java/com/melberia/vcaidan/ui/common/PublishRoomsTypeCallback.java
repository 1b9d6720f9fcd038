/*
 * Request listener for a scanned friend code on the scan screen. onStart shows a loading dialog
 * that each other callback dismisses. onSuccess parses the hint as a UserInfo, searches the saved
 * contacts for the same mobile number, opens FriendViewActivity with the profile and finishes the
 * scan activity. A failed response or an unparsable user restarts the camera instead.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;

import com.melberia.dao.UserDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.Contact;
import com.melberia.model.UserInfo;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.ui.friend.FriendViewActivity;

import java.util.Iterator;

final class PublishRoomsTypeCallback implements RequestListener
{
    final ScanActivity activity;

    PublishRoomsTypeCallback(ScanActivity scanactivity)
    {
        activity = scanactivity;
    }

    /**
     * An error closes the dialog and restarts the camera.
     */
    public final void onError(String s)
    {
        LoadingDialog.dismissDialog();
        activity.restartCamera(true);
    }

    public final void onFinish()
    {
        LoadingDialog.dismissDialog();
    }

    public final void onStart()
    {
        LoadingDialog.show(activity.context, "数据解析中...", false);
    }

    public final void onSuccess(ApiResponse apiresponse)
    {
        LoadingDialog.dismissDialog();
        // The server's message is shown and the camera restarted so the user can scan again; a
        // successful response with an empty hint does nothing beyond dismissing the dialog.
        if(!apiresponse.success)
        {
            apiresponse.showMessage(activity.context, 0);
            activity.restartCamera(true);
        } else
        if(!CommonUtils.isEmpty(apiresponse.hint))
        {
            UserInfo userinfo = UserInfo.fromJson(apiresponse.hint);
            if(userinfo != null)
            {
                Contact contact = null;
                // Linear search: the loop exits with contact set to the first saved contact whose
                // mobile equals userinfo.mobile, or null once the iterator runs out, so an empty
                // list gives null at once.
                Iterator iterator = UserDao.getContacts(activity.context).iterator();
                do
                {
                    if(!iterator.hasNext())
                    {
                        contact = null;
                        break;
                    }
                    contact = (Contact)iterator.next();
                } while(!userinfo.mobile.equals(contact.mobile));
label0:
                {
                    if(contact != null)
                    {
                        // A matching saved contact lends its stored name as trueName before the
                        // profile is built.
                        userinfo.trueName = contact.userName;
                        Contact  contact1 = UserInfo.toProfile(userinfo);
                        Intent intent = new Intent(activity.context, FriendViewActivity.class);
                        intent.putExtra("UserBaseModel", contact1);
                        
                        activity.startActivity(intent);
                        break label0;
                    }
                    Contact contact2 = UserInfo.toProfile(userinfo);
                    Intent intent1 = new Intent(activity.context, FriendViewActivity.class);
                    intent1.putExtra("UserBaseModel", contact2);
                    // Only the unknown-contact path marks the intent with isFromScanFriendCode.
                    intent1.putExtra("isFromScanFriendCode",true);
                    activity.startActivity(intent1);
                }
                // Reached from both branches through the labeled break, so the scan screen closes
                // after either start.
                activity.finish();
                return;
            } else
            {
                // Dismisses again although the dialog was dismissed on entry; the user then sees a
                // failure toast and can rescan.
                LoadingDialog.dismissDialog();
                DialogHelper.showToast(activity.context, "\u5F88\u62B1\u6B49\uFF01\u83B7\u53D6\u4FE1\u606F\u5931\u8D25\u3002");
                activity.restartCamera(true);
                return;
            }
        }
    }
}
