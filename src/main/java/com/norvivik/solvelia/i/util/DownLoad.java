/*
 * Downloads an app update through the system DownloadManager and starts the package installer when
 * it finishes. startDownLoad must be called first. It stores the context and services, registers a
 * receiver for completion broadcasts, enqueues the request whose id is kept in downId, and creates
 * a main-looper handler. When the matching download completes, a URI containing "patch" is applied
 * to the installed APK with BSUtil to build a new APK beside it, while a URI containing "apk" is
 * installed directly. In both cases the SHA1 is computed on a worker thread and passed through
 * handler to VersionPrefs along with new_file_path. InstallDownloadedApkTask later re-hashes a
 * stored APK and installs it only if the hash still matches.
 */
package com.norvivik.solvelia.i.util;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.data.prefs.VersionPrefs;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.belranor.mstp.bspatch.util.BSUtil;

import java.io.File;

import timber.log.Timber;

/**
 * 处理更新app文件下载的工具类
 */
public class DownLoad {   
	/**
	 * Bundle key under which the worker thread passes the computed hash to handler.
	 */
	public  static  final  String  FILE_SHA1="file_sha1";
	
	private DownloadManager mgr;						// 下载管理器
    private String filePath;
 	private Context context;	
	private static final int notificationId=14;	
	private Handler handler;
	/**
	 * Plain local path of the APK to install; when the hash arrives it records which file the hash
	 * belongs to.
	 */
	private String new_file_path;
	private NotificationManager nm;
    /**
     * The id returned by enqueue; completion broadcasts for any other download are ignored.
     */
    private long downId = 0l;							//下载任务的ID
    private BroadcastReceiver  downBroadCastReceiver;//下载完成事件的广播接收器
    
    /**
     * 开始下载,生成文件保存路徑和下载链接
     * @param url 下载链接
     * @param mContext
     * @throws IntentFilter.MalformedMimeTypeException MIME类型格式不正确
     */
    public void  startDownLoad(String url,Context mContext) throws IntentFilter.MalformedMimeTypeException{
    	context=mContext;
    	nm=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	// 上下文相关的初始化
		mgr=(DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// 创建文件路径
		File filePath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS);
		if(!filePath.exists()){
			filePath.mkdir();
		}
		
        // The receiver is registered before the request is enqueued.
        initDownBroadCastReceiver();
        initDownloadRequest(url);
        
        // Bound to the main looper, so the preference write runs on the main thread whichever
        // thread posts the hash.
        handler=new Handler(context.getMainLooper()){
        	@Override
        	public void handleMessage(Message msg) {
        		if(msg!=null){
        			switch(msg.what){
        				case 0://handler值为0,表示下载文件SHA1
        					String sha1=msg.getData().getString(FILE_SHA1);
        					// An empty hash leaves the stored path and hash unchanged.
        					if(!TextUtils.isEmpty(sha1)){
        						//将新下载的Apk的路径和SHA1保存到配置文件中
        						VersionPrefs.getInstance().
        							updateLastVersionApk(new_file_path, sha1);
        					}
        					break;
        			}
        			super.handleMessage(msg);
        		}
        	}
        };
	}
    
    /**
	 * 初始化下载请求
     * @param url 
	 */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initDownloadRequest( String url) {
    	//获取最后一个"/"后的内容，即为文件名称
		String fileName = url.substring(url.lastIndexOf("/") + 1);	
	    Uri downUri= Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(downUri);
		//设置下载的文件路径
		request.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, fileName);
		//设置通知栏中显示的标题和描述
		request.setTitle(fileName);
		request.setDescription("开始下载");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 		// 兼容3.0以上系统
			request.allowScanningByMediaScanner();
			// 指定下载过程中和下载完成后通知栏的显示,下载过程中和下载完成后都显示
			request.setNotificationVisibility(DownloadManager.Request.
					VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		// 提交下载请求
		downId =mgr.enqueue(request); 
		CustomToast.showToast(context, "开始下载更新文件,完成后自动开始安装");
   }
    
    /**
	 * 初始化广播接收器
	 */
	private void initDownBroadCastReceiver() {
		downBroadCastReceiver=new BroadcastReceiver(){
			/**
			 * 监听下载完成事件
			 */
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter also admits notification clicks, which fail this check and are
				// ignored.
				if(intent.getAction().
						equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
					long reference = intent.
							getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					//判断是否为指定的下载事件
					if(reference == downId){
						//下载完成，进行提示与更新界面等操作，下载完成。
						DownloadManager.Query query = new DownloadManager.Query();
						//设置过滤条件 id
						query.setFilterById(downId); 
						// A query by a single id yields at most one row. If the cursor is empty,
						// both branches are skipped, nothing is installed and the record is
						// removed.
						Cursor c = mgr.query(query); 
						boolean keepFile=false;
						//下载管理器有该下载任务的记录
						if(c.moveToFirst()){ 					
							String localUri = c.getString(
									c.getColumnIndex(
											DownloadManager.COLUMN_LOCAL_URI)); 
							Timber.d("onReceive<<ACTION_DOWNLOAD_COMPLETE<<downPath:"+localUri);
							// The branch is chosen by substring, and this test comes first, so a
							// URI containing both "patch" and "apk" is treated as a patch.
							if(localUri!=null&&localUri.contains("patch")){
								//如果下载的是增量补丁文件
								filePath = localUri.replace("file://","");
								String file_folder= filePath.substring(0, 
										filePath.lastIndexOf("/"));
								//获得老的apk文件的路径
								String old_file_path= context.getApplicationContext().
										getPackageCodePath();
								//生产新的apk文件的路径
								new_file_path=file_folder+"/"+
										context.getPackageName()+
										"_new"+
										".apk";
								Timber.d("old_file_path is :" +old_file_path);
								Timber.d("patch_file_path is :" +filePath);
								Timber.d("new_file_path is :"+new_file_path);
								BSUtil bsUtil = new BSUtil();//生成新的apk文件
								// Rebuilds the new APK from the installed APK and the patch; a
								// result of 0 leads to hashing and install, and any other value
								// abandons the update.
								int i= bsUtil.applyPatchToOldApk(old_file_path,
										new_file_path, filePath);
								Timber.d("result i is :"+i);
								if(i==0){
									//依据新生成的Apk重置filePath,用于开始安装Apk.
									filePath="file://"+new_file_path;
									//计算下载文件的SHA1
									filetoSHA1(new_file_path);
									startInstallApk(filePath,context);
								}else{
									//补丁未能合成：不安装，也不通知
									filePath=null;
								}
							}else if(localUri!=null&&localUri.contains("apk")){
								//如果下载的是完整的安装包
								new_file_path=localUri.replace("file://","");
								filePath=localUri;
								// The downloaded APK is itself the file to install, so its
								// DownloadManager record is kept, because removing the record
								// would delete the file.
								keepFile=true;
								//计算下载文件的SHA1
								filetoSHA1(new_file_path);
								startInstallApk(localUri,context);
							}
						}
						c.close(); //别忘了关闭 cursor
						// Unregistered after the first matching completion, so each startDownLoad
						// call handles exactly one download.
						context.unregisterReceiver(downBroadCastReceiver);
						// filePath is null after a failed patch, or on a fresh instance when
						// neither branch ran, so no notification is posted in those cases.
						if(filePath!=null){
							sentNotification(context);
						}
						if(!keepFile){
							// For a patch, this deletes the downloaded patch; the rebuilt APK was
							// written by BSUtil and is not tracked here, so it stays.
							mgr.remove(downId);
						}
					}
				}
			}
		};
		// 注册接收下载完成状态的广播接收者
		IntentFilter filter=new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		context.registerReceiver(
				downBroadCastReceiver, filter);
	}  
	
    /**
     * 开启安装Apk的Intent
     * @param filePath 
     * @param context
     */
    public static void  startInstallApk(String filePath,
    		Context context){
    	Timber.d("startInstallApk<<start auto install apk<<The file Path:"+filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(filePath),
			"application/vnd.android.package-archive");
		// Required when starting an activity from a context that is not an activity, such as the
		// receiver's context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
    }
    
	/**
	 * 显示在暂挂-通知
	 * @param context
	 */
	private void sentNotification(Context context){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses the filePath field, so it opens whichever file the receiver last chose to install.
		intent.setDataAndType(Uri.parse(filePath), 
			"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.
			 	getActivity(context, 0, intent, 0);
		String tickerText = context.getText(
				R.string.uc__app_download_notification_title).toString();
		String exMsgTitle = context.getText(
				R.string.uc__expanded_msg_title).toString();
		String exMsgTxt = context.getText(
				R.string.uc__expanded_msg_text).toString();
		//点击通知栏信息，安装Apk
		Notification dlCompleteNF=null;
		// Up to Honeycomb, a bare Notification with an icon, ticker and all defaults is used;
		// later versions use the builder, whose content intent opens the installer.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB){
			@SuppressWarnings("deprecation")
			Notification Nf = new Notification();
			Nf.icon = R.drawable.ic_launcher;
			Nf.tickerText = tickerText;
			Nf.defaults |= Notification.DEFAULT_ALL;
			dlCompleteNF=Nf;
		}else{
			Notification.Builder builder=new Notification.Builder(context).
					setContentTitle(exMsgTitle).
					setContentText(exMsgTxt).
					setTicker(tickerText).
					setContentIntent(pendingIntent).
					// 设置小图标,显示在状态栏
					setSmallIcon(R.drawable.ic_launcher).  
					setWhen(System.currentTimeMillis());
			dlCompleteNF=builder.getNotification();
		}
		if(dlCompleteNF!=null){
			// The id is fixed, so a later completion replaces the earlier notification.
			nm.notify(notificationId, dlCompleteNF);
		}
	}
	
	/**
	 * 计算下载文件的SHA1
	 */
	private void filetoSHA1(final String filePath){
		Timber.d("filetoSHA1<<start file to sha1<<the file path:"+filePath);
		// If the file is missing, no hash is computed and the stored path and hash keep their old
		// values.
		if(new File(filePath).exists()){
			// The whole APK is read on a new thread, and only a non-empty result is posted back to
			// handler.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String sha1=FileHashCheckUtils.fileToSHA1(filePath);
					Timber.d("fileToSHA1<<new thread<<run<<FILE_SHA1:"+sha1);
					if(!TextUtils.isEmpty(sha1)){
						Message msg=handler.obtainMessage();
						Bundle data=new Bundle();
						data.putString(FILE_SHA1, sha1);
						msg.what=0;
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}
			}).start();
			
		}
	}
	
    /**
     * Verifies a previously downloaded APK before installing it: doTask hashes params[0] in the
     * background, and onSuccess compares the result with the SHA1 recorded at download time.
     */
    public static class InstallDownloadedApkTask extends SafeAsyncTask<String,Integer,String>{

	    private String oldSha1;
	    private Context context;
	    private String apkPath;
	    public InstallDownloadedApkTask(Context context,String oldSha1) {
		    this.context = context;
		    this.oldSha1 = oldSha1;
	    }
	    @Override
	    protected String doTask(String... params) throws Exception {
		    // Stays null when the path is empty or the file is gone, and onSuccess reports that as
		    // a missing file.
		    String sha1 = null;
		    //apk文件存在
		    if( !TextUtils.isEmpty(params[0]) && new File(params[0]).exists() ){
			    apkPath = params[0];
			    sha1 = FileHashCheckUtils.fileToSHA1(params[0]);
		    }

		    return sha1;
	    }

	    @Override
	    protected void onSuccess(String sha1) {
		    if(sha1 == null){
			    CustomToast.showToast(context, "文件不存在，无法安装");
		    }else if(sha1.equals(oldSha1)){
			    //sha1没有变化进行安装
			    if(!apkPath.contains("file://")){
				    apkPath = "file://"+apkPath;
			    }
			    startInstallApk(apkPath, context);
		    }else{
			    //sha1变化删除文件，并提示用户重新检测更新
			    CustomToast.showToast(context,"文件已被篡改，请重新进行更新");
			    // When the hash differs, the file is deleted on a background thread after the
			    // toast, so that APK is not offered again.
			    new Thread(new Runnable() {
				    @Override
				    public void run() {
					    new File(apkPath).delete();
				    }
			    }).start();
		    }
	    }
    }
}
