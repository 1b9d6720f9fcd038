/*
 * Shows a remote or local image in an ImageView. It tries three sources in order: the shared
 * soft-reference memory cache AppUtil.cache, a disk copy under the app files directory whose path
 * mirrors the URL path, and an HTTP download that runs on a background thread and saves the file
 * before display. Every public load method ends in loadWithOptions, which stores the request in
 * fields that doInBackground, onPostExecute and showBitmap later read. Options choose background
 * or foreground drawing, resizing, circle or rounded-corner cropping and a touch listener, and an
 * optional callback is told when loading and drawing finish.
 */
package com.melberia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.melberia.vcaidan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * to load image into the image view, from the memory cache, a local copy, or by download.
 * <p>
 * if image transform or resize is not needed, use method loadWithCallback.
 */
public final class ImageLoadTask extends AsyncTask {
    /**
     * Negative one skips cropping, zero crops to a circle, and any other value is passed to
     * BitmapUtil.roundCorners as the corner amount.
     */
    private int transform = -1; // 0: Round, others: RoundCorners, -1: NoTransform
    /**
     * Target width and height. showBitmap overwrites a -1 entry in place with the screen width or
     * height, so the caller's array is changed.
     */
    private int[] size =null;
    private boolean fitBounds = false;//if true, the bitmap is set as image of the imageview instead of a drawable.
    /**
     * Read only when fitBounds is true; the view then gets screen-size minimums and an
     * ImageTouchListener.
     */
    private boolean touchable = false;
    private ImageView imageView;
    private Context context;
    private ImageLoadCallback callback;
    /**
     * Key under which the drawn drawable is stored in AppUtil.cache.
     */
    private String url;

    private Uri findCachedUri(String url) {
        Uri result = null;
        if (CommonUtils.isEmpty(url))
            return null;
        String path = url;
        if (url.startsWith("http")) {
            try {
                path = new URL(url).getPath();
            } catch (MalformedURLException e) {
                return result;
            }
        }
        if (url.startsWith(CommonUtils.LOCAL_PATH)) {
            File result1 = new File(url);
            if (result1.exists())
                return Uri.fromFile(result1);
        } else {
            File parent = new File(context.getFilesDir().getPath() + path.substring(0, path.lastIndexOf('/') + 1));
            File file = new File(parent, path.substring(path.lastIndexOf('/') + 1));
            // A path with ".." segments could resolve outside the files directory. Such a target
            // is treated as not cached, and no folder is created for it.
            if (!isInsideFilesDir(file))
                return result;
            if (!parent.exists())
                parent.mkdirs();
            if (file.exists())
                return Uri.fromFile(file);
        }
        return result;
    }

    /**
     * Compares canonical paths so that ".." and symbolic links are resolved first. Appending the
     * separator stops a sibling such as "files2" from passing a plain prefix test against "files".
     */
    private boolean isInsideFilesDir(File file) {
        try {
            String base = context.getFilesDir().getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Any failure in fetchUri becomes a null result, which onPostExecute reports to the callback
     * as a failed load.
     */
    private Uri loadUri(String... arg) {
        Uri uri;
        try {
            uri = fetchUri(arg[0]);
        } catch (Exception e) {
            e.printStackTrace();
            uri = null;
        }
        return uri;
    }

    @Override
    protected final Object doInBackground(Object... arg) {
        // The cast holds because loadWithOptions passes a String[] as the whole varargs array, so
        // the runtime array type is String[].
        return loadUri((String[]) arg);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if (callback != null)
            callback.onImageLoaded(null);
    }

    /**
     * Decodes the image at uri, scales or crops it, sets it on the view and notifies the callback.
     * It runs on the main thread, called either directly by loadWithOptions for a disk hit or by
     * onPostExecute after a download. A decode or transform failure is replaced by the
     * img_big_fail drawable.
     */
    private void showBitmap(Uri uri) {
        DisplayMetrics dm = null;
        BitmapDrawable result = null;
        if (imageView != null && uri != null) {
            try {
                // Scaling and cropping are exclusive: when a size is given, the transform value is
                // ignored.
                if (size != null) {
                	// Display metrics are fetched only when a -1 entry needs the screen size. For
                	// example, size {-1, 300} on a 1080-pixel-wide screen becomes {1080, 300}
                	// before scaling.
                	if (size[0] == -1 || size[1] == -1) {
                		dm = context.getResources().getDisplayMetrics();
                	}
                	if (size[0] == -1) size[0] = dm.widthPixels;
                	if (size[1] == -1) size[1] = dm.heightPixels;
                    result = (BitmapDrawable) BitmapUtil.toDrawable(BitmapUtil.scaleBitmap(
                            BitmapUtil.loadBitmapFromUri(uri), size[0], size[1]));
                } else {
                	Bitmap bitmap = null;
                	switch (transform) {
                	case -1: // NoTransform
                		bitmap = BitmapUtil.loadBitmapFromUri(uri);
                		break;
                	case 0: // Round
                		bitmap = BitmapUtil.circleCrop(BitmapUtil.loadBitmapFromUri(uri));
                		break;
                	default: // RoundCorners
                		bitmap = BitmapUtil.roundCorners(BitmapUtil.loadBitmapFromUri(uri), transform);
                		break;
                	}
                    result = new BitmapDrawable(bitmap);
                }
            } catch (Exception e) {
                result = (BitmapDrawable) context.getResources().getDrawable(R.drawable.img_big_fail);
            }
        }
        if (imageView != null && uri != null) {
            // In fitBounds mode the bitmap becomes the view's image and is never put in the memory
            // cache.
            if (fitBounds) {
                if (dm == null) dm = context.getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                Bitmap tempBitmap = result.getBitmap();
                // When no size is given, a bitmap wider or taller than the screen height is
                // compressed before display.
                if (size == null && (result.getBitmap().getWidth() > height || result.getBitmap().getHeight() > height))
                    tempBitmap = BitmapUtil.compressBitmap(result.getBitmap());
                imageView.setImageBitmap(tempBitmap);
                if (touchable) {
                    imageView.setMinimumWidth(width);
                    imageView.setMinimumHeight(height);
                    imageView.setOnTouchListener(new ImageTouchListener(context));
                } else if (size!=null){
                	imageView.setMinimumWidth(size[0] == -1 ? width : size[0]);
                	imageView.setMinimumHeight(size[1] == -1 ? height : size[1]);
                }
                
            } else {
            	// With no size the drawable becomes the view's background; with a size it becomes
            	// the foreground image.
            	if (size == null)
                    imageView.setBackgroundDrawable(result);
                else
                    imageView.setImageDrawable(result);
                // Circle-cropped results are not cached; a cache hit in loadWithOptions applies
                // the transform to the stored bitmap again.
                if (result instanceof BitmapDrawable
                        && transform!=0) {
                	AppUtil.cache.put(url, new SoftReference<Drawable>(result));
                }
            }
        }
        if (callback != null) {
            // The tag under R.id.uri_path records which file was drawn, or holds an empty string
            // when there was none.
            imageView.setTag(R.id.uri_path, uri != null ? uri.getPath() : "");
            // onImageLoaded comes before onImageDrawn, which receives the drawable that was set.
            callback.onImageLoaded(imageView);
            uri.toString();
            callback.onImageDrawn(imageView, result);
        }
    }

    /**
     * get the local file of the image, download it first if it is not saved yet.
     *
     * @return the image file uri, null if the image can not be got.
     */
    private Uri fetchUri(String url) throws MalformedURLException {
        // Runs on the background thread and uses the same URL-to-file mapping as findCachedUri. If
        // the file is absent, it downloads it with a GET that has 5 s connect and read timeouts,
        // and writes the body to disk only for a 200 response. Any other status or an exception
        // leaves the result null.
        HttpURLConnection conn = null;
        String path = null;
        Uri result = null;
        if (CommonUtils.isEmpty(url)) return null;
        
        if (url.startsWith("http")) {
            URL urlac = new URL(url);
            path = urlac.getPath();
        } else path = url;

        if (url.startsWith(CommonUtils.LOCAL_PATH)) {
            File tempFile = new File(url);
            if (tempFile.exists()) {
                return Uri.fromFile(tempFile);
            }
        } else {
            File parent = new File(context.getFilesDir().getPath()
                    + path.substring(0, path.lastIndexOf('/') + 1));
            File file = new File(parent, path.substring(path.lastIndexOf('/') + 1));
            if (!isInsideFilesDir(file))
                return null;
            if (!parent.exists())
                parent.mkdirs();
            if (file.exists())
                result = Uri.fromFile(file);
            else {
                try {
                        // A relative URL is prefixed with the image host so that it can be opened
                        // over HTTP.
                        if (!url.startsWith("http"))
                            if (AppUtil.isV3Url(url))
                                url = "http://images.example" + url;
                            else
                                url = "http://images.example" + url;

                    URL url_ = new URL(url);
                    conn = (HttpURLConnection) url_.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    if (conn.getResponseCode() == 200) {
                        InputStream inStream = conn.getInputStream();
                        FileOutputStream outStream = null;
                        boolean complete = false;
                        try {
                            outStream = new FileOutputStream(file);

                            // Copies the body in chunks of up to 1024 bytes straight into the
                            // target file.
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = inStream.read(buffer)) != -1) {
                                outStream.write(buffer, 0, len);
                            }
                            outStream.close();
                            complete = true;
                        } finally {
                            try {
                                inStream.close();
                            } catch (IOException ignored) {
                            }
                            if (outStream != null) {
                                try {
                                    outStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                            // A copy that stopped part way is deleted, so a later findCachedUri
                            // cannot take a truncated file for a cached image.
                            if (!complete)
                                file.delete();
                        }
                        return Uri.fromFile(file);
                    }
                } catch (Exception e) {
                } finally {
                    conn.disconnect();
                }
            }
        }
        return result;
    }
    
    /**
     * load image defined in url.<p>
     * @param transform -1: no transform, 0: round, others: round corners with this value.
     * @param fitBounds if true, the bitmap is set as image of the imageview and the memory cache is not used;<p>
     *      otherwise the drawable is set as background, or as image if size is given.
     * @param touchable if image is touchable, set an {@link ImageTouchListener} after image loaded.
     * @param callback will call after the image loaded and shown.
     * @param size the size of the final image, -1 for the screen size.
     */
    public final void loadWithOptions(Context context, ImageView imageView, String imageUrl, int transform, boolean fitBounds, boolean touchable, ImageLoadCallback callback, int[] size) {
        // An empty URL does nothing: the view is unchanged and no callback is made.
        if (CommonUtils.isEmpty(imageUrl))
            return;
        // The memory cache is checked only when fitBounds is false. If the soft reference has been
        // cleared, its entry is removed and the request goes on to disk and network.
        if (AppUtil.cache.containsKey(imageUrl)&&!fitBounds) {
            SoftReference<Drawable> ref = (SoftReference<Drawable>) AppUtil.cache.get(imageUrl);
            Drawable cached = ref.get();
            if (cached != null) {
                // With no size, the cached bitmap is transformed again and set as the background;
                // with a size, the cached drawable is set as the image unchanged. A cache hit
                // calls onImageLoaded but never onImageDrawn.
                if (size==null){
					Bitmap bitmap = ((BitmapDrawable) cached).getBitmap();
					switch(transform) {
					case -1: // NoTransform
						break;
					case 0: // Round
						bitmap = BitmapUtil.circleCrop(bitmap);
						break;
					default: // RoundCorners
						bitmap = BitmapUtil.roundCorners(bitmap, transform);
						break;
					}
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                } else {
                    imageView.setImageDrawable(cached);
                }
                if (callback != null)
                    callback.onImageLoaded(imageView);
                return;
            } else {
                AppUtil.cache.remove(imageUrl);
            }
        }

        // All request state is stored before either branch below, because showBitmap and the
        // background methods read it from these fields.
        this.url = imageUrl;
        this.transform = transform;
        this.fitBounds = fitBounds;
        this.size = size;
        this.touchable = touchable;
        this.context = context;
        this.imageView = imageView;
        this.callback = callback;
        // The disk check runs on the calling thread, and a hit is drawn at once; only a miss
        // starts the task. An AsyncTask can be executed only once, so each instance serves a
        // single download.
        Uri cachedUri = findCachedUri(imageUrl);
        if (cachedUri != null) {
            showBitmap(cachedUri);
        } else {
            String up = imageUrl;
            execute(new String[]{up});
        }
    }
    
    /**
     * Loads with no callback and fitBounds off, passing type as the transform code.
     */
    public final void loadScaled(Context context, ImageView imageView, String imageUrl, int type, int[] size) {
    	loadWithOptions(context, imageView, imageUrl, type, false, false, null, size);
    }
    
    /**
     * load image in the given size type, the size folder is put into the image path.
     *
     * @param imageSize   the size folder name; if empty, no size folder is put into the path.
     */
    public final void loadByType(Context context, ImageView imageView, String imageUrl,
                                 String imageSize, int transform) {
        if (CommonUtils.isEmpty(imageUrl))
            return;
        String path = AppUtil.changeImageSize(imageUrl, imageSize);
        // With imageSize "small", a path "/images/big/a.jpg" becomes "/images/small/a.jpg". A path
        // with no images/ segment, such as "/pics/a.jpg", becomes "/pics/small/a.jpg". replaceAll
        // rewrites every matching segment, not just the first.
        if (!CommonUtils.isEmpty(imageSize)) {
            Matcher matcher = Pattern.compile("images\\/(.*?)\\/").matcher(path);
            if (matcher.find())
                path = path.replaceAll("images\\/(.*?)\\/", "images/" + imageSize + "/");
            else {
                path = path.substring(0, path.lastIndexOf('/') + 1)
                        + imageSize + "/" +
                        path.substring(path.lastIndexOf('/') + 1);
            }
        }
        // A null size means the result is set as the background and the transform is applied.
        loadScaled(context, imageView, path, transform, null);
    }
    
    /**
     * load image in the given size type, without resize.<p>
     * @param callback {@link ImageLoadCallback}, called after the image is shown.
     */
    public final void loadWithCallback(Context context, ImageView imageView, String imageUrl, String type, int transform, ImageLoadCallback callback) {
        if (CommonUtils.isEmpty(imageUrl))
            return;
        // No size is passed, so the transform applies, and on a disk or network load the callback
        // gets both notifications.
        String path = AppUtil.changeImageSize(imageUrl, type);
        loadWithOptions(context, imageView, path, transform, false, false, callback, null);
    }

    /**
     * load image in the given size type, scaled to size, without transform.
     */
    public final void loadWithSize(Context context, ImageView imageView, String imageUrl, String type, int[] size) {
        if (CommonUtils.isEmpty(imageUrl))
            return;
        // Transform -1 is passed, and because a size is given, scaling decides the result.
        loadWithOptions(context, imageView, AppUtil.changeImageSize(imageUrl, type), -1, false, false, null, size);
    }

    @Override
    protected final void onPostExecute(Object arg) {
        // Runs on the main thread after doInBackground. A null URI skips showBitmap, so the view
        // is left unchanged, and the callback gets an empty tag and a null drawable.
        Uri result = (Uri) arg;
        super.onPostExecute(result);
        if (result != null) {
            showBitmap(result);
        } else {
            if (callback != null) {
                imageView.setTag(R.id.uri_path, result != null ? result.getPath() : "");
                callback.onImageLoaded(imageView);
                callback.onImageDrawn(imageView, null);
            }
        }
    }

}
