/*
 * Downloads an update file through the system DownloadManager, reports its progress, and once it
 * finishes either rebuilds a full APK by patching the installed one or uses a downloaded APK as
 * is, then records the file's SHA-1 and opens the package installer. startDownLoad must run first,
 * because it sets the context and system services, registers the completion receiver, enqueues the
 * request and stores downId, then builds a main-looper handler and a content observer on
 * downloads. The observer polls getBytesAndStatus for downId and forwards the status to the
 * optional DownloadCallback. The receiver matches the completion broadcast to downId, passes the
 * local URI to handleDownloadFinished and then unregisters both listeners.
 * InstallDownloadedApkTask separately rehashes a saved APK and installs it only if the hash still
 * matches.
 */
package com.norvivik.solvelia.ext.version.update;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.ext.version.update.data.prefs.VersionPrefs;
import com.norvivik.solvelia.i.util.FileHashCheckUtils;
import com.belranor.mstp.bspatch.util.BSUtil;

import java.io.File;
import java.lang.reflect.Method;

import timber.log.Timber;

public class DownLoad {

    /**
     * Id returned by enqueue. Completion broadcasts and status queries are filtered against it, so
     * only this instance's download is acted on. It stays 0 until startDownLoad runs.
     */
    private long downId = 0;

    /**
     * Null when built with the no-arg constructor, in which case the observer reports nothing.
     */
    private DownloadCallback downloadCallback;

    private Context context;
    private BroadcastReceiver downBroadCastReceiver;
    private NotificationManager mNotificationManager;
    /**
     * A fixed id, so each new completion notification from this class replaces the previous one.
     */
    private static final int notificationId = 14;
    private DownloadManager downloadManager;
    private Handler handler;
    private DownloadChangeObserver downloadObserver;
    /**
     * Set in handleDownloadFinished before hashing starts, and read later by the main-thread
     * handler to pair the path with its SHA-1.
     */
    private String newApkFilePath;

    public DownLoad(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public DownLoad() {

    }

    /**
     * Order matters: context and downloadManager must be assigned before initDownBroadCastReceiver
     * and initDownloadRequest, because both use them.
     */
    public void startDownLoad(String url, Context context) {
        this.context = context;
        this.mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        // mkdir creates only the last directory level, and its result is ignored.
        File filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        initDownBroadCastReceiver();
        initDownloadRequest(url);
        // Bound to the main looper, so a SHA-1 computed on a worker thread is saved to
        // VersionPrefs on the main thread. What 0 is the only message filetoSHA1 sends.
        this.handler = new Handler(this.context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    switch (msg.what) {
                        case 0:
                            String sha1 = msg.getData().getString(FILE_SHA1);
                            if (!TextUtils.isEmpty(sha1)) {
                                VersionPrefs.getInstance().updateLastVersionApk(newApkFilePath, sha1);
                            }
                            break;
                    }
                    super.handleMessage(msg);
                }
            }
        };
        this.downloadObserver = new DownloadChangeObserver(handler);
        // With notifyForDescendants set to true, a change to any download row fires onChange,
        // which then queries only downId.
        this.context.getContentResolver().registerContentObserver(Uri.parse("content://downloads"),
                true, downloadObserver);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initDownloadRequest(String path) {
        // The file name is everything after the last slash, for example "a/b/app_v2.patch" becomes
        // "app_v2.patch", and its suffix later picks the patch or APK branch. With no slash,
        // lastIndexOf returns -1 and the whole string is used.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        Uri downUri = Uri.parse(path);
        DownloadManager.Request request = new DownloadManager.Request(downUri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(fileName);
        request.setDescription("开始下载");
        // This is a runtime guard for API 11+, while the annotation only silences lint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        this.downId = this.downloadManager.enqueue(request);
        Toasts.show(context, "开始下载更新文件,完成后自动开始安装");
    }

    private void initDownBroadCastReceiver() {
        downBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // Falls back to -1 when the broadcast carries no id.
                    // ACTION_NOTIFICATION_CLICKED also passes the filter but is dropped by the
                    // action check above.
                    long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (extraDownloadId == downId) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downId);
                        Cursor c = downloadManager.query(query);
                        if (c != null && c.moveToFirst()) {
                            // COLUMN_LOCAL_URI is a file URI string, and its suffix decides the
                            // branch taken in handleDownloadFinished.
                            String downPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Timber.d("onReceive<<ACTION_DOWNLOAD_COMPLETE<<downPath:" + downPath);
                            handleDownloadFinished(downPath);
                        }
                        if (c != null) {
                            c.close();
                        }
                        // Runs whether or not the cursor had a row. When handleDownloadFinished
                        // has already released the listeners, this call does nothing, because
                        // releaseListeners nulls the fields.
                        releaseListeners();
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
     * A ".patch" file is combined with the installed code path to produce "<package>_new.apk" in
     * the patch's folder, while an ".apk" file is used directly. A null URI or any other suffix
     * does nothing.
     */
    private void handleDownloadFinished(String localUri) {
        if (localUri != null) {
            if (localUri.endsWith(".patch")) {
                String file_path = Uri.parse(localUri).getPath();
                String oldFilePath = context.getApplicationContext().getPackageCodePath();
                // For example, "/sdcard/Download/app_v2.patch" gives the folder "/sdcard/Download"
                // and the APK path "/sdcard/Download/<package>_new.apk".
                String folder = file_path.substring(0, file_path.lastIndexOf("/"));
                newApkFilePath = folder + File.separator + context.getPackageName() + "_new.apk";
                Timber.d("old_file_path is :" + oldFilePath);
                Timber.d("patch_file_path is :" + file_path);
                Timber.d("newApkFilePath is :" + newApkFilePath);

                BSUtil bsUtil = new BSUtil();
                int patchResult = bsUtil.applyPatchToOldApk(oldFilePath, newApkFilePath, file_path);
                Timber.d("result patchResult is :" + patchResult);
                // A nonzero result means the patch failed: the download entry and its patch file
                // are removed and no install starts.
                if (patchResult != 0) {
                    downloadManager.remove(downId);
                    return;
                }

                Uri mUri = Uri.fromFile(new File(newApkFilePath));
                // Hashing runs on its own thread, so the install starts without waiting for the
                // SHA-1 to be stored.
                filetoSHA1(newApkFilePath);
                startInstallApk(context, mUri);

                releaseListeners();
                sendNotification(context, mUri);
                // Removing the entry deletes the downloaded patch file. The rebuilt APK is not a
                // download entry, so it stays. The APK branch below does not remove its entry,
                // which keeps the APK file.
                downloadManager.remove(downId);
            } else if (localUri.endsWith(".apk")) {
                Uri mUri = Uri.parse(localUri);
                newApkFilePath = mUri.getPath();
                filetoSHA1(newApkFilePath);
                startInstallApk(context, mUri);
                releaseListeners();
                sendNotification(context, mUri);
            }
        }
    }

    /**
     * Each field is nulled after it is unregistered, which makes repeat calls no-ops.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    private void releaseListeners() {
        if (downBroadCastReceiver != null) {
            context.unregisterReceiver(downBroadCastReceiver);
            downBroadCastReceiver = null;
        }
        if (downloadObserver != null) {
            context.getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
     */
    private static void startInstallApk(Context context, Uri mUri) {
        Timber.d("startInstallApk<<start auto install apk<<The file Path:" + mUri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(mUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    private void sendNotification(Context context, Uri downUri) {
        if (downUri != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(downUri, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, install, 0);


            String tickerText = context.getText(R.string.v_update__app_download_notification_title).toString();
            String contentTitle = context.getText(R.string.v_update__expanded_msg_title).toString();
            String contentText = context.getText(R.string.v_update__expanded_msg_text).toString();

            Notification notification;
            // Up to API 11 it fills the legacy fields and calls setLatestEventInfo through
            // reflection. Any exception is swallowed, which leaves the notification without its
            // expanded title and text.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                Method mSetLatestEventInfo = null;
                notification = new Notification();
                notification.icon = R.drawable.ic_launcher;
                notification.tickerText = tickerText;
                notification.defaults |= Notification.DEFAULT_ALL;
                try {
                    mSetLatestEventInfo = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                    mSetLatestEventInfo.invoke(notification, context, contentTitle, contentText, pendingIntent);
                } catch (Exception e) {
                }
            } else {
                Notification.Builder builder = new Notification.Builder(context)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setTicker(tickerText)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setWhen(System.currentTimeMillis());
                notification = builder.getNotification();
            }
            mNotificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Bundle key shared by the worker thread in filetoSHA1 and the handler in startDownLoad.
     */
    public static final String FILE_SHA1 = "file_sha1";

    /**
     * When the file is missing or the hash comes back empty, no message is sent and VersionPrefs
     * keeps its previous value.
     */
    private void filetoSHA1(final String downloadFilePath) {
        Timber.d("filetoSHA1<<start file to sha1<<the file path:" + downloadFilePath);
        if (new File(downloadFilePath).exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String code = FileHashCheckUtils.fileToSHA1(downloadFilePath);
                    Timber.d("fileToSHA1<<new thread<<run<<FILE_SHA1:" + code);
                    if (!TextUtils.isEmpty(code)) {
                        // handler is created in startDownLoad, so this depends on startDownLoad
                        // having run.
                        Message msg = handler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString(FILE_SHA1, code);
                        msg.what = 0;
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * 监听器
     */
    class DownloadChangeObserver extends ContentObserver {
        private Handler handler;

        public DownloadChangeObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        /**
         * 当所监听的Uri发生改变时，就会回调此方法
         */
        @Override
        public void onChange(boolean selfChange) {
            // Each change notification triggers a fresh cursor query, and only when a callback
            // exists.
            if (downloadCallback != null) {
                // Index 0 holds bytes so far, 1 the total and 2 the status.
                int[] result = getBytesAndStatus(downId);
                int status = result[2];
                if (status == DownloadManager.STATUS_RUNNING) {
                    downloadCallback.onProgress(result[0], result[1]);
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // This may fire on several change notifications. Installing is handled
                    // separately by the completion receiver.
                    downloadCallback.onSuccess();
                } else if (status == DownloadManager.STATUS_FAILED) {
                    downloadCallback.onFailure();
                }
            }
        }
    }

    /**
     * 打开apk的后台任务
     */
    public static class InstallDownloadedApkTask extends SafeAsyncTask<String, Integer, String> {
        private Context context;
        private String apkPath;
        private String oldSha1;

        public InstallDownloadedApkTask(Context context, String oldSha1) {
            this.context = context;
            this.oldSha1 = oldSha1;
        }

        @Override
        protected String doTask(String... params) throws Exception {
            String sha1 = null;
            if (!TextUtils.isEmpty(params[0]) && new File(params[0]).exists()) {
                apkPath = params[0];
                sha1 = FileHashCheckUtils.fileToSHA1(params[0]);
            }
            return sha1;
        }

        @Override
        protected void onSuccess(String nowSha1) {
            if (nowSha1 == null) {
                Toasts.show(context, "文件不存在，无法安装");
            } else if (nowSha1.equals(oldSha1)) {
                if (!apkPath.contains("file://")) {
                    apkPath = "file://" + apkPath;
                }
                startInstallApk(context, Uri.parse(apkPath));
            } else {
                Toasts.show(context, "文件已被篡改，请重新进行更新");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new File(apkPath).delete();
                    }
                }).start();
            }
        }
    }

    /**
     * 下载状况监听回调接口
     */
    public interface DownloadCallback {

        public void onFailure();

        public void onSuccess();

        /**
         * Both values come from getBytesAndStatus and are sent only while the status is
         * STATUS_RUNNING. The total can be -1 while the size is still unknown.
         */
        public void onProgress(int bytes, int total);

    }

    /**
     * 取消本次下载
     */
    public void cancelDownload() {
        // A null downloadManager means startDownLoad never ran, so there is nothing to remove.
        if (downloadManager != null) {
            downloadManager.remove(downId);
            releaseListeners();
        }
    }

    /**
     * Queries the DownloadManager to fetch the number of bytes downloaded,
     * total file size and status
     *
     * @return an array with the number of downloaded bytes first, total bytes
     * second and the download status third.
     */
    public int[] getBytesAndStatus(long downloadId) {
        // When no row matches, it returns -1, -1 and status 0. Status 0 equals no STATUS_
        // constant, so onChange takes no branch.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(
                        DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }
}
