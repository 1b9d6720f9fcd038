package com.melberia.vcaidan.ui.common;

import android.view.View;

final class SplashRetryClickListener implements View.OnClickListener
{
  final Splash splash;
  
  SplashRetryClickListener(Splash splash)
  {
    this.splash = splash;
    
  }

  /**
   * Retry hands off to navigateNext; nothing is reset here first.
   */
  public final void onClick(View v)
  {
	Splash.navigateNext(splash);
  }
}
