/*
 * Back button on the scan screen: it stops the capture handler, closes the camera driver and
 * finishes the activity.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

import com.zxing.camera.CameraManager;

final class ScanBackClickListener
  implements View.OnClickListener
{
  final ScanActivity activity;
  
  ScanBackClickListener(ScanActivity activity)
  {
    this.activity = activity;
    
  }

  public final void onClick(View view)
  {
	if (activity.captureHandler != null) {
		// Quits synchronously before the driver is closed, and the field is nulled so later code
		// sees no live handler.
		activity.captureHandler.quitSynchronously();
		activity.captureHandler = null;
	}
	if(CameraManager.get()!=null)CameraManager.get().closeDriver();
	activity.finish();
  }
}
