package com.melberia.model;

/**
 * Resolved once at class load from two constant strings; nothing switches it at run time.
 */
public final class WeChatConfig {
	// The test app id is used only when the root URL is the test server
	public static final String appId = "http://v.service.example"
			.equals("http://v.test.service.example") ? "YOUR_TEST_WECHAT_APP_ID"
					: "YOUR_WECHAT_APP_ID";
}
