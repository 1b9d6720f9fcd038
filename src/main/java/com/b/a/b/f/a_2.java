package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Every method must be implemented; c implements them all as empty.
 */
public interface a_2 {

    void a();

    void a(View view, Bitmap bitmap);

    void b();

    void c();
}
