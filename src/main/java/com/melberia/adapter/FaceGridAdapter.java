package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberia.model.ChatMessage;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of friend avatars with unread counts, where one cell can be highlighted.
 */
public final class FaceGridAdapter extends BaseAdapter {
    public List items = new ArrayList();
    /**
     * -1 means no cell is highlighted.
     */
    private int selectedIndex = -1;
    private Context context;
    private LayoutInflater inflater;

    public FaceGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // getView reads AppUtil.cachedSetting, which is set up here.
        AppUtil.getCachedSetting(this.context);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FaceHolder holder;

        if (convertView == null) {
            view = inflater.inflate(R.layout.item_hotelchats_face, null);
            holder = new FaceHolder((byte) 0);
            holder.faceView = (ImageView) view.findViewById(R.id.chat_face);
            holder.countView = (TextView) view.findViewById(R.id.chat_count);
            view.setTag(holder);
        } else {
            holder = (FaceHolder) view.getTag();
        }

        // Both branches set the background, so a recycled cell never keeps an old highlight.
        if (selectedIndex == position) {
            view.setBackgroundResource(R.drawable.black_alpha_btn_bg);
        } else {
            view.setBackgroundDrawable(null);
        }

        ChatMessage item = (ChatMessage) items.get(position);
        // Defaults are applied first because cells are recycled.
        holder.faceView.setBackgroundResource(R.drawable.default_face_bg_corner);
        holder.faceView.setImageResource(R.drawable.friend_default);
        if (!CommonUtils.isEmpty(item.getAvatarUrl())) {
            // The avatar loads at size "72" only when cachedSetting exists and allows image
            // loading.
            if (AppUtil.cachedSetting != null && AppUtil.cachedSetting.enabled) {
                new ImageLoadTask().loadByType(context, holder.faceView, item.getAvatarUrl(),
                        "72", 3);
            } else {
                holder.faceView.setBackgroundResource(R.drawable.default_face_bg_corner);
            }

            holder.faceView.setImageBitmap(null);
        }

        if (item.msgCount > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            // Appending "" turns the count into text. A plain int would be read as a string
            // resource id.
            holder.countView.setText(item.msgCount + "");
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        return view;
    }
}
