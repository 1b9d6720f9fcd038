/*
 * On each edit, an empty field shows the search drawable and any text shows the delete drawable.
 * filterFriends then runs with the whole current text, including the empty string, so clearing the
 * field also filters the list again.
 */
package com.melberia.vcaidan.ui.common;

import android.text.Editable;
import android.text.TextWatcher;

import com.melberia.vcaidan.R;

/**
 * Keeps the search icon and the friend filter in step with the search text.
 */
final class SearchTextWatcher
  implements TextWatcher
{
	final MainActivity activity;
	
  SearchTextWatcher(MainActivity mainactivity)
  {
    this.activity = mainactivity;
    
  }

  public final void afterTextChanged(Editable paramEditable)
  {
    if (paramEditable.length() == 0)
    	activity.friendDelImageView.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.search));
    else
    	activity.friendDelImageView.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.icon_del_normal));
    
    // This runs after every edit, so each typed or deleted character starts a new filter pass.
    activity.filterFriends(paramEditable.toString());
  }

  /**
   * The before-change and on-change callbacks are required by TextWatcher and do nothing here.
   */
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
