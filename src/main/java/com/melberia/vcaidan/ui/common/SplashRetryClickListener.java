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
   * The last guide page's button leads into the app.
   */
  public final void onClick(View v)
  {
	splash.enterMain();
  }
}
