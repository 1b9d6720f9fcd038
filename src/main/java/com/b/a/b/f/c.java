package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Empty implementation, for where an a_2 is required but no reaction is wanted.
 */
public final class c implements a_2 {
    @Override
    public final void a() {
    }

    @Override
    public final void a(View view, Bitmap bitmap) {
    }

    @Override
    public final void b() {
    }

    @Override
    public final void c() {
    }
}
