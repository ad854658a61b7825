/*
 * Shows a network image in an ImageView through one of two caches. getPicture uses a file cache in
 * the app's external files directory: it loads the saved file if one exists, otherwise it
 * downloads with LoadImageAsynTask and saves the result. The downPic...FromNetWork methods instead
 * share a static in-memory map of soft references and draw the bitmap plain, with rounded corners,
 * or as a circle. Every download path shows the placeholder drawable first and leaves it in place
 * when the download yields null.
 */
package com.welbefen.android.component.code.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class LoadImageUtil {
    static final String TAG = "LoadImageUtil";
    /**
     * Created lazily by the first downPic...FromNetWork call and keyed by the full URL. Entries
     * can vanish under memory pressure. The plain and rounded variants store the original bitmap,
     * while the circle variant stores a square-scaled copy, so one URL used by different variants
     * shares that single entry.
     */
    private static HashMap<String, SoftReference<Bitmap>> imageCache;

    /**
     * Shows drawableId straight away when the URL is null or empty or external storage is not
     * mounted. Otherwise, whether a file with the derived name exists decides between loading from
     * disk and downloading.
     */
    public static void getPicture(final Context context, final ImageView imageView,
                                  String picURL, final int drawableId) {
        Logger.D("LoadImageUtil", "picURL is :" + picURL);
        if (picURL == null || "".equals(picURL) || !isHasSDcard()) {
            imageView.setImageResource(drawableId);
        } else {
            String fileName = getFileName(picURL);
            File file = getFile(context, fileName);
            if (file.exists()) {
                imageView.setImageURI(Uri.fromFile(file));
                Logger.D("LoadImageUtil", "使用sd卡缓存");
            } else {
                Logger.D("LoadImageUtil", "从网上下载");
                downPicFromNet(context, imageView, drawableId, picURL);
            }
        }

    }

    /**
     * Only clears the in-memory map; a file saved by getPicture stays on disk, see
     * deleteFileByUrl.
     */
    public static void removeImageCatch(String url) {
        if (imageCache != null) {
            imageCache.remove(url);
        }
    }

    /**
     * Saves only when the bitmap is non-null and storage is still mounted when the callback runs.
     * The file is written as JPEG at quality 100 whatever the source format. A write failure is
     * only printed, and the image already shown stays.
     */
    private static void downPicFromNet(final Context context,
                                       final ImageView imageView, final int drawableId,
                                       final String picURL) {
        LoadImageAsynTask loadImageAsynTask = new LoadImageAsynTask(
                new LoadImageAsynTask.ImageTaskCallBack() {

                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        Logger.D("LoadImageUtil", "下载完成");
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            if (isHasSDcard()) {
                                // Uses the same getFileName derivation as getPicture, so the next
                                // getPicture call for this URL finds the file.
                                File file = new File(context
                                        .getExternalFilesDir(null),
                                        getFileName(picURL));
                                try {
                                    FileOutputStream outputStream = new FileOutputStream(
                                            file);
                                    bitmap.compress(
                                            Bitmap.CompressFormat.JPEG, 100,
                                            outputStream);
                                    outputStream.close();
                                    Logger.D("LoadImageUtil", "图片为：" + bitmap);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void beforeImageLoaded() {
                        imageView.setImageResource(drawableId);
                    }
                });
        loadImageAsynTask.execute(picURL);

    }

    public static void downPicFromNetWork(final Context context,
                                          final ImageView imageView, final int drawableId,
                                          final String picURL) {
        if (imageCache == null) {
            imageCache = new HashMap<String, SoftReference<Bitmap>>();
        }
        // Checking both the key and the referent covers a soft reference whose bitmap was
        // collected: the stale entry is removed and a fresh download starts.
        if (imageCache.containsKey(picURL)) {
            SoftReference<Bitmap> softReference = imageCache.get(picURL);
            Bitmap bitmap = softReference.get();
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);

                return;
            } else {
                Log.e("TAG", "cache bitmap is null");
                imageCache.remove(picURL);
            }
        }


        // The cache is filled only on success, so a URL that fails is downloaded again on every
        // call.
        LoadImageAsynTask loadImageAsynTask = new LoadImageAsynTask(
                new LoadImageAsynTask.ImageTaskCallBack() {

                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            imageCache.put(picURL, new SoftReference<Bitmap>(
                                    bitmap));
                        }
                    }

                    @Override
                    public void beforeImageLoaded() {
                        imageView.setImageResource(drawableId);
                    }
                });
        loadImageAsynTask.execute(picURL);

    }

    /**
     * Same flow as downPicFromNetWork, but the cached bitmap is the unrounded original, so
     * rounding is redone from it on every cache hit.
     */
    public static void downRoundPicFromNetWork(final Context context,
                                               final ImageView imageView, final int drawableId,
                                               final String picURL) {
        if (imageCache == null) {
            imageCache = new HashMap<String, SoftReference<Bitmap>>();
        }
        if (imageCache.containsKey(picURL)) {
            SoftReference<Bitmap> softReference = imageCache.get(picURL);
            Bitmap bitmap = softReference.get();
            Log.e("TAG", "-- cache bitmap is" + bitmap);
            if (bitmap != null) {
                // Passes the bitmap's full width and height, so the rounded result keeps the
                // source size.
                imageView.setImageBitmap(RoundImageUtil.createRoundConerImage(
                        bitmap,
                        bitmap.getWidth(),
                        bitmap.getHeight()));
                return;
            } else {
                Log.e("TAG", "cache bitmap is null");
                imageCache.remove(picURL);
            }
        }


        LoadImageAsynTask loadImageAsynTask = new LoadImageAsynTask(
                new LoadImageAsynTask.ImageTaskCallBack() {

                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(RoundImageUtil.createRoundConerImage(bitmap, bitmap.getWidth(), bitmap.getHeight()));
                            imageCache.put(picURL, new SoftReference<Bitmap>(
                                    bitmap));
                        }
                    }

                    @Override
                    public void beforeImageLoaded() {
                        imageView.setImageResource(drawableId);
                    }
                });
        loadImageAsynTask.execute(picURL);

    }

    public static void downCPicFromNetWork(final Context context,
                                           final ImageView imageView, final int drawableId,
                                           final String picURL) {
        if (imageCache == null) {
            imageCache = new HashMap<String, SoftReference<Bitmap>>();
        }
        if (imageCache.containsKey(picURL)) {
            SoftReference<Bitmap> softReference = imageCache.get(picURL);
            Bitmap bitmap = softReference.get();
            Log.e("TAG", "-- cache bitmap is" + bitmap);
            if (bitmap != null) {
                // createScaledBitmap scales rather than crops. A 200x100 image becomes 100x100
                // with its width squeezed by half, and createCircleImage then receives that square
                // with side 100.
                int viewSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, viewSize, viewSize, false);
                imageView.setImageBitmap(RoundImageUtil.createCircleImage(scaleBitmap, viewSize));
                return;
            } else {
                Log.e("TAG", "cache bitmap is null");
                imageCache.remove(picURL);
            }
        }


        LoadImageAsynTask loadImageAsynTask = new LoadImageAsynTask(
                new LoadImageAsynTask.ImageTaskCallBack() {

                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            int viewSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
                            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, viewSize, viewSize, false);
                            imageView.setImageBitmap(RoundImageUtil.createCircleImage(scaleBitmap, viewSize));
                            // Stores the square copy, so a later cache hit rescales it to the same
                            // size before drawing the circle.
                            imageCache.put(picURL, new SoftReference<Bitmap>(
                                    scaleBitmap));
                        }
                    }

                    @Override
                    public void beforeImageLoaded() {
                        imageView.setImageResource(drawableId);
                    }
                });
        loadImageAsynTask.execute(picURL);
    }

    private static File getFile(Context context, String name) {
        File file = new File(context.getExternalFilesDir(null), name);
        return file;
    }

    private static String getFileName(String picURL) {
        String name = picURL.substring(picURL.lastIndexOf("/"),
                picURL.length());
        return name;
    }

    /**
     * Returns true only when the URL is non-empty, storage is mounted, the file exists and
     * deletion succeeds. The in-memory entry is left untouched, see removeImageCatch.
     */
    public static boolean deleteFileByUrl(Context context, String picURL) {
        boolean isDel = false;
        if (picURL != null && !"".equals(picURL)) {
            if (isHasSDcard()) {
                String fileName = getFileName(picURL);
                File file = getFile(context, fileName);
                if (file.exists()) {
                    isDel = file.delete();
                }
            }
        } else {
            Logger.D("LoadImageUtil", "url为空，文件不存在");
        }
        return isDel;
    }

    /**
     * Checks only the fully mounted state; a read-only mount reports a different state value and
     * counts as absent.
     */
    private static boolean isHasSDcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Downloads on the calling thread without using either cache. A null or malformed address, a
     * network failure, or undecodable data yields null.
     */
    public static Bitmap getBitmapFromUrl(String imgUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imgUrl);
            URLConnection urlConn = url
                    .openConnection();
            InputStream inputStream = urlConn.getInputStream();

            BufferedInputStream bifs = new BufferedInputStream(inputStream);
            bitmap = BitmapFactory.decodeStream(bifs);
            bifs.close();

        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
