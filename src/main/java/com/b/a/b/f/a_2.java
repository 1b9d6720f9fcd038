package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Every method must be implemented; c implements them all as empty.
 */
public interface a_2 extends ImageLoadingListener {

    default void onLoadingStarted(String imageUri, View view) { a(); }

    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { a(view, loadedImage); }

    default void onLoadingFailed(String imageUri, View view, FailReason failReason) { b(); }

    default void onLoadingCancelled(String imageUri, View view) { c(); }

    void a();

    void a(View view, Bitmap bitmap);

    void b();

    void c();
}
