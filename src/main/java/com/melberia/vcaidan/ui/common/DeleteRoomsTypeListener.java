/*
 * Rebuilds the scan screen. It sets the layout, initializes the camera manager and wires the back
 * button to ScanBackClickListener. It then shows the viewfinder, copies two intent flags into the
 * activity and restarts the camera.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;
import android.widget.Button;

import com.melberia.vcaidan.R;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

final class DeleteRoomsTypeListener
  implements Runnable
{
	final ScanActivity activity;
	
  DeleteRoomsTypeListener(ScanActivity activity)
  {
    this.activity = activity;
    
  }

  public final void run()
  {
	  activity.setContentView(R.layout.activity_scan);
	  ((Button) activity.findViewById(R.id.btnBack)).setText("扫描二维码");
	  CameraManager.init(activity.context);

      // Looked up a second time after its text was set above; both lookups return the same button.
      Button btnBack = (Button) activity.findViewById(R.id.btnBack);
      btnBack.setVisibility(View.VISIBLE);
      btnBack.setOnClickListener(new ScanBackClickListener(activity));
      activity.viewfinder = (ViewfinderView) activity.findViewById(R.id.viewfinder_view);
		activity.viewfinder.setVisibility(View.VISIBLE);
		
		// Defaults to true when the extra is absent; ScanOrderCallback and RemoveRoomsTypeCallback
		// branch on this flag.
		activity.scanAllowed = activity.getIntent().getBooleanExtra("isFromMain", true);
		// Defaults to false; ScanOrderCallback uses it to accept room codes when scanning is not
		// allowed.
		activity.scanPending = activity.getIntent().getBooleanExtra("isComeFromSaveOrder", false);
		activity.surfaceReady = false;
		activity.inactivityTimer = new InactivityTimer(activity);
		activity.restartCamera(false);
  }
}
