/*
 * Date header views of one OrderExpandableAdapter group row, plus its container.
 */
package com.melberia.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

final class OrderGroupViewHolder {
	TextView day;
	TextView month;
	TextView week;
	LinearLayout container;
}
