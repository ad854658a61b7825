/*
 * Downloads one image off the main thread and reports to a callback. beforeImageLoaded runs on the
 * UI thread before the fetch, and the first string passed to execute is downloaded and decoded in
 * the background. onImageLoaded then receives the Bitmap on the UI thread, or null if the address
 * was null or empty, an IOException occurred, or decoding failed.
 */
package com.welbefen.android.component.code.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class LoadImageAsynTask extends AsyncTask<String, Void, Bitmap> {
    ImageTaskCallBack imageTaskCallBack;

    public LoadImageAsynTask(ImageTaskCallBack imageTaskCallBack) {
        this.imageTaskCallBack = imageTaskCallBack;
    }

    /**
     * Only params[0] is used and extra addresses are ignored; calling execute with no arguments
     * throws.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        try {
            Logger.D("LoadImageAsynTask", "下载图片");
            bitmap = getBitmapImage(params[0]);
        } catch (IOException e) {
            Logger.D("LoadImageAsynTask", "获取图片异常");
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        imageTaskCallBack.beforeImageLoaded();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        imageTaskCallBack.onImageLoaded(result);
    }


    /**
     * Opens the address and closes the stream even when decoding throws. A null or empty path
     * skips the network and returns null.
     */
    public Bitmap getBitmapImage(String path) throws IOException {
        Bitmap bitmap = null;
        String imgUrl = path;
        if (imgUrl != null && !"".equals(imgUrl)) {
            URL url = new URL(imgUrl);
            URLConnection conn = url.openConnection();
            InputStream is = conn.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            Logger.D("NetUtil", "获取的图片为" + bitmap + "//");
        }
        return bitmap;
    }

    public interface ImageTaskCallBack {
        void onImageLoaded(Bitmap bitmap);

        void beforeImageLoaded();
    }
}
