/*
 * Opens the scanned text in resultContent with an ACTION_VIEW intent, so the system picks an app
 * for the URI.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ScanResultOpenUrlClickListener
  implements android.view.View.OnClickListener
{

  ScanResultOpenUrlClickListener(ScanResult scanresult)
  {
    this.result = scanresult;
    
  }

  public void onClick(View v)
  {
	// Any exception, such as no app handling the URI, is caught and ignored, and the click then
	// does nothing.
	try{
		Uri uri = Uri.parse(result.resultContent);    
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		result.startActivity(intent);    
	}catch(Exception e){
		
	}
  }
  private final ScanResult result;
}
