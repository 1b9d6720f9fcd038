package com.baidu.exts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melberia.utils.CommonUtils;

/**
 * Push binding state: the ids of the last bind, and a stored flag telling whether this install is
 * bound.
 */
public final class Utils {
	public static String client_id;
	public static String client_token;
	public static String client_channel;

	/** A meta-data value of the application element of the manifest, or null. */
	public static String getMetaValue(Context context, String name) {
		try {
			Bundle meta = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return meta == null ? null : meta.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean hasBind(Context context) {
		return CommonUtils.getBoolean(context, "bind_flag");
	}

	public static void setBind(Context context, boolean flag) {
		CommonUtils.putBoolean(context, "bind_flag", flag);
	}
}
