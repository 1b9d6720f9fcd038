/*
 * Confirm handler of a password dialog. It reads the EditText and the Dialog stored as tags on the
 * clicked view and refuses input shorter than six characters. Otherwise it sends a
 * ValidatePassWord request with the cached user's token, then closes the dialog and hides the
 * keyboard.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.vcaidan.R;

final class PasswordConfirmListener2
    implements View.OnClickListener
{
    final FriendTakeOrScanOrderDetailActivity activity;

    PasswordConfirmListener2(FriendTakeOrScanOrderDetailActivity friendTakeOrScanOrderDetailActivity)
    {
        activity = friendTakeOrScanOrderDetailActivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Both objects must have been attached to the clicked view with setTag under these ids.
        // The dialog may be absent, but the EditText may not.
        EditText passwordEdit = (EditText)view.getTag(R.id.tagForInputPasswordHintText);
        Dialog dialog = (Dialog)view.getTag(R.id.tagForInputPasswordDialog);
        // Five characters are refused with a toast and the dialog stays open; six or more pass.
        if (passwordEdit.getText().toString().length() < 6)
        {
            ToastHelper.show(activity.context, "\u5bc6\u7801\u5c0f\u4e8e\u516d\u4f4d\u6570\uff01", 0);
            return;
        }
        // Each valid confirm replaces any earlier ServiceRequester with a new one.
        // AppUtil.cachedUser must be set, because its token goes into the request.
        activity.requestHelper = new ServiceRequester(activity.context, activity.requestQueue, activity, null, (byte) 0);
        activity.requestHelper.setLoadingOptions("\u6b63\u5728\u6821\u9a8c\u5bc6\u7801\uff0c\u8bf7\u7a0d\u540e...", activity.progressBar, false, (Button)activity.findViewById(R.id.cancel));
        activity.requestHelper.requestPayment("ValidatePassWord", AppUtil.cachedUser.token, passwordEdit.getText().toString());
        if (dialog != null)
        {
            dialog.dismiss();
        }
        // The entered password is stored on the activity only after the request has been sent.
        activity.password = passwordEdit.getText().toString();
        CommonUtils.hideKeyboard((Context) activity.context);
    }
}
