/*
 * Carries the status fields of a server reply. showMessage shows its message as a toast, or the
 * err_tip string when the message is empty, and passes i through unchanged.
 */
package com.melberia.model;

import android.content.Context;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

public final class ApiResponse {
    public boolean success;
    public int code;
    public String message;
    public String detail;
    public String hint;
    
    public final void showMessage(Context context, int i) {
        DialogHelper.showToast(context, CommonUtils.isEmpty(this.message) ? context.getString(R.string.err_tip) : this.message, i);
    }
}
