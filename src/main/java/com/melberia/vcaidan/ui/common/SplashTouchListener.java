/*
 * Touch listener that leaves the splash screen when a gesture ends without moving right. It stores
 * the x coordinate at ACTION_DOWN in downX, and the x at UP or CANCEL in downY. It calls enterMain
 * when downY minus downX is zero or less. It returns true for every event, so the view keeps
 * receiving the rest of the gesture after the down.
 */
package com.melberia.vcaidan.ui.common;

import android.view.MotionEvent;
import android.view.View;

import com.melberia.utils.DialogHelper;

final class SplashTouchListener implements View.OnTouchListener {

    SplashTouchListener(Splash paramSplash) {
        splash = paramSplash;
    }

    final Splash splash;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 获取当前动作
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                splash.downX = event.getX();
                // 记录按下时的坐标
                String message = "down：" + splash.downX;
                DialogHelper.placeholder();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                splash.downY = event.getX();
                // 记录放开时的坐标
                String message = "up2：" + splash.downY;
                DialogHelper.placeholder();
                // Example: down at x 300 and up at x 120 gives -180, which enters main. Up at x
                // 350 gives 50, which keeps the splash.
                if (splash.downY - splash.downX <= 0) // 手指未向右滑动时跳转
                {
                    DialogHelper.placeholder();
                    splash.enterMain();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                splash.downY = event.getX();
                // 记录放开时的坐标
                String message = "up1：" + splash.downY;
                DialogHelper.placeholder();
                if (splash.downY - splash.downX <= 0) // 手指未向右滑动时跳转
                {
                    DialogHelper.placeholder();
                    splash.enterMain();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }
}
