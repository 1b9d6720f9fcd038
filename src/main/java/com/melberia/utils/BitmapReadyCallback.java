/*
 * Interface through which a loaded image's bitmap is handed back to the caller.
 */
package com.melberia.utils;

import android.graphics.Bitmap;

public interface BitmapReadyCallback {
	void onBitmapReady(final Bitmap bitmap);
}
