package com.melberia.picturechooser;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Takes a photo with the camera app and gives it back as Main does, with isCamera true. The camera
 * writes into a new media store entry, which Main copies to a local file and then deletes.
 */
public class CameraActivity extends Main {

	@Override
	Intent sourceIntent() {
		source = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, source);
	}

	@Override
	Uri picture(Intent data) {
		return source;
	}
}
