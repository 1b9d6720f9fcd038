/*
 * Callback pair for a file download: start, then the resulting file.
 */
package com.melberia.utils;

import java.io.File;

public abstract interface FileDownloadListener
{
    public abstract void onStart();

    public abstract void onSuccess(File file);
}
