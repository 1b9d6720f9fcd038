/*
 * Caches the face image and count text views of one row so they can be reused.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FaceHolder {
    public ImageView faceView;
    public TextView countView;

    private FaceHolder() {
        // empty
    }

    FaceHolder(byte ignored) {
        this();
    }
}
