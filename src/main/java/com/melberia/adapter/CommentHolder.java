/*
 * Caches the face, user name, rating bar, content and time views of one comment row, so
 * CommentAdapter.getView looks them up once per inflated row.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class CommentHolder {
    public ImageView faceView;
    public TextView usernameView;
    /**
     * 评星
     */
    public RatingBar ratingBar;
    public TextView contentView;
    public TextView timeView;
    final CommentAdapter adapter;

    private CommentHolder(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    CommentHolder(CommentAdapter adapter, byte ignored) {
        this(adapter);
    }
}
