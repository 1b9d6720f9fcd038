/*
 * Static helpers for files and images: reading and writing whole files as UTF-8, copying files,
 * saving bitmaps as JPEG, and copying a picture into the public DCIM folder with a media scan.
 * They also delete trees and remove cached image variants derived from a URL. Most methods catch
 * exceptions, print them and report failure through a null or false result instead of throwing.
 * The synchronized read and write methods share the class lock, so those calls never overlap one
 * another.
 */
package com.melberia.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public final class FileUtils {
    public synchronized static String readInternalFile(Context context, String fileName) {
        String result = null;
        try {
            FileInputStream fileInputStream = context.openFileInput(fileName);
            // The file is read with one call into a buffer sized by available(); any exception
            // leaves the result null.
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Copies the stream into memory in 1024-byte chunks and closes both streams. An IOException
     * ends the copy silently and returns whatever was read so far. The bytes are decoded with the
     * platform default charset.
     */
    public synchronized static String readStream(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        try {
            while ((n = inputStream.read(b)) != -1) {
                out.write(b, 0, n);
            }
            out.close();
            inputStream.close();
        } catch (IOException ignored) {
        }
        return out.toString();
    }

    public static void saveImageToGallery(Context ctx, File src) {
        if (!src.exists()) {
            DialogHelper.showToast(ctx, "图片不存在！");
        }
        File APP_IMG_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The copy goes into the public DCIM folder as IMG_ plus the source name, replacing any
        // existing file of that name.
        String destFile = APP_IMG_DIR.getPath() + "/IMG_" + src.getName();
        File dest = new File(destFile);
        if (copyFile(src, dest, true)) {
            // The toast shows the saved path with its /storage prefix removed.
            DialogHelper.showToast(ctx, "" + dest.getPath().replace("/storage", ""), 1);
            // Broadcasting a media-scan intent for the file URI lets the gallery index the new
            // picture.
            ctx.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(new StringBuilder("file://" + dest.getPath()).toString())));
        } else {
            DialogHelper.showToast(ctx, "保存图片失败！扩展存储卡不可用。", 1);
        }
    }

    public static void deleteFile(File destFile) {
        if (destFile.exists()) {
            destFile.delete();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100. A null bitmap does nothing, and a stream that
     * cannot be opened skips the write; each failure is only printed.
     */
    public synchronized static void saveBitmap(File file, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (out != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static void deleteFileAt(String filePath) {
        File file = new File(filePath);
        deleteFile(file);
    }

    public synchronized static boolean writeInternalFile(Context context, String fileName, String content) {
        boolean success = false;
        try {
            // MODE_PRIVATE replaces any earlier contents of the named file in app storage; success
            // turns true only after both the write and the close finish.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(content.getBytes("UTF-8"));
            fos.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Copies in 1024-byte chunks, but only when the source is an existing, readable regular file.
     * It returns true once both streams close and false otherwise, after creating the target's
     * parent directories first. With rewrite false, an existing target is still opened for
     * writing, which truncates it. A null rewrite throws only when the target already exists.
     */
    public static boolean copyFile(File fromFile, File toFile, Boolean rewrite) {
        if (fromFile.exists() && fromFile.isFile() && fromFile.canRead()) {
            // create parent folder
            File toDir = toFile.getParentFile();
            if (!toDir.exists()) {
                toDir.mkdirs();
            }
            // rewrite
            if (toFile.exists() && rewrite) {
                toFile.delete();
            }
            // copy
            FileInputStream fosfrom = null;
            FileOutputStream fosto = null;
            try {
                fosfrom = new FileInputStream(fromFile);
                fosto = new FileOutputStream(toFile);
                byte[] bt = new byte[1024];
                int c;
                while ((c = fosfrom.read(bt)) > 0) {
                    fosto.write(bt, 0, c);
                }
                fosfrom.close();
                fosto.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same contract as writeInternalFile for any File; existing contents are overwritten, not
     * appended.
     */
    public synchronized static boolean writeFile(File file, String content) {
        boolean success = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(content.getBytes("UTF-8"));
            fos.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Paths already starting with CommonUtils.rootPath are used as given. Anything else is
     * appended straight to the files directory, so a relative uri needs its own leading slash:
     * "/a.jpg" gives filesDir/a.jpg.
     */
    public static File resolveFile(Context ctx, String uri) {
        File file;
        if (uri.startsWith(CommonUtils.rootPath)) {
            file = new File(uri);
        } else {
            file = new File(new StringBuilder(ctx.getFilesDir().getPath()).append(uri).toString());
        }
        return file;
    }

    /**
     * Deletes depth first and keeps files named .nomedia in any letter case. A directory still
     * holding one is not removed, because File.delete fails on a non-empty directory.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            // 如果是文件并且不是.nomedia文件就删除。
            if (file.isFile() && !file.getName().equalsIgnoreCase(".nomedia")) {
                file.delete();
            }
            // 如果是文件夹，递归删除文件夹下所有文件后删除文件夹。
            else if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles gives null on an I/O error; that case, like an empty directory, goes
                // straight to deleting the directory itself.
                if (files == null || files.length == 0) {
                    file.delete();
                } else {
                    for (File child : files) {
                        deleteRecursively(child);
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * Throws IOException when the asset cannot be opened; decoding is left to
     * BitmapUtil.decodeStream.
     */
    public static Bitmap loadAssetBitmap(Context context, String url) throws IOException {
        return BitmapUtil.decodeStream(context.getAssets().open(url));
    }

    /**
     * Deletes the cached copies of one image, one per size variant, under the app's files
     * directory; an empty URL does nothing. Each rewrite works on the result of the one before it.
     * Each resulting path is joined to the files directory and deleted if present.
     */
    public static void clearImageCache(Context context, String url) {
        if (!CommonUtils.isEmpty(url)) {
            Matcher matcher;
            if (url.startsWith("http")) {
                URL netPath = null;
                try {
                    netPath = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (netPath != null)
                    url = netPath.getPath();

                Pattern pattern = null;
                //small
                pattern = Pattern.compile("HotelImage\\/(\\d+)\\/(.*?\\/)");
                matcher = pattern.matcher(url);
                // The folder after HotelImage/<digits>/ is rewritten in turn to small, mid, then
                // nothing. A path with no folder there, such as /HotelImage/42/x.jpg, matches none
                // of the passes and deletes nothing.
                if (matcher.find()) {
                    // replaceAll rewrites every match, but the number it inserts comes from the
                    // first match's group 1.
                    url = url.replaceAll("HotelImage\\/(\\d+)\\/(.*?\\/)", "HotelImage/" + matcher.group(1) + "/small/");
                    deleteFileAt(new StringBuilder(context.getFilesDir().getPath()).append(url).toString());
                }

                //mid
                pattern = Pattern.compile("HotelImage\\/(\\d+)\\/(.*?\\/)");
                matcher = pattern.matcher(url);
                if (matcher.find()) {
                    url = url.replaceAll("HotelImage\\/(\\d+)\\/(.*?\\/)", "HotelImage/" + matcher.group(1) + "/mid/");
                    deleteFileAt(new StringBuilder(context.getFilesDir().getPath()).append(url).toString());
                }

                //large
                pattern = Pattern.compile("HotelImage\\/(\\d+)\\/(.*?\\/)");
                matcher = pattern.matcher(url);
                if (matcher.find()) {
                    // The last pass drops the size folder, so /HotelImage/42/mid/x.jpg becomes
                    // /HotelImage/42/x.jpg.
                    url = url.replaceAll("HotelImage\\/(\\d+)\\/(.*?\\/)", "HotelImage/" + matcher.group(1) + "/");
                    deleteFileAt(new StringBuilder(context.getFilesDir().getPath()).append(url).toString());
                }

            } else {
                Pattern pattern = null;
                //small
                pattern = Pattern.compile("images\\/(.*?\\/)");
                matcher = pattern.matcher(url);
                if (matcher.find()) {
                    // Non-http paths have the folder after images/ rewritten in turn to small,
                    // mid, big, then nothing.
                    url = url.replaceAll("images\\/(.*?\\/)", "images/small/");
                    deleteFileAt(new StringBuilder(context.getFilesDir().getPath()).append(url).toString());
                }

                //mid
                pattern = Pattern.compile("images\\/(.*?\\/)");
                matcher = pattern.matcher(url);
                if (matcher.find()) {
                    url = url.replaceAll("images\\/(.*?\\/)", "images/mid/");
                    deleteFileAt(new StringBuilder(context.getFilesDir().getPath()).append(url).toString());
                }

                //big
                pattern = Pattern.compile("images\\/(.*?\\/)");
                matcher = pattern.matcher(url);
                if (matcher.find()) {
                    url = url.replaceAll("images\\/(.*?\\/)", "images/big/");
                    deleteFileAt(new StringBuilder(context.getFilesDir().getPath()).append(url).toString());
                }

                //large
                pattern = Pattern.compile("images\\/(.*?\\/)");
                matcher = pattern.matcher(url);
                if (matcher.find()) {
                    // The final pass removes the size folder, so /images/big/a.png becomes
                    // /images/a.png.
                    url = url.replaceAll("images\\/(.*?\\/)", "images/");
                    deleteFileAt(new StringBuilder(context.getFilesDir().getPath()).append(url).toString());
                }
            }
        }
    }
}
