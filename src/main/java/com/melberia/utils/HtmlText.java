/*
 * Turns stored HTML into styled text: the markup and base URL go through
 * AppUtil.replaceEmojiWithImages, then Html.fromHtml renders the result with an HtmlImageGetter.
 */
package com.melberia.utils;

import android.content.Context;
import android.text.Html;

public final class HtmlText {
	Context context;
	boolean useOriginalSize;

    private String html;

    private String baseUrl;

	/**
	 * The getter keeps this object and reads context and useOriginalSize only when an image is
	 * fetched, so it sees the values set later by the constructor.
	 */
	private Html.ImageGetter imageGetter = new HtmlImageGetter(this);

    public HtmlText(Context context, String html, String baseUrl) {
        this.context = context;
        this.html = html;
        this.baseUrl = baseUrl;
    }

	public HtmlText(Context context, String html, String baseUrl, boolean isOriginalSize) {
		this.context = context;
		this.html = html;
		this.baseUrl = baseUrl;
		this.useOriginalSize = isOriginalSize;
	}

    public final CharSequence getSpanned() {
	    return Html.fromHtml(AppUtil.replaceEmojiWithImages(html,
			    baseUrl), imageGetter, null);
    }
}
