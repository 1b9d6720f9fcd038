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
   * Hides the option popup before toggling the options view.
   */
  public final void onClick(View paramView)
  {
	  PhotoViewActivity.hideOptionMenu(activity);
	  activity.toggleOptions();
  }
	  private final PhotoViewActivity activity;
}
