/*
 * Request callback where only success and error must be implemented; start and finish default to
 * doing nothing.
 */
package com.melberia.utils;

import com.melberia.model.ApiResponse;

public abstract interface RequestListener
{
    public default void onStart() {
    }

    public abstract void onSuccess(ApiResponse apiResponse);

    public abstract void onError(String text);

    public default void onFinish() {
    }
}
