/*
 * Turns a byte count into a percentage of the task's contentLength and posts it as code 4; for
 * example 512 of 2048 bytes gives arg1 25.
 */
package com.melberia.utils;

import android.os.Message;

final class UploadProgressListener implements ProgressListener
{

    final HttpRequestTask owner;

    UploadProgressListener(HttpRequestTask paramHttpRequestTask)
    {
        owner = paramHttpRequestTask;
    }

    @Override
    public final void onProgress(long paramLong)
    {
        Message localMessage = owner.handler.obtainMessage();
        localMessage.what = 4;
        localMessage.arg1 = ((int)(100.0F * ((float)paramLong / (float)owner.contentLength)));
        owner.handler.sendMessage(localMessage);
    }
}
