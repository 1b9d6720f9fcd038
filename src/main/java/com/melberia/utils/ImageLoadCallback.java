package com.melberia.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * after image load done, the callback is called.
 */
public interface ImageLoadCallback {
    /**
     * called when loading is done, in main thread.
     * @param imageView the imageView to set the final image, null if the task was cancelled.
     */
    public void onImageLoaded(ImageView imageView);
    /**
     * called after the image set done in main thread.
     * @param imageView the imageView set the final image.
     * @param image the final image drawable, null if image loaded is fail.
     */
    public void onImageDrawn(ImageView imageView, Drawable image);
}
