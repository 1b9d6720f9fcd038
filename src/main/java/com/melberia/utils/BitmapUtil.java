/*
 * Static helpers that crop, scale, decode, encode and save Android bitmaps, and that start
 * Universal Image Loader requests for ImageViews. Most decoding and cropping paths return a small
 * grey placeholder instead of null when the input is null or unreadable. Image display goes
 * through fullImageUrl to turn relative paths into absolute URLs, then hands the result to the
 * loader together with one of this package's listeners. Most methods are static synchronized, so
 * those calls share the class lock and run one at a time across threads.
 */
package com.melberia.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.util.Base64;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberia.view.exts.RoundProgressBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public final class BitmapUtil {

	/**
	 * Crops the centred square of the image and masks it to a circle; a null input yields a 10x10
	 * placeholder that is not circular.
	 */
	public static synchronized Bitmap circleCrop(final Bitmap bitmap) {
		Bitmap result;

		if (bitmap == null) {
			result = createPlaceholder(10, 10);
		} else {
			final int sourceWidth = bitmap.getWidth();
			final int sourceHeight = bitmap.getHeight();
			final int dimension = Math.min(sourceWidth, sourceHeight);
			// Centres the square on the longer side: a 300x200 image gives dimension 200 and
			// source rectangle (50, 0, 250, 200).
			final Rect sourceRectangle = new Rect((sourceWidth - dimension) / 2,
					(sourceHeight - dimension) / 2, (sourceWidth - dimension)
							/ 2 + dimension, (sourceHeight - dimension) / 2
							+ dimension);
			final Rect destinationRectangle = new Rect(0, 0, dimension, dimension);
			result = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);

			final Canvas canvas = new Canvas(result);
			final Paint paint = new Paint();
			paint.setAntiAlias(true);

			final RectF oval = new RectF(0, 0, dimension, dimension);
			// The opaque oval drawn with the default paint colour acts as the mask for the next
			// draw.
			canvas.drawOval(oval, paint);

			// SRC_IN keeps source pixels only where the oval was drawn, so the corners outside the
			// circle stay transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, sourceRectangle, destinationRectangle, paint);
		}
		return result;
	}

	/**
	 * Same masking technique as circleCrop, but with a rounded rectangle the full size of the
	 * image.
	 */
	public static synchronized Bitmap roundCorners(final Bitmap bitmap, final int cornerRadius) {
		Bitmap result;

		if (bitmap == null) {
			result = createPlaceholder(10, 10);
		} else {
			result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(result);

			final Paint paint = new Paint();
			final Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

			final RectF rectangle = new RectF(source);
			final float rx = cornerRadius;
			final float ry = cornerRadius;

			paint.setAntiAlias(true);
			// Starts from a fully transparent canvas so areas outside the rounded corners have no
			// colour.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xffd9dcde);

			canvas.drawRoundRect(rectangle, rx, ry, paint);

			// Only the alpha of the grey rounded rectangle matters here; SRC_IN replaces its
			// colour with the image's pixels.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, source, source, paint);
		}
		return result;
	}

	/**
	 * Shrinks to fit within maxWidth by maxHeight while keeping the aspect ratio; a null bitmap
	 * yields a grey placeholder of the requested size.
	 */
	public static synchronized Bitmap scaleBitmap(final Bitmap bitmap, final int maxWidth,
			final int maxHeight) {
		Bitmap result;

		if (bitmap == null) {
			result = createPlaceholder(maxWidth, maxHeight);
		} else {
			final int width = bitmap.getWidth();
			final int height = bitmap.getHeight();

			// Example: 800x600 into 400x300 gives xRatio 0.5 and yRatio 0.5.
			final float xRatio = maxWidth / (float) width;
			final float yRatio = maxHeight / (float) height;
			float scale = ((width > maxWidth)? xRatio : 1);
			final float yScale = ((height > yRatio)? yRatio : 1);
			// Scale starts at 1 or lower and can only decrease, so the image is never enlarged;
			// the smaller factor wins to keep proportions.
			if (scale > yScale) {
				scale = yScale;
			}
			final Matrix m = new Matrix();
			m.postScale(scale, scale);
			// Passing true filters the scaled pixels for a smoother result.
			result = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
		}
		return result;
	}

	public static synchronized Bitmap loadBitmapFromUri(final Uri uri) {
		return ((uri == null)? createPlaceholder(10, 10) : decodeFileSafely(new File(uri.getPath())));
	}

	/**
	 * Returns the decoded file, or the 10x10 placeholder if the file is missing, cannot be
	 * decoded, or decoding throws, so the result is not null.
	 */
	private static synchronized Bitmap decodeFileSafely(final File img) {
		Bitmap retV = null;
		try {
			if (img.exists()) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel and no alpha channel, half the memory of
				// ARGB_8888.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				retV = BitmapFactory.decodeFile(img.getPath(), options);
			}
		} catch (final Exception e) {
		}
		return ((retV == null)? createPlaceholder(10, 10) : retV);
	}

	// 用默认的灰色填充的占位图
	private static Bitmap createPlaceholder(final int width, final int height) {
		final Bitmap placeholder = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		placeholder.eraseColor(0xffd9dcde);
		return placeholder;
	}

	public static synchronized Bitmap decodeStream(final InputStream img) {
		return BitmapFactory.decodeStream(img);
	}

	/**
	 * Any exception from parsing turns into a null Uri, which loadBitmapFromUri maps to the
	 * placeholder.
	 */
	public static synchronized Bitmap loadBitmapFromString(final String uriString) {
		Uri uri = null;
		try {
			uri = Uri.parse(uriString);
		} catch (final Exception e) {
			uri = null;
		}
		return loadBitmapFromUri(uri);
	}

	/**
	 * Returns a filesystem path for the Uri, or null when the Uri is null, the query returns no
	 * cursor, or the cursor has no rows.
	 */
	public static synchronized String getFilePathFromUri(final Context context,
			final Uri uri) {
		String rv = null;
		if (uri == null) {
			rv = null;
		} else if (uri.getPath().startsWith(Environment.getExternalStorageDirectory().getPath())) {
			// Paths already under external storage are returned as they are, without asking the
			// content resolver.
			rv = uri.getPath();
		} else {
			// Otherwise the media DATA column is queried and only the first row is read.
			final String[] proj = { Media.DATA };
			final Cursor cursor = context.getContentResolver().query(uri,
					proj, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						final int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
						rv = cursor.getString(column_index);
					}
				} finally {
					// The cursor is closed in finally, so it is released even if the column lookup
					// throws.
					cursor.close();
				}
			}
		}
		return rv;
	}

	/**
	 * resid is both the fallback image and the adapter's mode; 0 means circle-crop. The loader
	 * gets a null URL when url is empty, or when cachedSetting is null or disabled.
	 */
	public static void displayImage(Context context,ImageView imageView,String url,int resid,BitmapReadyCallback callback){
		ImageLoader imageLoader = CommonUtils.getImageLoader(context);
		DisplayImageOptions imageOptions = CommonUtils.createImageOptions(10, new int[] { resid });
		// The size-adjusted URL is what fullImageUrl resolves; the raw url is only used for the
		// emptiness check.
		String sizedUrl = AppUtil.changeImageSize(url, "150");
		imageLoader.displayImage((CommonUtils.isEmpty(url)
		         || (AppUtil.cachedSetting==null || !AppUtil.cachedSetting.enabled))?null:fullImageUrl(sizedUrl), imageView, imageOptions,
		new ImageLoadCallbackAdapter(callback, resid));
	}
	public static void displayImageWithProgress(final Context context,
			final ImageView imageView, String url, final RoundProgressBar progBar,
			final int defaultResid) {
		final ImageLoader imageLoader = CommonUtils.getImageLoader(context);
		final DisplayImageOptions imageOptions = CommonUtils.createImageOptions(0, new int[] { defaultResid });
		// Unlike displayImage, this path is not gated by cachedSetting; any non-empty url is
		// resolved and loaded.
		url = AppUtil.changeImageSize(url, "");
		displayWithProgress(imageLoader, imageOptions, fullImageUrl(url), imageView, progBar);

	}

	/**
	 * Write errors are printed and swallowed; the stream is closed in finally even when
	 * compression fails.
	 */
	private static synchronized void saveAsPng(final Bitmap bitmap, final File bitmapFile) {
		try {
			final FileOutputStream fout = new FileOutputStream(bitmapFile);
			try {
				// Flushes only when compress reports success.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)) {
					fout.flush();
				}
			} finally {
				fout.close();
			}
		} catch (final FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void saveAsPng(final Bitmap bitmap, final String bitmapFile) {
		saveAsPng(bitmap, new File(bitmapFile));
	}

	/**
	 * The loading listener hides the progress bar on every loader event and sets the image on
	 * completion, while the progress listener shows it and updates the percentage.
	 */
	public static void displayWithProgress(final ImageLoader imageLoader,
			final DisplayImageOptions imageOptions, final String src, final ImageView imageView,
			final RoundProgressBar progBar) {
		imageLoader.displayImage(src, imageView, imageOptions,
		new ProgressHidingLoadListener(progBar), new ImageLoadProgressListener(progBar));
	}

	public static synchronized Bitmap loadSampledBitmap(final String path) {
		return decodeSampledFile(path);
	}

	public static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
	/**
	 * decodeStream is not wrapped in a placeholder fallback, so an undecodable stream gives a
	 * drawable built from null.
	 */
	public static synchronized Drawable streamToDrawable(final InputStream stream) {
		return toDrawable(decodeStream(stream));

	}

	/**
	 * Same structure as the PNG writer, using JPEG at quality 100.
	 */
	private static synchronized void saveAsJpeg(final Bitmap bitmap, final File bitmapFile) {
		try {
			final FileOutputStream fout = new FileOutputStream(bitmapFile);
			try {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)) {
					fout.flush();
				}
			} finally {
				fout.close();
			}
		} catch (final FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void saveAsJpeg(final Bitmap bitmap, final String bitmapFile) {
		saveAsJpeg(bitmap, new File(bitmapFile));
	}

	/**
	 * Re-encodes the image as JPEG at falling quality until it is at most about 200 KB, then
	 * decodes that JPEG back as an RGB_565 bitmap.
	 */
	public static synchronized  Bitmap compressBitmap(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 95, baos);
		int options =100;
		// Integer division means the loop stops once the size is below 201 KB (205824 bytes);
		// qualities tried are 100, 90, 80, 70, 60 and finally 50, after which the loop ends
		// whatever the size.
		while(baos.toByteArray().length/1024>200 ) {
			if(options<50){
				options=50;
			}
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			if(options==50)
				break;
			options -= 10;

		}
		
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
	     //把ByteArrayInputStream数据生成图片
	     	BitmapFactory.Options opts = new BitmapFactory.Options();
			// The decoded result drops alpha, since both JPEG and RGB_565 carry none.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
		Bitmap imageCompressed = BitmapFactory.decodeStream(isBm, null,opts);
		return imageCompressed;
     }
	
	  /**
	   * Returns null when the text is not valid Base64 (the decode throws) or when the bytes are
	   * not a decodable image.
	   */
	  public static Bitmap decodeBase64(String base64) {
	      Bitmap bitmap = null ;
	      try {
	      	byte[] byteArray = Base64.decode(base64, Base64.DEFAULT);
	    	  bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	      } catch (Exception e) {
	          bitmap = null;
	      }
	      return bitmap;         
	  }
	
	/** A black-on-white QR code of the text, 400 px square; null if the text can't be encoded. */
	public static Bitmap createQrCode(String text) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
			Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.RGB_565);
			// Walks all 160000 pixels one by one; BitMatrix.get and setPixel both take (x, y) in
			// that order.
			for (int x = 0; x < 400; x++)
				for (int y = 0; y < 400; y++)
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			return bitmap;
		} catch (WriterException e) {
			return null;
		}
	}

	/**
	 * Returns null for empty input, leaves any string starting with "http" (including https)
	 * unchanged, and otherwise prepends a fixed host prefix to the relative path.
	 */
	public static String fullImageUrl(String src){
		if(CommonUtils.isEmpty(src)){
			return null;
		}
		if(!src.startsWith("http")){
			if(AppUtil.isV3Url(src)){
				src="http://res.example"+src;
			}
			else{
				src="http://res.example"+src;
			}
		}
		return src;
	}
	
	/**
	 * Decodes the file twice: first only its bounds, then the pixels downsampled by roughly one
	 * step per 1000 px of the larger side.
	 */
	private static synchronized Bitmap decodeSampledFile(final String filePath) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高

		// With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
		// filled in.
		BitmapFactory.decodeFile(filePath, options);
		final int originalWidth = options.outWidth;
		final int originalHeight = options.outHeight;
		// The int division happens before BigDecimal, so each value is already whole and the
		// HALF_UP rounding below changes nothing: 3000 px gives 3, 999 px gives 0.
		final BigDecimal bs1 = new BigDecimal(originalWidth / 1000);
		final BigDecimal bs2 = new BigDecimal(originalHeight / 1000);
		// Picks the larger of the two quotients: a 3000x4500 image gives 3 and 4, so inSampleSize
		// is 4.
		int inSampleSize = ((bs1.setScale(0, BigDecimal.ROUND_HALF_UP).compareTo(bs2.setScale(0,
				BigDecimal.ROUND_HALF_UP)) == -1)?
				bs2.setScale(0, BigDecimal.ROUND_HALF_UP).intValue()
				: ((bs1.setScale(0, BigDecimal.ROUND_HALF_UP).compareTo(bs2.setScale(0,
						BigDecimal.ROUND_HALF_UP)) != -1)?
				bs1.setScale(0, BigDecimal.ROUND_HALF_UP).intValue()
				: 1));



		// Images under 1000 px on both sides give 0, which is raised to 1 so they decode at full
		// size.
		inSampleSize = ((inSampleSize != 0)? inSampleSize : 1);

		// BitmapFactory rounds a non-power-of-two sample size down to a power of two, so 3 decodes
		// like 2.
		options.inSampleSize = inSampleSize;
		options.inPreferredConfig = Bitmap.Config.RGB_565;//解析的类型 默认是 ARGB8888
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
