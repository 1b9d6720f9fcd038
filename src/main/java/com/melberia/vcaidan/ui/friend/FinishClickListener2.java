/*
 * Click listener that finishes the FriendSelectRoomsActivity it holds, whichever view was clicked.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class FinishClickListener2
    implements View.OnClickListener
{
    final FriendSelectRoomsActivity activity;

    FinishClickListener2(FriendSelectRoomsActivity friendSelectRoomsActivity)
    {
        activity = friendSelectRoomsActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
