/*
 * Keeps link navigation inside FriendGroupWebView's WebView and shows loading indicators during
 * page loads. When a page starts and any network is connected, it reveals the progress image,
 * starts LoadingNavHelper's progress and opens a loading dialog. When a page finishes, it stops
 * the progress and dismisses the dialog whatever the connectivity.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.melberia.utils.LoadingDialog;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.NetworkUtils;
import com.melberia.vcaidan.R;

final class FriendGroupWebViewClient extends WebViewClient {
    private FriendGroupWebViewClient(FriendGroupWebView webView) {
        this.webView = webView;
    }

    final FriendGroupWebView webView;

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in this same view and returning true keeps navigation here instead of
        // handing the link to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (NetworkUtils.isAnyNetworkConnected(webView.context)) {
            ImageView cusImaProgressBar = (ImageView)webView.findViewById(R.id.CusImaProgressBar);
            cusImaProgressBar.setVisibility(View.VISIBLE);
            LoadingNavHelper.showProgress(((Activity)webView.context));
            LoadingDialog.show(webView.context, "\u6B63\u5728\u52A0\u8F7D\u7F51\u9875\uFF0C\u8BF7\u7A0D\u540E...", true);
        }

    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LoadingNavHelper.stopProgress();
        LoadingDialog.dismissDialog();
    }

    /**
     * The byte argument is ignored; this constructor only exposes the private one to the package.
     */
    FriendGroupWebViewClient(FriendGroupWebView webView, byte marker) {
        this(webView);
    }
}
