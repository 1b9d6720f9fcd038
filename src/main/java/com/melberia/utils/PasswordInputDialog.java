/*
 * Six-digit password dialog. An EditText collects the input while six TextViews act as dots, which
 * DotIndicatorWatcher shows or hides as the text length changes. The constructor builds and shows
 * the dialog at once and schedules ShowKeyboardTask after 300 ms. It also hands the EditText and
 * the Dialog to the caller's listener through view tags on the button.
 */
package com.melberia.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melberia.vcaidan.R;

public final class PasswordInputDialog {
	TextView digit1;
	TextView digit2;
	TextView digit3;
	TextView digit4;
	TextView digit5;
	TextView digit6;
	EditText inputEditText;
	/**
	 * Visibility values indexed by the updateDots arguments. Index 0 gives View.VISIBLE (0) and
	 * index 1 gives View.INVISIBLE (4), so a hidden dot still keeps its space in the row.
	 */
	int[] dotVisibility;
	Context context;
	Dialog dialog;
	Button cancelButton;
	View.OnClickListener confirmListener;
	View rootView;
	final DialogHelper owner;
    public  PasswordInputDialog(DialogHelper owner,final Context context,android.view.View.OnClickListener confirmOnClick)
    {
        this.owner = owner;
        dotVisibility = (new int[] {
            0, 4
        });
        this.context = context;
        confirmListener = confirmOnClick;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.inputpassword_dialog, null);//作为contentView待显示
        dialog = new Dialog(this.context, R.style.MyDialog);
        (dialog).setCanceledOnTouchOutside(true);//可触碰对话框之外的部分让对话框消失
        (dialog).show();
        (dialog).setContentView( rootView);
        digit1 = ((TextView) rootView.findViewById(R.id.one));
        digit2 = ((TextView) rootView.findViewById(R.id.two));
        digit3 = ((TextView) rootView.findViewById(R.id.three));
        digit4 = ((TextView) rootView.findViewById(R.id.four));
        digit5 = (TextView) rootView.findViewById(R.id.five);
        digit6 = (TextView) rootView.findViewById(R.id.six);
        inputEditText = ((EditText) rootView.findViewById(R.id.hintEt));
        cancelButton = ((Button) rootView.findViewById(R.id.dialog_cancel));
        // new Handler() binds to the Looper of the constructing thread, so this constructor has to
        // run on a thread that has one, such as the UI thread.
        inputEditText.requestFocus();
        rootView.findViewById(R.id.inputwarp).setOnClickListener(new FocusInputClickListener(this));
        (new Handler()).postDelayed(new ShowKeyboardTask(this), 300L);
        inputEditText.addTextChangedListener(new DotIndicatorWatcher(this));
        // The caller's listener is set on the dialog_cancel button. It can read the EditText with
        // getTag(R.id.tagForInputPasswordHintText) and the Dialog with
        // getTag(R.id.tagForInputPasswordDialog). With a null listener, the button gets no handler
        // here.
        if(confirmOnClick != null)
        {
            cancelButton.setTag(R.id.tagForInputPasswordHintText, inputEditText);
            cancelButton.setTag(R.id.tagForInputPasswordDialog, dialog);
            cancelButton.setOnClickListener(confirmOnClick);
        }
    }

    /**
     * Each argument must be 0 or 1, since it indexes dotVisibility; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    final void updateDots(int one, int two, int three, int four, int five, int six)
    {
        digit1.setVisibility(dotVisibility[one]);
        digit2.setVisibility(dotVisibility[two]);
        digit3.setVisibility(dotVisibility[three]);
        digit4.setVisibility(dotVisibility[four]);
        digit5.setVisibility(dotVisibility[five]);
        digit6.setVisibility(dotVisibility[six]);
    }
}
