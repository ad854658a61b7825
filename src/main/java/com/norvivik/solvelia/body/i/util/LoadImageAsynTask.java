/*
 * Downloads one image from a URL on a background thread and decodes it into a Bitmap. The
 * callback's beforeImageLoaded runs on the main thread before the work, and onImageLoaded receives
 * the result afterwards. loadImageFromUrl can also be called on its own, off the main thread.
 */
package com.norvivik.solvelia.body.i.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 图片下载的异步操作
 *
 */
public class LoadImageAsynTask extends AsyncTask<String, Void, Bitmap> {

	ImageTaskCallBack imageTaskCallBack;

	public LoadImageAsynTask(ImageTaskCallBack imageTaskCallBack) {
		this.imageTaskCallBack = imageTaskCallBack;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first URL passed to execute is loaded.
		return loadImageFromUrl(params[0]);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		imageTaskCallBack.beforeImageLoaded();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// result may be null when the URL is empty or the image could not be opened or decoded.
		imageTaskCallBack.onImageLoaded(result);
	}

	/*
	 * load the icon from the url
	 */
	public static Bitmap loadImageFromUrl(String url) {
		Bitmap bitmap=null;
		InputStream inputStream=null;
		// A null or empty URL skips all network work and returns null.
		if(url !=null && !"".equals(url)){
			try {
				URL connectUrl = new URL(url);
				URLConnection conn = connectUrl.openConnection();
				inputStream = conn.getInputStream();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bitmap = BitmapFactory.decodeStream(inputStream);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	public interface ImageTaskCallBack {
		public void beforeImageLoaded();
		public void onImageLoaded(Bitmap bitmap);
	}

}
