/*
 * Multipart entity that counts the bytes of its own serialized body through ProgressOutputStream
 * while the body is written.
 */
package com.melberia.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 显示上传进度对象
 */
public final class ProgressRequestBody extends org.apache.http.entity.mime.MultipartEntity
{
	private final ProgressListener listener;
	
	public ProgressRequestBody(ProgressListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void writeTo(OutputStream out) throws IOException {
		// Each writeTo call gets a new counting wrapper, so each write of the entity reports from
		// 0 up to the body's size.
		final OutputStream countingOut = new ProgressOutputStream(out, listener);
		super.writeTo(countingOut);
	}
	
}
