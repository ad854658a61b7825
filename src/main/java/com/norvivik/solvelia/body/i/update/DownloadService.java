/*
 * An Android Service that starts a download when it receives an intent. It reads url, app_name and
 * file_name from the extras, sets the shared status to 3 and hands the work to a
 * DownloadHttpEngine. The status lives in the static downloadSuccess field (0 before any result, 1
 * success, 2 failure, 3 started), which the engine also writes. As an HttpInterface, it turns
 * callback results into Handler messages that set the status. onDestroy cancels any engine it
 * started.
 */
package com.norvivik.solvelia.body.i.update;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.norvivik.solvelia.body.i.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 下载服务器端程序文件
 */
public class DownloadService extends Service implements HttpInterface{

	private static String TAG = "[DownloadService]";

	public static int NOTIFICATION_ID = 20110722;

	/**
	 * 唯一标识下载文件名称
	 * */
	private String fileName;

	private String path;

	private DownloadService context;
	private DownloadHttpEngine httpEngine;

	public ProgressDialog progressDialog;

	/**
	 * 下载文件状态 1成功 2失败 3开始下载
	 * */
	public static int downloadSuccess = 0;// 默认未返回

	/**
	 * Created when the service is constructed, so its messages are handled on that thread's
	 * Looper; it sets the status to 1 whatever the message holds.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			downloadSuccess = 1;
		}
	};

	private Handler errorHandler = new Handler() {

		// Receives the error text from httpResponse and records failure as status 2.
		public void handleMessage(Message msg) {

			String err = (String) msg.obj;

			downloadSuccess = 2;

		}
	};

	/**
	 * Replaces any existing file of the same name, sets the status from whether write2SDFromInput
	 * returned a file, then calls onDestroy, which cancels the running engine.
	 */
	public void doDownloadFile(InputStream is) {
		FileUtil fu = new FileUtil();
		path = fu.getSDCardDir();
		// 目录不存在则创建
		if (!fu.isDirectoryExist(path)) {
			fu.createSDDir(path);
		}
		// 是否存在同名文件，如果有，则删除
		if (fu.isFileExist(path, fileName)) {
			fu.deleteFile(path, fileName);
		}

		File resultFile = fu.write2SDFromInput(path, fileName, is);

		if (resultFile != null) {
			downloadSuccess = 1;// 下载成功
		} else {
			downloadSuccess = 2;// 下载失败
		}

		this.onDestroy();
	}

	private void update() {
		Intent updateIntent = new Intent(Intent.ACTION_VIEW);
		updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置Uri
		File f = new File(new FileUtil().getSDCardDir() + fileName);
		Uri uri = Uri.fromFile(f);
		// 设置文件类型
		String type = "application/vnd.android.package-archive";
		updateIntent.setDataAndType(uri, type);
		// context is assigned in onCreate and onStartCommand, so this needs one of them to have
		// run first.
		context.startActivity(updateIntent);
	
	}

	public void getDownloadFile(String url) {

		// Unlike onStartCommand, sets neither the file name nor the app name on the engine.
		httpEngine = new DownloadHttpEngine(new DownloadService(),this);
		httpEngine.setMethod(DownloadHttpEngine.Method.GET);
		Logger.D(TAG, "URL1:" + url);
		httpEngine.setUrl(url);
		httpEngine.request();
		
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		this.context = this;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (httpEngine != null) {
			// Stops the engine's read loop before its next read.
			httpEngine.cancel();
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			this.context = this;
			// Missing extras make getExtras() return null; the resulting exception is caught below
			// and the status becomes 2.
			Bundle b = intent.getExtras();
			String url = b.getString("url");
			String app_name = b.getString("app_name");
			fileName = b.getString("file_name");
			// Marked as started before the engine runs; the engine later overwrites this with 1 or
			// 2.
			downloadSuccess = 3;// 开始下载
						
			httpEngine = new DownloadHttpEngine(new DownloadService(), context);

			Logger.D(TAG, "URL1:" + url);
			httpEngine.setApp_name(app_name);
			httpEngine.setUrl(url);
			httpEngine.setFileName(fileName);
			httpEngine.addRequestHead("Connection", "close"); 
			httpEngine.request();
			
		} catch (Exception e) {
			downloadSuccess = 2;// 下载失败
			Logger.D(TAG, "start download failed: " + e);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	public void httpResponse(int errorCode, HttpURLConnection httpURLConnection,
			byte[] responseBytes, int bytesSize, boolean cryptographic,
			boolean responseFinish) {

		 // A 200 wraps the first bytesSize bytes in a stream for the success handler; any other
		 // code sends the error text to errorHandler.
		 if(errorCode==200){
			 try {
			 InputStream is = new ByteArrayInputStream(responseBytes, 0,  bytesSize);
			 Message msg = new Message();
			 msg.what = 0x0;
			 msg.obj = is;
			 handler.sendMessage(msg);
			 
			
			  } catch (Exception e) { e.printStackTrace(); }
		
		 }else{
			 String errorMsg = "网络错误或服务器没有响应"; Message msg = new Message();
			 msg.what = 0x0; msg.obj = errorMsg;
			 errorHandler.sendMessage(msg);
		 }
		
	}

	public void loading(int fileSize, int loadedSize) {
	}

	public byte[] getRequestData() {
		 return null;
	}

}
