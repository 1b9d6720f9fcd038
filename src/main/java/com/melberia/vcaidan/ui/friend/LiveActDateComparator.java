/*
 * Orders Activity2 items by releaseTime parsed through CommonUtils.parseDate. When ascending is
 * true the later time sorts first; when false the earlier time sorts first.
 */
package com.melberia.vcaidan.ui.friend;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import com.melberia.model.Activity2;
import com.melberia.utils.CommonUtils;

final class LiveActDateComparator implements Comparator {
	final FriendLiveActListActivity activity;
	private final boolean ascending;
	SimpleDateFormat sd;

	LiveActDateComparator(FriendLiveActListActivity activity, boolean ascending) {
		this.activity = activity;
		this.ascending = ascending;
		sd = new SimpleDateFormat("HH:mm:ss");
	}

	/**
	 * Returns 1 when a2 is later and ascending is true, so a1 is placed after a2; equal dates
	 * return 0.
	 */
	private int compareByDate(Activity2 a1, Activity2 a2) {
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = CommonUtils.parseDate(a1.releaseTime, "");
			date2 = CommonUtils.parseDate(a2.releaseTime, "");
		} catch (Exception e) {

		}
		if (date2.after(date1)) {
			return ascending ? 1 : -1;
		} else if (date2.equals(date1)) {
			return 0;
		} else {
			return ascending ? -1 : 1;
		}
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Activity2 a1 = (Activity2) o1;
		Activity2 a2 = (Activity2) o2;
		return compareByDate(a1, a2);
	}

}
