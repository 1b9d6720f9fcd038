/*
 * Dialog bound to a HotelMainActivity. It applies the MyDialog style and sets the myalertdialog
 * layout as its content as soon as it is constructed.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.content.Context;

import com.melberia.vcaidan.R;

/**
 * 提示对话框
 */
final class HotelMainAlertDialog extends Dialog
{
	final HotelMainActivity activity;
	
	public HotelMainAlertDialog(HotelMainActivity activity, Context context)
	{
        super(context, R.style.MyDialog);
        this.activity = activity;
        setContentView(R.layout.myalertdialog);
	}
}
