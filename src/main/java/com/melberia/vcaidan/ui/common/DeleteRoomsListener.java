/*
 * Click handler that empties the main screen's search text field; it holds the MainActivity only
 * to reach that field.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class DeleteRoomsListener
  implements android.view.View.OnClickListener
{
	final MainActivity activity;
	
  DeleteRoomsListener(MainActivity mainactivity)
  {
    this.activity = mainactivity;
    
  }

  public final void onClick(View view)
  {
	  this.activity.searchEditText.setText("");
  }
}
