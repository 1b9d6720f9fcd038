/*
 * Loads the address passed in the URL extra inside an in-app WebView with JavaScript, zoom, file
 * access and caching turned on. The back key steps through the page history and only leaves the
 * screen once there is no earlier page.
 */
package com.melberia.vcaidan.ui.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

public class FriendGroupWebView extends Activity  {
	Context context;
	private WebView webView;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState){ 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_webview);
		context = this;
		webView = (WebView)findViewById(R.id.webView);
		// The address comes only from the URL extra and is handed unchanged to loadUrl at the end
		// of onCreate.
		url = getIntent().getStringExtra("URL");
		LoadingNavHelper.setBackButtonText(context, "团购优惠");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持或允许JavaScript执行  
		
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportMultipleWindows(true);//支持或禁用多窗口  
		webSettings.setSupportZoom(true);  
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
		webSettings.setDefaultTextEncodingName("utf-8");  
		webSettings.setAppCacheEnabled(true);//启动或禁用缓存  
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new FriendGroupWebViewClient(this, (byte) 0));
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//WebView历史记录操作
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()){
    		// Back returns to the previous page while history exists; only from the first page
    		// does the default handling close the activity.
    		this.webView.goBack();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }

}
