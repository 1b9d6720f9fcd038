/*
 * Passes writes through to the wrapped stream and, after each write, reports the running byte
 * total to the listener.
 */
package com.melberia.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 流成功进度计数器
 */
public final class ProgressOutputStream extends FilterOutputStream
{
	private final ProgressListener listener;
	/**
	 * Cumulative over the life of this stream and never reset.
	 */
	private long bytesWritten;
	
	public ProgressOutputStream(OutputStream out, ProgressListener listener) {
		super(out);
		this.listener = listener;
		bytesWritten = 0;
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		bytesWritten++;
		// Called once for each single-byte write, so a byte-by-byte writer notifies the listener
		// for every byte.
		listener.onProgress(bytesWritten);
	}
	
	/**
	 * FilterOutputStream's write(byte[]) goes through this method, so whole-array writes are
	 * counted too. The count grows only after the underlying write returns without throwing.
	 */
	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		out.write(buffer, offset, length);
		bytesWritten += length;
		listener.onProgress(bytesWritten);
	}
}
