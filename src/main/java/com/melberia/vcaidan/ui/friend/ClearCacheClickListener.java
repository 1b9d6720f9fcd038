/*
 * Handles the buttons of a popup that confirms clearing caches. Every click dismisses the popup.
 * Unless the clicked view is tagged "-1", the tag of tagView picks what is cleared: "clearRecord"
 * clears the chat cache and "clearPicture" clears the picture cache.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.utils.PopupHelper;

final class ClearCacheClickListener
    implements View.OnClickListener
{
    final FriendSettingActivity activity;
    private final PopupHelper dialog;
    private final View tagView;

    ClearCacheClickListener(FriendSettingActivity friendSettingActivity, PopupHelper popupHelper, View view)
    {
        activity = friendSettingActivity;
        dialog = popupHelper;
        tagView = view;
    }

    @Override
    public final void onClick(View view)
    {
label0:
        {
            dialog.dismiss();
            // The clicked view and tagView both need non-null tags, because equals is called on
            // them. A "-1" tag ends the click right after the dismiss.
            if (!view.getTag().equals("-1"))
            {
                if (!tagView.getTag().equals("clearRecord"))
                {
                    break label0;
                }
                FriendSettingActivity.clearChatCache(activity);
            }
            return;
        }
        // Only reached when the click was not "-1" and tagView's tag was not "clearRecord". Any
        // tag other than the two handled ones clears nothing.
        if (tagView.getTag().equals("clearPicture"))
        {
            FriendSettingActivity.clearPictureCache(activity);
            return;
        } else
        {
            return;
        }
    }
}
