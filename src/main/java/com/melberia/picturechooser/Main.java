package com.melberia.picturechooser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.melberia.picturecrop.ImageRotator;
import com.melberia.utils.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture from the gallery (CameraActivity: take one) and gives it back as a
 * local file. Extras in: crop (boolean), dimens_x and dimens_y (the size it is cropped to). Result
 * RESULT_OK with imgPath (the file's path) and isCamera; cancelled or unreadable gives
 * RESULT_CANCELED.
 */
public class Main extends Activity {
	/** Where the camera writes its photo (CameraActivity); kept across a restart of this activity. */
	Uri source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
			startActivityForResult(sourceIntent(), 1);
		else
			source = savedInstanceState.getParcelable("source");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("source", source);
	}

	Intent sourceIntent() {
		return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
	}

	/** The picture the source activity answered with. */
	Uri picture(Intent data) {
		return data == null ? null : data.getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri = resultCode == RESULT_OK ? picture(data) : null;
		File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), System.currentTimeMillis() + ".jpg");
		if (uri != null && copy(uri, file)) {
			if (getIntent().getBooleanExtra("crop", false)) {
				Bitmap bitmap = BitmapUtil.loadSampledBitmap(file.getPath());
				if (bitmap != null)
					BitmapUtil.saveAsJpeg(ImageRotator.crop(bitmap, getIntent().getIntExtra("dimens_x", 0), getIntent().getIntExtra("dimens_y", 0)), file.getPath());
			}
			setResult(RESULT_OK, new Intent().putExtra("imgPath", file.getPath()).putExtra("isCamera", source != null));
		}
		if (source != null)
			getContentResolver().delete(source, null, null);
		finish();
	}

	private boolean copy(Uri uri, File file) {
		try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}
}
