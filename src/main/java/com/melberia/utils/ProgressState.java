/*
 * Mutable state of the single loading indicator, filled by showProgress and read by the frame
 * handler and animation listener.
 */
package com.melberia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

final class ProgressState {
    public ImageView imageView;
    public Bitmap bitmap;
    public int frameWidth;
    public int frameHeight;
    public int frameIndex;
    public int frameDelay;
    public Context context;
}
