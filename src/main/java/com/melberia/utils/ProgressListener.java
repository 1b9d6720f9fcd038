/*
 * ProgressOutputStream calls this with the running total of bytes written.
 */
package com.melberia.utils;

/**
 * 进度回调接口
 */
public abstract interface ProgressListener
{
	public abstract void onProgress(long progress);
}
