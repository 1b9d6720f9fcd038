/*
 * Request listener that deletes the local file at filePath once the response reports success;
 * start, progress, error and finish events do nothing, so a failed request keeps the file.
 */
package com.melberia.utils;

import com.melberia.model.ApiResponse;

import java.io.File;

final class DeleteFileCallback implements ProgressRequestListener {
	private final String filePath;

	DeleteFileCallback(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onProgress(int progress) {
	}

	@Override
	public final void onSuccess(ApiResponse result) {
		if (result.success) {
			new File(filePath).delete();
		}
	}

	@Override
	public final void onError(String errorMessage) {
	}

	@Override
	public final void onFinish() {
	}
}
