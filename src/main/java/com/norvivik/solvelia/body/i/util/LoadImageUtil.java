/*
 * Puts remote pictures into ImageViews using two caches. getPicture prefixes the path with
 * UrlCommand's BASE_URL and reuses a file named after the URL's last segment in the app's external
 * files directory, downloading and writing that file on a miss. Most other loaders check the
 * static imageCache of soft references first. Downloads run through LoadImageAsynTask, whose
 * callback may set a placeholder in beforeImageLoaded and then applies, rounds, circle-crops or
 * saves the bitmap in onImageLoaded.
 */
package com.norvivik.solvelia.body.i.util;

import com.welbefen.android.component.code.util.RoundImageUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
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
import java.util.HashMap;

public class LoadImageUtil {
	
	final static String TAG = "LoadImageUtil";
	
	/**
	 * Created lazily by whichever in-memory loader runs first, so it is null until then. Keys are
	 * the plain picURL, or typeName + picURL in the controlView loader. The round and circle
	 * loaders store their transformed bitmap under the same plain key the plain loader reads. The
	 * collector may clear soft references, after which get() returns null and the entry is
	 * dropped.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache ;
	
	public static void getPicture(Context context, ImageView imageView,
			String picURL, int drawableId){
		Logger.D(TAG, "picURL is :" + picURL);
		// A null or empty path shows drawableId and fetches nothing.
		if (picURL != null && !"".equals(picURL)) {
			picURL = UrlCommand.getInstance().BASE_URL + picURL;
			String fileName = getFileName(picURL);
			// Lookup is by last segment only, so paths in different folders with the same file
			// name share one cached file.
			File file = getFile(context, fileName);
			if(file.exists()){
				imageView.setImageURI(Uri.fromFile(file));
				Logger.D(TAG, "使用sd卡缓存");
			}else{
				Logger.D(TAG, "从网上下载");
				downPicFromNet(context, imageView, drawableId, picURL);
			}

		} else {
			imageView.setImageResource(drawableId);
		}
	}
	
	public static void removeImageCatch(String key) {
		if(imageCache != null) {
			imageCache.remove(key);
		}
	}
	
	/**
	 * Writes the download as a JPEG at quality 100 to the same external-files path getPicture
	 * checks, so the next getPicture for this URL reads from disk; a failed write is only printed.
	 */
	private static void downPicFromNet(final Context context ,final ImageView imageView ,
			final int drawableId ,final String picURL) {
		new LoadImageAsynTask(new LoadImageAsynTask.ImageTaskCallBack() {
			
			@Override
			public void onImageLoaded(Bitmap bitmap) {
				Logger.D(TAG, "下载完成");
				if(bitmap != null){
					imageView.setImageBitmap(bitmap);
					File file = new File(context.getExternalFilesDir(null), getFileName(picURL));
					try {
						FileOutputStream output = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, 
								output);
						output.close();
						Logger.D(TAG, "图片为：" + bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void beforeImageLoaded() {
				imageView.setImageResource(drawableId);
			}
		}).execute(picURL);
		
	}
	
	/**
	 * 不读sd卡缓存，直接从网络下载 ,loading显示controlView
	 */
	public static void downPicFromNetWork(final Context context ,final ImageView imageView ,
			final View controlView , final String picURL , final String typeName) {
		if(imageCache == null) {
			imageCache = new HashMap<String, SoftReference<Bitmap>>();
		}
		
		// Keeps this loader's entries apart from the plain ones: typeName "big" with URL U caches
		// under "bigU", not "U".
		final String cacheKey = typeName + picURL;
		if(imageCache.containsKey(cacheKey)) {
			SoftReference<Bitmap> bm = imageCache.get(cacheKey);
			Bitmap bitmap = bm.get();
			if(bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
			else {
				// A cleared reference leaves the key present with a null bitmap; removing it lets
				// the download below refill the entry.
				imageCache.remove(cacheKey);
			}
		}
		
		new LoadImageAsynTask(new LoadImageAsynTask.ImageTaskCallBack() {
			
			@Override
			public void onImageLoaded(Bitmap bitmap) {
				// Hidden even when the bitmap is null, so a failed download ends with the loading
				// view gone and imageView unchanged.
				controlView.setVisibility(View.GONE);
				if(bitmap != null){
					imageView.setImageBitmap(bitmap);
					imageCache.put(cacheKey, new SoftReference<Bitmap>(bitmap));
				}
			}
			
			@Override
			public void beforeImageLoaded() {
				controlView.setVisibility(View.VISIBLE);
			}
		}).execute(picURL);
	}
	
	/**
	 * 不读sd卡缓存，直接从网络下载
	 */
	public static void downPicFromNetWork(final Context context ,final ImageView imageView ,
			final int drawableId ,final String picURL) {
		if(imageCache == null) {
			imageCache = new HashMap<String, SoftReference<Bitmap>>();
		}
		if(imageCache.containsKey(picURL)) {
			SoftReference<Bitmap> bm = imageCache.get(picURL);
			Bitmap bitmap = bm.get();
			if(bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
			else {
				imageCache.remove(picURL);
			}
		}
		
		new LoadImageAsynTask(new LoadImageAsynTask.ImageTaskCallBack() {
			
			@Override
			public void onImageLoaded(Bitmap bitmap) {
				if(bitmap != null){
					imageView.setImageBitmap(bitmap);
					imageCache.put(picURL, new SoftReference<Bitmap>(bitmap));
				}
			}
			
			@Override
			public void beforeImageLoaded() {
				imageView.setImageResource(drawableId);
			}
		}).execute(picURL);
	}
	
	/**
	 * Same flow as downPicFromNetWork, but the bitmap gets rounded corners at its own size. The
	 * rounded copy is what gets cached, so a later hit skips the rounding.
	 */
	public static void downRoundPicFromNetWork(final Context context ,final ImageView imageView ,
			final int drawableId ,final String picURL) {
		if(imageCache == null) {
			imageCache = new HashMap<String, SoftReference<Bitmap>>();
		}
		if(imageCache.containsKey(picURL)) {
			SoftReference<Bitmap> bm = imageCache.get(picURL);
			Bitmap bitmap = bm.get();
			if(bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
			else {
				imageCache.remove(picURL);
			}
		}
		
		new LoadImageAsynTask(new LoadImageAsynTask.ImageTaskCallBack() {
			
			@Override
			public void onImageLoaded(Bitmap bitmap) {
				if(bitmap != null){
					Bitmap roundImage = RoundImageUtil.createRoundConerImage(bitmap, 
							bitmap.getWidth(), bitmap.getHeight());
					imageView.setImageBitmap(roundImage);
					imageCache.put(picURL, new SoftReference<Bitmap>(roundImage));
				}
			}
			
			@Override
			public void beforeImageLoaded() {
				imageView.setImageResource(drawableId);
			}
		}).execute(picURL);
	}
	/**
	 * 不读sd卡缓存，直接从网络下载图片，并保存到sd卡
	 */
	public static void downPicFromNetAndStore(final Context context,
			 final String picURL ,final String imgStorePath, final String fileName) {
		new LoadImageAsynTask(new LoadImageAsynTask.ImageTaskCallBack() {
			
			@Override
			public void onImageLoaded(Bitmap bitmap) {
				Logger.D(TAG, "下载完成");
				// A null bitmap writes nothing; otherwise missing directories are made and
				// imgStorePath/fileName is overwritten. Nothing is shown or added to imageCache.
				if(bitmap != null){
					File dir = new File(imgStorePath);
					if(!dir.exists()) {
						dir.mkdirs();
					}
					File file = new File(imgStorePath, fileName);
					try {
						if(!file.exists()) {
							file.createNewFile();
						}
						FileOutputStream output = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, 
								output);
						output.close();
						Logger.D(TAG, "图片为：" + bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void beforeImageLoaded() {
				
			}
		}).execute(picURL);
		
	}
	/**
	 * 下载图片并保存在sd卡上
	 */
	public static void downPicFromNetAndStore(final Context context , final ImageView imageView, 
			final String picURL ,final String imgStorePath, final String fileName) {
		if(imageCache == null) {
			imageCache = new HashMap<String, SoftReference<Bitmap>>();
		}
		// This loader reads imageCache but never adds to it. On a hit the bitmap is shown and
		// written to disk at once on the calling thread, and the method returns without
		// downloading whether or not the write worked.
		if(imageCache.containsKey(picURL)) {
			SoftReference<Bitmap> bm = imageCache.get(picURL);
			Bitmap bitmap = bm.get();
			if(bitmap != null) {
				imageView.setImageBitmap(bitmap);
				File dir = new File(imgStorePath);
				if(!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(imgStorePath, fileName);
				try {
					FileOutputStream output = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, 
							output);
					output.close();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			else {
				imageCache.remove(picURL);
			}
		}
		
		new LoadImageAsynTask(new LoadImageAsynTask.ImageTaskCallBack() {
			
			@Override
			public void onImageLoaded(Bitmap bitmap) {
				Logger.D(TAG, "下载完成");
				if(imageView != null) {
					// Runs even for a null bitmap, which clears the view.
					imageView.setImageBitmap(bitmap);
				}
				if(bitmap != null){
					File dir = new File(imgStorePath);
					if(!dir.exists()) {
						dir.mkdirs();
					}
					File file = new File(imgStorePath, fileName);
					try {
						FileOutputStream output = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, 
								output);
						output.close();
						Logger.D(TAG, "图片为：" + bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void beforeImageLoaded() {
				
			}
		}).execute(picURL);
	}
	
	/**
	 * 不读sd卡缓存，直接从网络下载
	 */
	public static void downCPicFromNetWork(final Context context ,final ImageView imageView ,
			final int drawableId ,final String picURL) {
		if(imageCache == null) {
			imageCache = new HashMap<String, SoftReference<Bitmap>>();
		}
		if(imageCache.containsKey(picURL)) {
			SoftReference<Bitmap> bm = imageCache.get(picURL);
			Bitmap bitmap = bm.get();
			if(bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
			else {
				imageCache.remove(picURL);
			}
		}
		
		new LoadImageAsynTask(new LoadImageAsynTask.ImageTaskCallBack() {
			
			@Override
			public void onImageLoaded(Bitmap bitmap) {
				// The shorter side goes to createCircleImage: a 300x200 bitmap gives r = 200. The
				// circular copy replaces bitmap and is the one cached.
				if(bitmap != null){
					int r = Math.min(bitmap.getWidth(), bitmap.getHeight());//截取出长宽中较小的一个 
					bitmap = RoundImageUtil.createCircleImage(bitmap, r); //剪切成圆形的bitmap  
					imageView.setImageBitmap(bitmap);
					imageCache.put(picURL, new SoftReference<Bitmap>(bitmap));
				}
			}
			
			@Override
			public void beforeImageLoaded() {
				// A drawableId of 0 skips the placeholder, leaving whatever the view already
				// showed.
				if(drawableId != 0)
					imageView.setImageResource(drawableId);
			}
		}).execute(picURL);
	}
	
	private static File getFile(Context context ,String fileName){
		return new File(context.getExternalFilesDir(null), fileName);
	}

	private static String getFileName(String picURL) {
		// Keeps the leading slash: a URL ending in /img/a.jpg gives "/a.jpg", which new File(dir,
		// name) places directly under dir. A query string stays in the name.
		return picURL.substring(picURL.lastIndexOf("/"), picURL.length());
	}
	
	/**
	 * Deletes the file that getPicture's download wrote. Since only the last segment counts, the
	 * relative path and the full URL find the same file. Returns false for a null or empty url, a
	 * missing file, or a failed delete.
	 */
	public static boolean deleteFileByUrl(Context context, String url){
		boolean deleteFlag = false;
		if (url != null && !"".equals(url)) {
			String fileName = getFileName(url);
			File file = getFile(context, fileName);
			if(file.exists()){
				deleteFlag = file.delete();
			}
		}else {
			Logger.D(TAG, "url为空，文件不存在");
			return false;
		}
		return deleteFlag;
	}
	
	
	/**
	 * 从网络地址读取图片，转为bitmap对象
	 */
	public static Bitmap getBitmapFromUrl(String imgUrl) {

		// Blocks on the network, so on Android it must run off the main thread. Returns null if
		// the URL is malformed, the read fails, or BitmapFactory cannot decode the stream.
		Bitmap bitmap = null;
		
		try {
			URL imageURL = new URL(imgUrl);
			InputStream is = imageURL.openConnection().getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
