/*
 * Handler callback for Welcome that goes to splash on message 0, which WelcomeTimerTask sends on
 * timeout. It takes no action for other messages and always returns false.
 */
package com.melberia.vcaidan.ui.common;

import android.os.Handler;
import android.os.Message;

final class WelcomeHandler implements Handler.Callback {

    WelcomeHandler(Welcome paramWelcome) {
        welcome = paramWelcome;
    }

    final Welcome welcome;

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.welcome.proceedToSplash();
                break;
        }
        return false;
    }
}
