// Stands in for Baidu push's PushManager: binds this device with ids it keeps in SharedPreferences and broadcasts the bind result.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.UUID;

public class PushManager {
	/** Bind error code when the app gives no api key. */
	private static final int ERROR_NO_API_KEY = 10001;
	private static boolean connected;

	/** Binds and delivers the result to the app's receiver (ACTION_RECEIVE, method_bind). */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		if (!prefs.contains("user_id"))
			prefs.edit().putString("user_id", UUID.randomUUID().toString().replace("-", ""))
					.putString("channel_id", UUID.randomUUID().toString().replace("-", "")).apply();
		int errorCode = TextUtils.isEmpty(apiKey) ? ERROR_NO_API_KEY : 0;
		connected = errorCode == 0;
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE)
				.setPackage(context.getPackageName())
				.putExtra("method", FrontiaPushMessageReceiver.METHOD_BIND)
				.putExtra("error_code", errorCode)
				.putExtra("app_id", apiKey)
				.putExtra("user_id", prefs.getString("user_id", null))
				.putExtra("channel_id", prefs.getString("channel_id", null))
				.putExtra("request_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	/** Resumes a binding made earlier on this device. */
	public static void resumeWork(Context context) {
		connected = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE).contains("user_id");
	}

	public static boolean isConnected(Context context) {
		return connected;
	}
}
