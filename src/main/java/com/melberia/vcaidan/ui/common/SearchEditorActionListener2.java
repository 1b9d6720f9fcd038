/*
 * Handles the keyboard's search action for one text field. Blank input shows a toast asking for a
 * keyword, refocuses the field and plays the input_shake animation. Any other input hides the
 * keyboard and filters the friends by the text.
 */
package com.melberia.vcaidan.ui.common;

import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

final class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    private final EditText editText;

    final MainActivity activity;
    SearchEditorActionListener2(MainActivity mainactivity, EditText edittext) {
        activity = mainactivity;
        editText = edittext;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyevent) {
    	// Any other action id, such as done or next, falls through with no effect.
    	if (actionId == EditorInfo.IME_ACTION_SEARCH) {
    		if (CommonUtils.isBlank(editText.getText().toString())) {
    			DialogHelper.showToast(activity.context, "请输入关键字！");
    			editText.requestFocus();
    			Animation shake = AnimationUtils.loadAnimation(activity.context, R.anim.input_shake);
    			editText.startAnimation(shake);
    		} else {
    			CommonUtils.hideKeyboard(activity.context, editText);
    			activity.filterFriends(editText.getText().toString());
    		}
    	}
    	
    	// Returning false, even after a search, leaves the action to the default handling as well.
    	return false;
    }

}
