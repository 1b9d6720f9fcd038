/*
 * Maps the integer codes posted to an HttpPostTask's handler onto that task's progressBar and
 * listener, and on end codes calls the LoadingDialog and LoadingDialog2 dismiss methods when the
 * task's active field is true. The codes match those of HttpRequestHandlerCallback, except that no
 * progress code is handled: 4 and any other unknown value fall to default and do nothing.
 */
package com.melberia.utils;

import android.view.View;
import android.os.Handler;
import android.os.Message;

import com.melberia.model.ApiResponse;

final class TaskHandlerCallback implements Handler.Callback
{
    final HttpPostTask	owner;

    TaskHandlerCallback(HttpPostTask paramHttpPostTask)
    {
        owner = paramHttpPostTask;
    }

    @Override
    public final boolean handleMessage(Message paramMessage)
    {
        switch (paramMessage.what)
        {
        // Unknown codes are ignored but still reported as handled.
        default:
            return true;
        // Cancel calls onFinish rather than onError and reads no ApiResponse.
        case -1:
            DialogHelper.placeholder();
            if (owner.progressBar != null)
                owner.progressBar.setVisibility(View.INVISIBLE);
            if (owner.listener != null)
                owner.listener.onFinish();
            if (owner.active)
            {
                LoadingDialog2.dismissLoading();
                LoadingDialog.dismissDialog();
            }
            return true;
        // Start shows the bar but leaves the dialogs alone.
        case 0:
            DialogHelper.placeholder();
            if (owner.progressBar != null)
                owner.progressBar.setVisibility(View.VISIBLE);
            if (owner.listener != null)
                owner.listener.onStart();
            return true;
        // obj is cast to ApiResponse, so whoever posts code 1 or 2 must attach one.
        case 1:
            DialogHelper.placeholder();
            if (owner.progressBar != null)
                owner.progressBar.setVisibility(View.INVISIBLE);
            if (owner.listener != null)
            {
                ApiResponse localApiResponse2 = (ApiResponse)paramMessage.obj;
                owner.listener.onSuccess(localApiResponse2);
            }
            if (owner.active)
            {
                LoadingDialog2.dismissLoading();
                LoadingDialog.dismissDialog();
            }
            return true;
        case 2:
            DialogHelper.placeholder();
            if (owner.progressBar != null)
                owner.progressBar.setVisibility(View.INVISIBLE);
            if (owner.listener != null)
            {
                ApiResponse localApiResponse1 = (ApiResponse)paramMessage.obj;
                owner.listener.onError(localApiResponse1.message);
            }
            if (owner.active)
            {
                LoadingDialog2.dismissLoading();
                LoadingDialog.dismissDialog();
            }
            return true;
        // No-network uses a fixed message and reads nothing from obj.
        case 3:
            DialogHelper.placeholder();
            if (owner.progressBar != null)
                owner.progressBar.setVisibility(View.INVISIBLE);
            if (owner.listener != null)
                owner.listener.onError("目前尚未联网~ 请检查网络设置。");
            if (owner.active)
            {
                LoadingDialog2.dismissLoading();
                LoadingDialog.dismissDialog();
            }
            return true;
        }
    }
}
