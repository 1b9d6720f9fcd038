/*
 * Background thread that downloads the update package from the portal's settings URL into a
 * temporary file under the download directory. It reports progress through the portal's handler.
 * While reading, it stores a 0–100 percentage in portal.stage and sends message 1. At the end of
 * the stream it sends message 2, and on a URL or I/O error it sends message 3. The loop checks the
 * portal's downloadCancelled flag after each chunk so it can stop early. The finally block closes
 * the streams and connection, and the portal's update dialog is dismissed afterwards.
 */
package com.melberia.vcaidan.ui.common;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.melberia.utils.CommonUtils;

final class DownloadThread extends Thread {

    DownloadThread(WelcomeForPortal paramWelcomeForPortal) {
        portal = paramWelcomeForPortal;
    }

    final WelcomeForPortal portal;

    @Override
    public final void run() {
        // add catch to avoid exception
        HttpURLConnection hUrlConn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // create hUrlConn
            if (portal.settings.url.startsWith("http")) {
                // A value starting with "http" is used as a full URL. Any other value is treated
                // as a path and appended to the fixed host prefix.
                hUrlConn = (HttpURLConnection) (new URL(portal.settings.url)).openConnection();
            } else {
                hUrlConn = (HttpURLConnection) (new URL("http://v.res.menu.example" + portal.settings.url))
                        .openConnection();
            }

            // connect to download url
            hUrlConn.connect();
            // The content length is -1 when the server does not report it, and the progress
            // formula below then reports 0.
            int sl = hUrlConn.getContentLength();
            is = hUrlConn.getInputStream();

            // check if we have cache directory
            File apkDir = new File(CommonUtils.DOWNLOAD_DIR);
            if (!apkDir.exists()) {
                apkDir.mkdirs();
            }

            // create a temporay file for download
            File partialFile = new File(CommonUtils.DOWNLOAD_DIR, "_temp.apk");
            if (partialFile.exists()) {
                // A file left from an earlier attempt is removed, so the new download writes into
                // a fresh temporary file.
                partialFile.delete();
            }
            fos = new FileOutputStream(partialFile);

            // fetch file and update progress
            byte[] buf = new byte[1024];
            int rl = 0;
            int totalRead = 0;
            do {
                rl = is.read(buf);
                if (rl > 0) {
                    totalRead += rl;
                }
                // Example: 512000 of 1024000 bytes gives 0.5 * 100 = 50. Float division avoids the
                // integer result 0 until the last byte arrives.
                portal.stage = sl > 0 ? (int) (((float) totalRead / sl) * 100) : 0;
                // update progress bar
                portal.handler.sendEmptyMessage(1);
                // A read of -1 ends the loop. The final progress message is still sent before
                // message 2, so the bar reaches its last value first.
                if (rl > 0) {
                    fos.write(buf, 0, rl);
                } else {
                    // when reach here, downloading is completed
                    portal.handler.sendEmptyMessage(2);
                    break;
                }
            } while (!portal.downloadCancelled);
            // close connection
            fos.close();
            is.close();
        } catch (MalformedURLException e) {
            portal.handler.sendEmptyMessage(3);
        } catch (IOException e) {
            // notice error
            portal.handler.sendEmptyMessage(3);
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            if (hUrlConn != null) {
                hUrlConn.disconnect();
            }
        }

        // clean up
        portal.updateDialog.dismiss();
    }

    /**
     * Ignores null and swallows IOException, so the cleanup in finally never throws over the
     * outcome already reported.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
