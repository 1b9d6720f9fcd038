/*
 * On click, ends FriendCommentActivity with RESULT_OK and an intent holding "isUpdate" from
 * commentAdded and "count", which is the adapter's comment count read at click time.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class FriendCommentDoneClickListener implements View.OnClickListener {
    FriendCommentDoneClickListener(FriendCommentActivity activity) {
        this.activity = activity;
    }

    final FriendCommentActivity activity;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("isUpdate", activity.commentAdded);
        intent.putExtra("count", activity.commentAdapter.items.size());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
