package com.melberia.vcaidan.ui.common;

import android.view.View;

final class  PhotoViewClickListener
  implements android.view.View.OnClickListener
{

  PhotoViewClickListener(PhotoViewActivity mainactivity)
  {
    this.activity = mainactivity;
  }

  /**
   * Re-arms the panel's own close click before toggling the options view.
   */
  public final void onClick(View paramView)
  {
	  activity.optionMenuShown = false;
	  activity.toggleOptions();
  }
	  private final PhotoViewActivity activity;
}
