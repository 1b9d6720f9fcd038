/*
 * Caches the five text views of one transaction row.
 */
package com.melberia.adapter;

import android.widget.TextView;

final class TransRecordHolder {
	TextView payType;
	TextView amount;
	TextView tranId;
	TextView payMethod;
	TextView transTime;
}
