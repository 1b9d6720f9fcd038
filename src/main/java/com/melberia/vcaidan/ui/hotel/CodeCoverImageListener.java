/*
 * Image-load callback for HotelCodeActivity that hides its progress bar once an image has loaded;
 * the drawn callback does nothing.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

// Callback - {Async} -> UI
final class CodeCoverImageListener implements com.melberia.utils.ImageLoadCallback {
    final HotelCodeActivity activity;

    CodeCoverImageListener(HotelCodeActivity act) {
        activity = act;
    }

    @Override
    public final void onImageDrawn(ImageView imageView, Drawable drawable) {
    }

    @Override
    public final void onImageLoaded(ImageView imageView) {
        // A null image view leaves the progress bar visible.
        if (imageView != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
