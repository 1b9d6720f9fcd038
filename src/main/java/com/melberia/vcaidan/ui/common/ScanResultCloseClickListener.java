/*
 * Click handler that closes the ScanResult screen it was created with.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class ScanResultCloseClickListener
  implements android.view.View.OnClickListener
{

  ScanResultCloseClickListener(ScanResult scanresult)
  {
    this.result = scanresult;
    
  }

  public void onClick(View v)
  {
	result.finish();
  }
  private final ScanResult result;
}
