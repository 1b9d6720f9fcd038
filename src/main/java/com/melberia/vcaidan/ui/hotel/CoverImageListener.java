/*
 * Image-load callback for HotelCoverActivity that hides the dialog_progressBar view once the cover
 * image has loaded.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melberia.vcaidan.R;

// Callback - {Async} -> UI
// Remove the Progress Bar
final class CoverImageListener implements com.melberia.utils.ImageLoadCallback {
    final HotelCoverActivity activity;

    CoverImageListener(HotelCoverActivity act) {
        activity = act;
    }

    @Override
    public final void onImageDrawn(ImageView imageView, Drawable drawable) {
    }

    @Override
    public final void onImageLoaded(ImageView imageView) {
        // Unlike the other image callbacks, this one does not check the image view for null, and
        // it looks the bar up by id on each call.
        activity.findViewById(R.id.dialog_progressBar).setVisibility(View.GONE);
    }
}
