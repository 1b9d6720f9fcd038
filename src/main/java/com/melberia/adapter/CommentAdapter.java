/*
 * Binds a list of Review objects to rows of an AdapterView. getView inflates item_friend_comment
 * only when no recycled row is offered, keeps the looked-up child views in a CommentHolder stored
 * as the row's tag, and then fills in the avatar, user name, content, star rating and time for the
 * review at that position. The adapter never changes items itself, so callers fill that list and
 * refresh the widget.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberia.model.Review;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.HtmlText;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class CommentAdapter extends BaseAdapter {

    /**
     * Raw list that must hold only Review objects: getView casts each entry, so an entry of any
     * other type throws ClassCastException.
     */
    public List items = new ArrayList();
    protected ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private LayoutInflater inflater;
    private Context context;

    public CommentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // The return value is discarded; getView reads AppUtil.cachedSetting directly when
        // deciding whether to load avatars.
        AppUtil.getCachedSetting(this.context);
        imageLoader = CommonUtils.getImageLoader(this.context);
        displayOptions = CommonUtils.createImageOptions(10, new int[]{R.drawable.icon_friend});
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
        // The position doubles as the id, so an id follows the row position rather than the
        // review.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CommentHolder holder;

        // A null convertView means no row can be recycled, so the layout is inflated and its child
        // views are looked up once; recycled rows get the holder back from the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_friend_comment, null);
            holder = new CommentHolder(this, (byte) 0);
            holder.faceView = (ImageView) view.findViewById(R.id.item_face);
            holder.usernameView = (TextView) view.findViewById(R.id.item_username);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.item_ratingbar);
            holder.contentView = (TextView) view.findViewById(R.id.item_context);
            holder.timeView = (TextView) view.findViewById(R.id.item_time);
            view.setTag(holder);
        } else {
            holder = (CommentHolder) view.getTag();
        }

        Review item = (Review) items.get(position);
        // The size-150 variant of the face URL is expanded to a full URL only when the review has
        // a face and the cached setting exists and is enabled; in every other case the image
        // loader receives a null URL.
        String faceUrl = AppUtil.changeImageSize(item.face, "150");
        if (!CommonUtils.isEmpty(item.face) && AppUtil.cachedSetting != null && AppUtil.cachedSetting.enabled) {
            faceUrl = BitmapUtil.fullImageUrl(faceUrl);
        } else {
            faceUrl = null;
        }
        imageLoader.displayImage(faceUrl, holder.faceView, displayOptions);
        holder.usernameView.setText(item.byUserName);
        // The content is shown as the Spanned that HtmlText builds from it with the "default"
        // style, not as plain text.
        holder.contentView.setText(new HtmlText(context, item.content, "default").getSpanned());
        holder.ratingBar.setRating(item.score);
        // The time shows month-day hour:minute with no year; the null argument is passed through
        // to CommonUtils.formatDate unchanged.
        holder.timeView.setText(CommonUtils.formatDate(item.reTime, null, "MM-dd HH:mm"));

        return view;
    }
}
