/*
 * Click handler for the password dialog's input wrapper. It calls CommonUtils.hideKeyboard with
 * the dialog's EditText, then moves the cursor to the end of the typed text.
 */
package com.melberia.utils;

import android.view.View;

final class FocusInputClickListener implements View.OnClickListener {
    final PasswordInputDialog inputDialog;

    FocusInputClickListener(PasswordInputDialog dialog)
    {
        inputDialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        CommonUtils.hideKeyboard(inputDialog.context, inputDialog.inputEditText);
        inputDialog.inputEditText.setSelection(inputDialog.inputEditText.getText().toString().length());
    }
}
