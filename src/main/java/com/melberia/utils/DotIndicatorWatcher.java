/*
 * Keeps the six password dots of a PasswordInputDialog in step with its input. After every edit it
 * reads the length of the whole field and shows one dot per character.
 */
package com.melberia.utils;

import android.text.Editable;
import android.text.TextWatcher;

final class DotIndicatorWatcher implements TextWatcher {


    DotIndicatorWatcher(PasswordInputDialog dialog)
    {
        inputDialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public  final void beforeTextChanged(CharSequence sequence, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count)
    {
        // The length comes from the whole field, not the change arguments, so typing, pasting and
        // deleting are handled the same way. For example, 3 characters pass (0,0,0,1,1,1), showing
        // the first three dots. Lengths above 6 match no branch and leave the dots as they were.
        int length = inputDialog.inputEditText.getText().toString().length();
        if (length == 0)
        {
            inputDialog.updateDots(1, 1, 1, 1, 1, 1);
            return;
        }
        if (length == 1)
        {
            inputDialog.updateDots(0, 1, 1, 1, 1, 1);
            return;
        }
        if (length == 2)
        {
            inputDialog.updateDots(0, 0, 1, 1, 1, 1);
            return;
        }
        if (length == 3)
        {
            inputDialog.updateDots(0, 0, 0, 1, 1, 1);
            return;
        }
        if (length == 4)
        {
            inputDialog.updateDots(0, 0, 0, 0, 1, 1);
            return;
        }
        if (length == 5)
        {
            inputDialog.updateDots(0, 0, 0, 0, 0, 1);
            return;
        }
        if (length == 6)
        {
            inputDialog.updateDots(0, 0, 0, 0, 0, 0);
            return;
        }
    }
    final PasswordInputDialog inputDialog;
}
