/*
 * Image getter for Html.fromHtml that opens each image source as an asset through the owning
 * HtmlText's context. The image is sized either to the asset bitmap's own pixels or to a square of
 * the emoticon dimension. A source that cannot be opened yields a null drawable.
 */
package com.melberia.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.melberia.vcaidan.R;

import java.io.IOException;
import java.io.InputStream;

final class HtmlImageGetter implements Html.ImageGetter {
    final HtmlText owner;

    HtmlImageGetter(HtmlText owner) {
        this.owner = owner;
    }

    @Override
	public final Drawable getDrawable(String url) {
        InputStream inputStream = null;
        Drawable drawable = null;

        try {
            inputStream = owner.context.getAssets().open(url);
            drawable = BitmapUtil.streamToDrawable(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

	    if (drawable != null) {
		    // Original-size mode decodes the asset a second time just to read its width and
		    // height. If that fails, the drawable keeps its default bounds.
		    if (owner.useOriginalSize) {
			    Bitmap bitmap = null;
			    try {
				    bitmap =  FileUtils.loadAssetBitmap(owner.context, url);
			    } catch (IOException e) {
				    e.printStackTrace();
			    }
			    if (bitmap != null) {
				    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			    }
		    }
		    else {
			    int emoticon = (int) owner.context.getResources().getDimension(R.dimen.emoticon);
			    drawable.setBounds(0, 0, emoticon, emoticon);
		    }
	    }

	    return drawable;
    }
}
