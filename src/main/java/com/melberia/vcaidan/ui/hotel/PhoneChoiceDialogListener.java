/*
 * Dials the number the user picked from a list dialog. The chosen entry of items is stored in
 * selected, then a DIAL intent with a tel: URI opens the dialer, which shows the number without
 * placing the call.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 号码选择事件
 */
final class PhoneChoiceDialogListener implements DialogInterface.OnClickListener
{
	final HotelOrderDetailActivity activity;
	private final String[] items;
	String selected;
	
	PhoneChoiceDialogListener(HotelOrderDetailActivity activity, String[] items)
	{
		this.activity = activity;
		this.items = items;
		this.selected = null;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// which is the tapped row index; indices 0 to 4 map directly to the matching entries of
		// items.
		switch (which)
		{
			case 0:
				selected = items[0];
				break;
			case 1:
				selected = items[1];
				break;
			case 2:
				selected = items[2];
				break;
			case 3:
				selected = items[3];
				break;
			case 4:
				selected = items[4];
				break;
		}
		Uri phoneNumUri = Uri.parse("tel:" + selected);
		Intent activityIntent = new Intent("android.intent.action.DIAL", phoneNumUri);
		activity.startActivity(activityIntent);		
	}
	
}
