package com.melberia.vcaidan.ui.common;

import android.view.View;

final class AboutDismissListener implements View.OnClickListener {
    final UpdateCheckCallback owner;

    
    AboutDismissListener(UpdateCheckCallback updatecheckcallback) {
    	owner = updatecheckcallback;
    }

    @Override
    public final void onClick(View view) {
    	// "Update now" starts the download. The share dialog is dismissed only if one exists.
    	owner.activity.downloadUpdate();
    	if (owner.activity.updateDialog != null) {
    		owner.activity.updateDialog.dismiss();
    	}
    	
    }
    
}
