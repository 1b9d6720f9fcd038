/*
 * Fetches one file by URL on an AsyncTask background thread into a cache directory and hands the
 * local File to a FileDownloadListener. onPreExecute calls onStart, doInBackground passes the
 * first argument to fetchFile, and onPostExecute calls onSuccess with the file or with null. A
 * file already cached under the same last path segment is returned without network access.
 */
package com.melberia.utils;

import android.view.View;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class ImageDownloadTask extends AsyncTask
{
    /**
     * Milliseconds: 6 s to connect and 20 s between reads.
     */
    private final int connectTimeout = 6000;
    private final int readTimeout = 20000;
    private ProgressBar progressBar;
    private String cacheDir;
    private FileDownloadListener listener;

    public ImageDownloadTask(String cacheDir, FileDownloadListener listener)
    {
        this.cacheDir = cacheDir;
        progressBar = null;
        this.listener = listener;
    }

    /**
     * Returns null for an empty URL, a non-200 reply, an I/O error or a failed rename; a
     * MalformedURLException from parsing an http URL propagates to download.
     */
    private Uri fetchFile(String url) throws MalformedURLException
    {
        Uri fileUri = null;
        if (!CommonUtils.isEmpty(url))
        {
            String path = url;
            if (url.startsWith("http"))
            {
                URL urlobj = new URL(url);
                path = urlobj.getPath();
            }
            File file = new File(cacheDir);
            if (!file.exists()){
                file.mkdirs();
            }
            // The cache name is the text after the last slash, so /img/a.jpg and /other/a.jpg
            // share the cache entry a.jpg.
            String fileName = path.substring(1 + path.lastIndexOf('/'));
            file = new File(file, fileName);
            if (file.exists()){
                return Uri.fromFile(file);
            }
            try
            {
                // A value not starting with http is appended to cacheDir to form the address that
                // is opened.
                String file2 = !url.startsWith("http")?new StringBuilder(String.valueOf(cacheDir)).append(url).toString():url;
                HttpURLConnection con = (HttpURLConnection) new URL(file2).openConnection();
                con.setConnectTimeout(connectTimeout);
                con.setReadTimeout(readTimeout);
                con.setRequestMethod("GET");
                con.setDoInput(true);
                if (con.getResponseCode() == 200)
                {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    // Bytes go to name.part and are renamed only once the stream is complete, so a
                    // broken download never leaves a file the cache check above would accept.
                    File partFile = new File(file.getPath() + ".part");
                    try
                    {
                        inputStream = con.getInputStream();
                        fileOutputStream = new FileOutputStream(partFile);
                        byte[] buffer = new byte[1024];
                        int bufferLength = 0;
                        while ( (bufferLength = inputStream.read(buffer)) != -1)
                        {
                            fileOutputStream.write(buffer, 0, bufferLength);
                        }
                        fileOutputStream.close();
                        if (partFile.renameTo(file))
                            return Uri.fromFile(file);
                    }
                    finally
                    {
                        if (inputStream != null)
                            try { inputStream.close(); } catch (IOException e) { }
                        if (fileOutputStream != null)
                            try { fileOutputStream.close(); } catch (IOException e) { }
                        con.disconnect();
                        // Also runs after a successful rename, when the .part name no longer
                        // exists, so it only removes leftovers from failures.
                        partFile.delete();
                    }
                }
                else {
                    con.disconnect();
                }
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Catches every exception from fetchFile and turns it into a null result.
     */
    private Uri download(String... strArr)
    {
        Uri uri = null;
        try {
            uri = fetchFile(strArr[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
        return download((String[])paramArrayOfObject);
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
        // Runs on the UI thread; a failed fetch reaches the listener as onSuccess(null), so
        // listeners must treat null as failure.
        Uri uri = (Uri)paramObject;
        super.onPostExecute(uri);
        if (listener != null)
        {
            if (uri != null)
                listener.onSuccess(new File(uri.getPath()));
            else
                listener.onSuccess(null);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        if (listener != null)
        {
            listener.onStart();
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }
    }
}
