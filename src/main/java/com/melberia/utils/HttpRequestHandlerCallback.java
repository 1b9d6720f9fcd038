/*
 * Runs on the handler's thread and turns the integer codes posted by an HttpRequestTask into
 * progress bar changes, listener calls and dismiss calls. The task's constructor installs it;
 * execute posts 0 or 3, run posts -1, 1 or 2, and UploadProgressListener posts 4 with a percentage
 * in arg1. It reads the task's progressBar, listener and dismissOnEnd fields directly, so those
 * stay package-visible on the task.
 */
package com.melberia.utils;

import android.view.View;
import android.os.Handler;
import android.os.Message;

import com.melberia.model.ApiResponse;

final class HttpRequestHandlerCallback implements Handler.Callback
{

    final HttpRequestTask owner;

    HttpRequestHandlerCallback(HttpRequestTask paramHttpRequestTask)
    {
        owner = paramHttpRequestTask;
    }

    @Override
    public final boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        // Cancel hides the bar and reports onFinish rather than onError, so a cancelled request
        // ends with no result and no error text.
        case -1:
            DialogHelper.placeholder();
            if (owner.progressBar != null)
                owner.progressBar.setVisibility(View.INVISIBLE);
            if (owner.listener != null)
                owner.listener.onFinish();
            if (owner.dismissOnEnd){
                LoadingDialog2.dismissLoading();
                LoadingDialog.dismissDialog();
            }
            break;

        case 0://MsgStart
            DialogHelper.placeholder();
            if (owner.progressBar != null)
                owner.progressBar.setVisibility(View.VISIBLE);
            if (owner.listener != null)
                owner.listener.onStart();
            break;

        // msg.obj must be the ApiResponse that run filled in, because the cast here fails for
        // anything else.
        case 1: //MSG_SUCCESS
            DialogHelper.placeholder();
            if (owner.progressBar != null)
                owner.progressBar.setVisibility(View.INVISIBLE);
            if (owner.listener != null){
                ApiResponse apiResponse = (ApiResponse)msg.obj;
                owner.listener.onSuccess(apiResponse);
            }
            if (owner.dismissOnEnd)
            {
                LoadingDialog2.dismissLoading();
                LoadingDialog.dismissDialog();
            }
            break;

        case 2: //MSG_ERROR
            DialogHelper.placeholder();
            if (owner.progressBar != null)
                owner.progressBar.setVisibility(View.INVISIBLE);
            if (owner.listener != null)
            {
                ApiResponse apiResponse = (ApiResponse)msg.obj;
                owner.listener.onError(apiResponse.message);
            }
            if (owner.dismissOnEnd)
            {
                LoadingDialog2.dismissLoading();
                LoadingDialog.dismissDialog();
            }
            break;

        // No-network is posted from execute before the worker thread starts, so no ApiResponse is
        // attached and the error text is fixed here.
        case 3: // MSG_NO_NETWORK
            DialogHelper.placeholder();
            if (owner.progressBar != null)
                owner.progressBar.setVisibility(View.INVISIBLE);
            if (owner.listener != null)
                owner.listener.onError("目前尚未联网~ 请检查网络设置。");
            if (owner.dismissOnEnd)
            {
                LoadingDialog2.dismissLoading();
                LoadingDialog.dismissDialog();
            }
            break;

        // Progress leaves the dialogs alone and does not end the request; the final 1 or 2 still
        // follows.
        case 4: // MSG_PROGRESS
            int progress = msg.arg1;
            StringBuilder stringbuilder = new StringBuilder("UPLOADING===================== ");
            String strTmp = stringbuilder.append(progress).append("%").toString();

            DialogHelper.placeholder();
            if (owner.progressBar != null)
            {
                // 0 equals View.VISIBLE, so the bar is only re-shown if something hid it after the
                // start code.
                if (owner.progressBar.getVisibility() != 0)
                    owner.progressBar.setVisibility(View.VISIBLE);
                owner.progressBar.setProgress(msg.arg1);
            }
            if (owner.listener != null)
                owner.listener.onProgress(progress);
            break;
        }

        // Every code, including unknown ones, is reported as handled.
        return true;
    }
}
