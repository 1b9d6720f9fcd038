package com.melberia.view.exts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch of the settings and order screens: a CheckBox, so its listener hears both taps and
 * setChecked.
 */
public class SwitchButton extends CheckBox {
	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
