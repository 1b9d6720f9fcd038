/*
 * Runnable that calls enterMain on the Welcome activity unless it is already finishing.
 */
package com.melberia.vcaidan.ui.common;

final class WelcomeDelayedRunnable implements Runnable {

    WelcomeDelayedRunnable(Welcome paramWelcome) {
        welcome = paramWelcome;
    }

    final Welcome welcome;

    @Override
    public final void run() {
        if (!welcome.isFinishing()) {
            welcome.enterMain();

        }
    }
}
