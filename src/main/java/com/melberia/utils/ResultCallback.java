package com.melberia.utils;

import com.melberia.model.ApiResponse;

public interface ResultCallback {
    /** tag is the server method name; r carries the server's answer, also when r.success is false. */
    void onResult(String tag, ApiResponse r);
}
