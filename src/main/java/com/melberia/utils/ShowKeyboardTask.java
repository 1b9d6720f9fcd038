/*
 * Runnable that PasswordInputDialog posts with a 300 ms delay; when run, it calls
 * CommonUtils.showKeyboard on that dialog's input field.
 */
package com.melberia.utils;

final class ShowKeyboardTask
  implements Runnable
{

    ShowKeyboardTask(PasswordInputDialog dialog)
    {
        inputDialog = dialog;
    }

    @Override
    public final void run()
    {

        CommonUtils.showKeyboard(inputDialog.inputEditText);


    }

    private final PasswordInputDialog inputDialog;
}
