/*
 * Receives an upload request's lifecycle: start, percentage progress, parsed success or error
 * text, and onFinish, which HttpRequestHandlerCallback calls only on cancel.
 */
package com.melberia.utils;

import com.melberia.model.ApiResponse;

public abstract interface ProgressRequestListener
{

    public abstract void onStart();

    public abstract void onProgress(int progress);

    public abstract void onSuccess(ApiResponse apiResponse);

    public abstract void onError(String text);

    public abstract void onFinish();
}
