/*
 * Follows the request that publishes an activity from the detail screen. onStart shows a loading
 * dialog, and onError, onFinish and onSuccess all enable the submit button again. A successful
 * reply stores the new id in the model, broadcasts it so lists refresh and the publish screen
 * closes, removes the temporary image and finishes.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melberia.model.ApiResponse;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.ProgressRequestListener;
import com.melberia.vcaidan.R;

import java.io.File;

final class PublishActivityCallback implements ProgressRequestListener {

    PublishActivityCallback(final FriendBrowseActDetailActivity act) {
        super();
        activity = act;
    }

    @Override
    public final void onError(String s) {
        // The error text is shown as is.
        DialogHelper.showToast(activity.context, s);
        activity.findViewById(R.id.submit).setEnabled(true);
    }

    @Override
    public final void onFinish() {
        activity.findViewById(R.id.submit).setEnabled(true);
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public final void onProgress(int i) {
    }

    @Override
    public final void onStart() {
        LoadingDialog.show(activity.context, "正在发布活动，请稍后...", false);
    }

    @Override
    public final void onSuccess(ApiResponse apiresponse) {
        activity.findViewById(R.id.submit).setEnabled(true);
        // A reply without success leaves the screen open with submit enabled.
        if (apiresponse.success) {
            DialogHelper.showToast(activity.context, "活动发布成功!");
            Intent intent = new Intent();
            // The reply message carries the new id as decimal text, for example "57" sets id 57; a
            // non-numeric message throws NumberFormatException before any broadcast.
            activity.activityModel.id = Integer.parseInt(apiresponse.message);
            intent.putExtra("HotelActivitiesModel", activity.activityModel);
            // The same intent goes out under two actions: one updates activity lists, one finishes
            // the publish screen.
            CommonUtils.sendBroadcast((Context) activity.context, intent, "MSG_UpdateActivitiesList");
            CommonUtils.sendBroadcast((Context) activity.context, intent, "MSG_Finish_HotelPublishActivity");
            // remove the temporary image file of the published activity
            Uri uri = activity.imageUri;
            // The path is the URI's string form; delete runs only if that path exists.
            File file = new File(uri.toString());
            if (file.exists()) {
                file.delete();
            }
            // finish comes last, after the cache is cleared.
            CommonUtils.clearCache();
            activity.finish();
        }
    }

    final FriendBrowseActDetailActivity activity;
}
