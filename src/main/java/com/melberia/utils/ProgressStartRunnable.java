/*
 * Posts the first frame and the slide animation from a background thread.
 */
package com.melberia.utils;

final class ProgressStartRunnable implements Runnable {

    @Override
    public final void run() {
        LoadingNavHelper.handler.sendEmptyMessage(0);
        LoadingNavHelper.handler.sendEmptyMessage(2);
    }
}
