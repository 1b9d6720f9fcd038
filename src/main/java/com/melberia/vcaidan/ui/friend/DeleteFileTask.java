/*
 * AsyncTask that deletes filePath and everything beneath it through FileUtils.deleteRecursively,
 * then reports no result.
 */
package com.melberia.vcaidan.ui.friend;

import android.os.AsyncTask;

import com.melberia.utils.FileUtils;

import java.io.File;

final class DeleteFileTask extends AsyncTask
{
    final FriendSettingActivity activity;
    private final String filePath;

    DeleteFileTask(FriendSettingActivity friendSettingActivity, String path)
    {
        activity = friendSettingActivity;
        filePath = path;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // Runs on the task's background thread, so deleting a large directory tree does not block
        // the UI thread.
        FileUtils.deleteRecursively(new File(filePath));
        return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        super.onPostExecute(result);
    }
}
