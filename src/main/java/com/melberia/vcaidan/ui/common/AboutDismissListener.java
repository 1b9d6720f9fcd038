package com.melberia.vcaidan.ui.common;

import android.view.View;

final class AboutDismissListener implements View.OnClickListener {
    final UpdateCheckCallback owner;

    
    AboutDismissListener(UpdateCheckCallback updatecheckcallback) {
    	owner = updatecheckcallback;
    }

    @Override
    public final void onClick(View view) {
    	// The About state is reset first. The share dialog is dismissed only if one exists.
    	AboutActivity.resetAboutState(owner.activity);
    	if (owner.activity.shareDialog != null) {
    		owner.activity.shareDialog.dismiss();
    	}
    	
    }
    
}
