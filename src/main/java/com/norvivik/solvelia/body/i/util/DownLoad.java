/*
 * Downloads an update file through the system DownloadManager and turns it into an installable
 * APK. startDownLoad registers a completion receiver, enqueues the request and then builds a
 * main-thread handler. When the download with the stored id completes, a path containing "patch"
 * is merged by BSUtil with the installed APK into a new file, and a path containing "apk" is used
 * as it is. The result's SHA-1 is computed on a background thread and saved with its path to
 * VersionPref through the handler, the installer is launched, and a notification points at the
 * same file. InstallDownloadedApkTask installs a saved APK only if its SHA-1 still matches.
 */
package com.norvivik.solvelia.body.i.util;

import com.norvivik.solvelia.i.util.FileHashCheckUtils;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.data.prefs.VersionPref;
import com.belranor.mstp.bspatch.util.BSUtil;

import java.io.File;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class DownLoad {
	/**
	 * Bundle key under which the hashing thread hands the SHA-1 to the handler.
	 */
	public static final String FILE_SHA1 = "file_sha1";
	public static final String FILE_PATH = "new_apk_path";

	private static final String TAG = "DownLoad";

	/**
	 * Fixed id, so a later completion notification replaces the earlier one.
	 */
	private static final int notificationId = 14;
	private Context context;
	private NotificationManager nm;
	private DownloadManager mgr;
	/**
	 * Id returned by enqueue; the receiver ignores completion broadcasts for any other download.
	 */
	private long downId = 0;
	/**
	 * URI of the file to install, or null when patching failed; the receiver posts a notification
	 * only when it is non-null.
	 */
	private String filePath;
	/**
	 * Plain filesystem path of the final APK, saved to VersionPref once its hash is known.
	 */
	private String new_file_path;
	private BroadcastReceiver downBroadCastReceiver;
	private Handler handler;

	/**
	 * The receiver is registered before the request is enqueued. The handler only takes messages
	 * from the hashing thread, which starts after completion.
	 */
	public void startDownLoad(String url, Context mContext) throws MalformedMimeTypeException {
		this.context = mContext;
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// DownloadManager writes into the public Downloads folder, so the folder is created if it
		// is absent.
		if (!downloadDir.exists()) {// 准备路径
			downloadDir.mkdir();
		}
		initDownBroadCastReceiver();
		initDownloadRequest(url);

		handler = new Handler(mContext.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {

				if (msg != null) {
					// what 0 is the only message sent, and it carries the SHA-1 from filetoSHA1.
					switch (msg.what) {
						case 0:
							String sha1 = msg.getData().getString(FILE_SHA1);
							if (!TextUtils.isEmpty(sha1)) {
								VersionPref.getInstance().saveSHA1(sha1);// 下载更新完成，保存SHA1
								VersionPref.getInstance().saveNewApkPath(new_file_path);// 下载更新完成，保存新文件路径，以供更新提示界面盘判断是否要出更新气泡
							}
							break;
						default:
							break;
					}
					super.handleMessage(msg);
				}
			}
		};

	}

	/**
	 * 开始下载
	 * 
	 * @param url
	 */
	private void initDownloadRequest(String url) {
		// The name is everything after the last slash: for .../app_2.patch the file is saved as
		// app_2.patch in Downloads, and that name is also the title.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		Uri downUri = Uri.parse(url);
		Request request = new Request(downUri);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		request.allowScanningByMediaScanner();
		request.setTitle(fileName);
		request.setDescription("开始下载");
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);// 下载中及下载完成后都在通知面板显示
		// The receiver compares incoming broadcasts against this id.
		downId = mgr.enqueue(request);
		CustomToast.showToast(context, "开始下载更新文件,完成后自动开始安装");
	}

	private void initDownBroadCastReceiver() {
		downBroadCastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// ACTION_NOTIFICATION_CLICKED is registered too, but it fails this check and is
				// ignored.
				if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					if (reference == downId) {
						DownloadManager.Query query = new DownloadManager.Query();
						query.setFilterById(downId);
						Cursor c = mgr.query(query);
						if (c.moveToFirst()) {
							String downPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							Logger.D(TAG, "onReceive<<ACTION_DOWNLOAD_COMPLETE<<downPath:" + downPath);
							// The kind of download is chosen by substring, and "patch" is checked
							// first, so a name like app_patch.apk is treated as a patch.
							if (downPath != null && downPath.contains("patch")) {
								filePath = downPath.replace("file://", "");

								String file_folder = filePath.substring(0, filePath.lastIndexOf("/"));
								// The currently installed APK is the base the patch is applied to.
								String old_file_path = context.getApplicationContext().getPackageCodePath();
								new_file_path = file_folder + "/" + context.getPackageName() + "_new.apk";// 获取合成后文件路径
								Log.d(TAG, "old_file_path is :" + old_file_path);
								Log.d(TAG, "patch_file_path is :" + filePath);
								Log.d(TAG, "new_file_path is :" + new_file_path);

								BSUtil bsUtil = new BSUtil();
								int i = bsUtil.applyPatchToOldApk(old_file_path, new_file_path, filePath);
								Log.d(TAG, "result i is :" + i);
								// 0 is the only result treated as success.
								if (i == 0) {
									// The installer and the notification both parse a URI, so the
									// prefix is added back.
									filePath = "file://" + new_file_path;
									filetoSHA1(new_file_path);

									startInstallApk(filePath, context);
								} else {
									// 补丁未能合成：不安装，也不通知
									filePath = null;
								}
								// The patch entry is removed whether or not merging worked, and
								// remove also deletes the downloaded patch file; the merged APK is
								// a separate file.
								mgr.remove(downId);
							} else if (downPath != null && downPath.contains("apk")) {
								// A direct APK keeps its DownloadManager entry; the plain path is
								// hashed, while the URI form is installed and shown in the
								// notification.
								new_file_path = downPath.replace("file://", "");
								filePath = downPath;
								filetoSHA1(new_file_path);

								startInstallApk(downPath, context);
							} else {
								// Downloads that are neither a patch nor an APK are removed.
								mgr.remove(downId);
							}
						}
						c.close();
						// The receiver unregisters after the first matching completion, so one
						// instance handles a single download.
						context.unregisterReceiver(downBroadCastReceiver);
						// filePath is still null here when patching failed, the path matched
						// neither case, or the query returned no row.
						if (filePath != null) {
							sentNotification(context);
						}
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		context.registerReceiver(downBroadCastReceiver, filter);
	}

	/**
	 * start install the Apk
	 * 
	 * @param fullPath
	 * @param context
	 */
	public static void startInstallApk(String fullPath, Context context) {
		Logger.D(TAG, "startInstallApk<<start auto install apk<<The file Path:" + fullPath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(fullPath), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void sentNotification(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(filePath), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		String tickerText = context.getText(R.string.body_uc__app_download_notification_title).toString();
		String exMsgTitle = context.getText(R.string.body_uc__expanded_msg_title).toString();
		String exMsgTxt = context.getText(R.string.body_uc__expanded_msg_text).toString();

		Notification dlCompleteNF = null;
		// Up to Honeycomb, setLatestEventInfo is called through reflection; a failure is only
		// logged, and the bare notification is still posted.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			dlCompleteNF = new Notification();
			dlCompleteNF.icon = R.drawable.body_uc__notice_icon;
			dlCompleteNF.tickerText = tickerText;
			dlCompleteNF.defaults |= Notification.DEFAULT_ALL;
			// setLatestEventInfo is invoked reflectively
			try {
				Method deprecatedMethod = dlCompleteNF.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class,
						PendingIntent.class);
				deprecatedMethod.invoke(dlCompleteNF, context, exMsgTitle, exMsgTxt, pendingIntent);
			} catch (Exception e) {
				Log.w(TAG, "Method not found", e);
			}
		} else {
			// Use new API
			Notification.Builder builder = new Notification.Builder(context).setContentTitle(exMsgTitle).setContentText(exMsgTxt).setTicker(tickerText)
					.setContentIntent(pendingIntent).setSmallIcon(R.drawable.body_uc__notice_icon).setWhen(System.currentTimeMillis());
			// getNotification builds the notification from the builder, as build() does.
			dlCompleteNF = builder.getNotification();
		}
		if (dlCompleteNF != null) {
			nm.notify(notificationId, dlCompleteNF);
		}
	}

	/**
	 * SHA1 校验文件正确性
	 * 
	 * @param downloadFilePath
	 */
	private void filetoSHA1(final String downloadFilePath) {
		Logger.D(TAG, "filetoSHA1<<start file to sha1<<the file path:" + downloadFilePath);
		// The hash runs only if the file exists; otherwise nothing is saved to VersionPref.
		if (new File(downloadFilePath).exists()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The hash is computed off the main thread, and the handler writes VersionPref
					// on the main looper.
					String sha1 = FileHashCheckUtils.fileToSHA1(downloadFilePath);
					Logger.D(TAG, "fileToSHA1<<new thread<<run<<FILE_SHA1:" + sha1);
					if (!TextUtils.isEmpty(sha1)) {
						Message msg = handler.obtainMessage();
						Bundle data = new Bundle();
						// This literal equals FILE_SHA1, the key the handler reads.
						data.putString("file_sha1", sha1);
						msg.what = 0;// SHA1 获取到
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * Rechecks a downloaded APK before installing it: its SHA-1 is computed in the background and
	 * compared with oldSha1 on the main thread.
	 */
	public static class InstallDownloadedApkTask extends AsyncTask<String, Integer, String> {
		private String apkPath;
		private String oldSha1;
		private Context context;

		public InstallDownloadedApkTask(Context context, String oldSha1) {
			this.context = context;
			this.oldSha1 = oldSha1;
		}

		@Override
		protected String doInBackground(String... params) {
			String sha1 = null;
			// An empty path or a missing file returns null, which onPostExecute reports as a
			// missing file.
			if (!TextUtils.isEmpty(params[0]) && new File(params[0]).exists()) {
				apkPath = params[0];
				sha1 = FileHashCheckUtils.fileToSHA1(params[0]);
			}

			return sha1;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				CustomToast.showToast(context, "文件不存在，无法安装");
			} else if (result.equals(oldSha1)) {
				if (!apkPath.contains("file://")) {
					apkPath = "file://" + apkPath;
				}
				startInstallApk(apkPath, context);
			} else {
				// On a mismatch a toast is shown and the file is deleted on a new thread.
				CustomToast.showToast(context, "文件已被篡改，请重新进行更新");
				new Thread(new Runnable() {

					@Override
					public void run() {
						new File(apkPath).delete();
					}
				}).start();
			}
			super.onPostExecute(result);
		}
	}
}
