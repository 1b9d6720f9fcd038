/*
 * Image-load callback for HotelEditGoodsDetailActivity that makes its progress bar invisible once
 * a non-null image view has loaded; the drawn callback does nothing.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

// Callback - {Async} -> UI
final class GoodsImageListener implements com.melberia.utils.ImageLoadCallback {
    final HotelEditGoodsDetailActivity activity;

    GoodsImageListener(HotelEditGoodsDetailActivity act) {
        activity = act;
    }

    @Override
    public final void onImageDrawn(ImageView imageView, Drawable drawable) {
    }

    @Override
    public final void onImageLoaded(ImageView imageView) {
        if (imageView != null) {
            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            activity.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
