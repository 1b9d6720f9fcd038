/*
 * Runnable that opens Splash from the Welcome activity and finishes Welcome. It does nothing if
 * Welcome is already finishing, so a late post cannot launch splash again.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;

final class StartSplashRunnable implements Runnable {

    StartSplashRunnable(Welcome paramWelcome) {
        welcome = paramWelcome;
    }

    final Welcome welcome;

    @Override
    public final void run() {
        if (!this.welcome.isFinishing()) {
            Intent splashIntent = new Intent(this.welcome, Splash.class);
            this.welcome.startActivity(splashIntent);
            this.welcome.finish();
        }
    }
}
