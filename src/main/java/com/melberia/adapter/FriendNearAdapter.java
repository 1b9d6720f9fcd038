/*
 * Binds a list of Contact records to rows of the nearby-friends list. getView inflates
 * item_friend_near only when no recycled row is passed in, caches its five child views in a
 * ViewHolder stored as the row's tag, and fills the name, nickname and signature from the Contact
 * at that position. Callers fill or replace the public items list, and the adapter reads it on
 * every getCount and getView call. Head images load only when the setting cached by the
 * constructor exists and is enabled.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberia.model.Contact;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

//好友(附近的人)列表适配器
public final class FriendNearAdapter extends BaseAdapter {
    private Context context;
    //列表数据
    public List items = new ArrayList();
    private LayoutInflater inflater;

    public FriendNearAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Called before any row is drawn; getView reads AppUtil.cachedSetting to decide whether
        // head images are loaded.
        AppUtil.getCachedSetting(this.context);
    }

    @Override
    public final int getCount() {
        // A null list reports zero rows, so the list widget never asks getView for a row from it.
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int i) {
        if (this.items != null) {
            return this.items.get(i);
        }
        return null;
    }

    @Override
    public final long getItemId(int i) {
        // The row position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return (long) i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available; otherwise the holder built for that row
        // is taken back from its tag, so findViewById runs once per row view.
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_friend_near, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.near_user_name);
            viewHolder.distance = (TextView) view.findViewById(R.id.near_user_distance);
            viewHolder.time = (TextView) view.findViewById(R.id.near_user_time);
            viewHolder.signature = (TextView) view.findViewById(R.id.near_user_signature);
            viewHolder.head = (ImageView) view.findViewById(R.id.near_user_head);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Contact contact = (Contact) this.items.get(position);
        // Falls back to the mobile number when the user name is empty.
        if (!CommonUtils.isEmpty(contact.userName)) {
            viewHolder.name.setText(contact.userName);
        } else {
            viewHolder.name.setText(contact.mobile);
        }
        viewHolder.distance.setVisibility(View.GONE);
        viewHolder.time.setText(contact.nickname);
        if (!CommonUtils.isEmpty(contact.tagOrSign)) {
            viewHolder.signature.setText(contact.tagOrSign);
            viewHolder.signature.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the signature line takes up.
            viewHolder.signature.setVisibility(View.INVISIBLE);
        }

        String imageUrl = contact.face;

        boolean enabledFlag = AppUtil.touchScrolling;
        // An empty URL, a missing cached setting or a disabled setting each show the default head
        // drawable instead of starting a load.
        if (CommonUtils.isEmpty(imageUrl) || AppUtil.cachedSetting == null || !AppUtil.cachedSetting.enabled) {
            viewHolder.head.setBackgroundResource(R.drawable.friend_default);

        } else {
            new ImageLoadTask().loadByType(this.context, viewHolder.head, imageUrl, "72", 3);
        }
        return view;
    }
}
