/*
 * Animation listener that sets the given view to GONE when the animation ends, so the view no
 * longer takes layout space. Start and repeat events do nothing.
 */
package com.melberia.utils;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEnd implements Animation.AnimationListener {
	final AnimationHelper owner;
  private View view;

  public  HideOnAnimationEnd(AnimationHelper owner, View view)
  {
      this.owner = owner;
      this.view = view;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
      view.setVisibility(View.GONE);
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }
}
