package com.melberia.utils;

public interface FailureCallback {
    /** The call with this method name got no answer from the server. */
    void onFailure(String tag);
}
