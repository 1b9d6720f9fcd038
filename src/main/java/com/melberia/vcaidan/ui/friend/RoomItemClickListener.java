/*
 * Turns a tap in FriendSelectRoomsActivity's room list into the chosen room.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.RoomItem;

/**
 * Copies the tapped room's agent id, id and number onto the activity, then calls returnSelectedRoom. A
 * null entry is ignored.
 */
final class RoomItemClickListener
    implements AdapterView.OnItemClickListener
{
    final FriendSelectRoomsActivity activity;

    private RoomItemClickListener(FriendSelectRoomsActivity friendSelectRoomsActivity)
    {
        activity = friendSelectRoomsActivity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    RoomItemClickListener(FriendSelectRoomsActivity friendSelectRoomsActivity, byte unused)
    {
        this(friendSelectRoomsActivity);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        RoomItem room = (RoomItem)activity.roomAdapter.items.get(position);
        if (room != null)
        {
            activity.selectedAid = room.agentId;
            activity.selectedId = room.id;
            activity.selectedRoomName = room.itemNum;
            FriendSelectRoomsActivity.returnSelectedRoom(activity);
        }
    }
}
