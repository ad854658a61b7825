/*
 * Downloads one file with an HTTP GET on an AsyncTask worker thread and writes it to the SD card
 * directory as fileName, showing progress in a status-bar notification. When the download
 * completes, it opens the file as an Android package through an ACTION_VIEW intent. Callers set
 * the URL, file name and app name, then call request(), which sets running and executes the task;
 * doInBackground then calls run(). The outcome is published through the static
 * DownloadService.downloadSuccess: 1 on completion and 2 on failure. cancel() clears running and
 * cancels the task, and the read loop checks isCancelled() before each read.
 */
package com.norvivik.solvelia.body.i.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

/**
 * HTTP下载引擎,在通知栏显示下载进度
 */
public class DownloadHttpEngine  extends AsyncTask{
	public enum Method {
		GET, POST
	};
	/**
	 * Callback receiver, used only by the two private httpResponse helpers, and only while running
	 * is true.
	 */
	private HttpInterface httpInterface;
	/**
	 * Used to get the NotificationManager, build the RemoteViews and start the installer activity.
	 */
	private Context context;
	private String proxyAddress;
	private String urlStr;
	private Method method = Method.GET;
	private int proxyPort;
	private int timeout;
	/**
	 * Set by request() and cleared by cancel(), onCancelled() or a finishing callback; run() does
	 * nothing when it is false.
	 */
	private boolean running;
	private byte[] data;
	/**
	 * Created lazily by addRequestHead; holds at most one value per header name.
	 */
	private Map<String, String> reqHeadMap;
	private boolean useCaches;
	private String fileName;
	private String path;
	/**
	 * notif and manager are created at the start of run() and reused for every progress, success
	 * and failure update under notification id 0.
	 */
	private Notification notif;
	private NotificationManager manager;
	private String app_name;

	/**
	 * 构造函数，需要手动实现HttpInterface
	 * 
	 * @param httpInterface
	 *            HttpInterface接口实现
	 */
	public DownloadHttpEngine(HttpInterface httpInterface,Context context) {
		this.httpInterface = httpInterface;
		this.context = context;
	}
	
	/**
	 * app_name
	 */
	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	/**
	 * fileName
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 设置代理
	 * 
	 * @param proxy
	 *            代理地址
	 * @param port
	 *            代理地址端口
	 */
	public void setProxy(String proxy, int port) {
		this.proxyAddress = proxy;
		this.proxyPort = port;
	}

	/**
	 * 设置URL地址
	 * 
	 * @param url
	 *            地址
	 */
	public void setUrl(String url) {
		this.urlStr = url;
	}

	/**
	 * 设置请求方式，默认使用GET方式
	 * 
	 * @param method
	 *            请求方式
	 */
	public void setMethod(Method method) {
		this.method = method;
	}

	/**
	 * 设置请求连接超时
	 * 
	 * @param timeout
	 *            超时时限
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 向请求信息头中添加请求参数
	 * 
	 * @param key
	 *            头信息key值
	 * @param value
	 *            头信息value值
	 */
	public void addRequestHead(String key, String value) {
		if (reqHeadMap == null) {
			reqHeadMap = new HashMap<String, String>();
		}
		// A repeated key is ignored, so the first value added for a header wins.
		if (!reqHeadMap.containsKey(key)) {
			reqHeadMap.put(key, value);
		}
	}

	/**
	 * 保存请求数据后开始请求
	 * 
	 * @param data
	 *            提交参数
	 */
	public void request(byte[] data) {
		this.data = data;
		request();
	}

	/**
	 * 开始执行请求
	 */
	public void request() {
		// running must be true before execute(), because run() returns at once otherwise; an
		// AsyncTask instance can be executed only once, so each engine performs one download.
		running = true;
		this.execute();
		
	}

	/**用于取消当前网络请求*/
	public void cancel() {
		// super.cancel(true) interrupts the worker and makes isCancelled() true, which ends the
		// read loop before its next read.
		running = false;
		Logger.D("DownlaodHttEngine", "cancel.....................");
		super.cancel(true);
	}
	
	/**
	 * 线程任务体,其中用于实现HTTP引擎核心请求
	 */
	public void run() {
			// If the task was cancelled before the worker started, no notification is shown and
			// nothing is downloaded.
			if (!running)
				return;
			
		try {
			Intent updateIntent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the activity is started from a context that may not be an
			// Activity, such as a service.
			updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置Uri
			File f = new File(new FileUtil().getSDCardDir() + fileName);
			Uri uri = Uri.fromFile(f);
			// 设置文件类型
			String type = "application/vnd.android.package-archive";
			updateIntent.setDataAndType(uri, type);
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, updateIntent, 0);
			String ns = Context.NOTIFICATION_SERVICE;
			manager = (NotificationManager) context.getSystemService(ns);

			// 自定义下载时的状态栏视图
			notif = new Notification();
			notif.icon = R.drawable.body_uc__notice_icon;
			notif.tickerText = app_name + "---开始下载";
			notif.contentView = new RemoteViews(context.getPackageName(), R.layout.uc__download_notification);        
			notif.contentIntent = pIntent;
			// Id 0 is reused for every later notify, so each update replaces this single entry.
			manager.notify(0, notif);
			
			 // 1800000 ms is 30 minutes, applied to both the connect timeout and the socket read
			 // timeout.
			 int cnTimeout = 1800000;   //网络连接超时，单位：毫秒 
			 int timeoutSocket = 1800000;   //Socket超时，单位：毫秒 
			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters, cnTimeout);

			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(urlStr);
			HttpPost httpPost = new HttpPost(urlStr);
			httpPost.addHeader("Connection", "close");
			// The request sent is the GET built above.
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int stateCode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("stateCode=" + stateCode);

			byte[] buffer = new byte[2048];
			HttpEntity entity = httpResponse.getEntity();
			// Negative when the server gives no length, which the loop below treats as an unknown
			// size.
			long responseContentLength = entity.getContentLength();
			System.err.println("contentLength=" + responseContentLength);
			InputStream inputStream = entity.getContent();

			long contentLengthHasRead = 0;

			ByteArrayBuffer baf = new ByteArrayBuffer(2048);

			int num = 0;
			boolean finish = false;
			
			// A length of exactly 0 skips the whole write block, so no file is created and
			// downloadSuccess keeps its previous value.
			if(responseContentLength!=0){

				try {
					// A non-200 status is turned into an IOException so that it reaches the same
					// failure display as read and write errors.
					if (stateCode != HttpURLConnection.HTTP_OK) {
						throw new IOException("stateCode=" + stateCode);
					}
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

					FileOutputStream fos = new FileOutputStream(path + fileName);
					// Reads up to 2048 bytes per pass until the task is cancelled, the download
					// finishes, or the stream ends while the length is known.
					while (!isCancelled()) {
						int len = inputStream.read(buffer);
						// The body runs when data arrived, or at end of stream when the length is
						// unknown. An end of stream with a known length goes to the break without
						// setting finish, so no completion is shown.
						if (len>=0 || responseContentLength<0) {
							// 长度未知时读完即下载完成
							if (len<0) {
								len = 0;
								finish = true;
							}
							contentLengthHasRead += len;
							System.err.println("download length>>>>"+len+"===" + contentLengthHasRead+">total>="+responseContentLength+">>finish>>>"+finish);
							// For example, with a total of 5000, reads of 2048, 2048 and 904 reach
							// 5000 >= 5000 and set finish.
							if (responseContentLength>0 && contentLengthHasRead >= responseContentLength) {
								finish = true;
							}
							fos.write(buffer, 0, len);
							fos.flush();
							// 更新进度显示
							if((num==0) ||((int)(contentLengthHasRead*100/responseContentLength))-1 >num){
								num++;
								System.err.println("(int)contentLengthHasRead*100/responseContentLength>>>"+contentLengthHasRead*100/responseContentLength+"%");
								notif.contentView.setTextViewText(R.id.content_view_text1, contentLengthHasRead*100/responseContentLength+"%");
								notif.contentView.setProgressBar(R.id.content_view_progress, 100, (int)(contentLengthHasRead*100/responseContentLength), false);
								manager.notify(0, notif);
							}
							
							// On finish, the notification shows full progress and the install
							// text, downloadSuccess becomes 1, the installer is started from the
							// worker thread, and the loop exits.
							if (finish) {
								notif.contentView.setTextViewText(R.id.content_view_text1, app_name + "--下载完成，请安装");
							notif.contentView.setProgressBar(R.id.content_view_progress, 100, 100, false);
								manager.notify(0, notif);
								
								/** 开始安装软件 */
								DownloadService.downloadSuccess = 1;
								context.startActivity(updateIntent);
							

								break;
							}
						} else {
							break;
						}

					}
					inputStream.close();
					
				} catch (IOException e1) {
					// Reached on a non-200 status or a failed file or stream operation: the bar is
					// hidden, the failure text is shown and the status becomes 2.
					notif.contentView.setViewVisibility(R.id.content_view_progress, View.GONE);
					notif.contentView.setTextViewText(R.id.content_view_text1, app_name + "--下载失败");
					manager.notify(0, notif);
					e1.printStackTrace();
					DownloadService.downloadSuccess = 2;
				}
			}
		} catch (ClientProtocolException e) {
			// A request that fails before the download loop shows its failure as a failed download does.
			notif.contentView.setViewVisibility(R.id.content_view_progress, View.GONE);
			notif.contentView.setTextViewText(R.id.content_view_text1, app_name + "--下载失败");
			manager.notify(0, notif);
			e.printStackTrace();
			DownloadService.downloadSuccess = 2;
		} catch (IOException e) {
			// Same failure display and status as the inner handler, for IOExceptions raised
			// outside the download block, such as from execute or getContent.
			notif.contentView.setViewVisibility(R.id.content_view_progress, View.GONE);
			notif.contentView.setTextViewText(R.id.content_view_text1, app_name + "--下载失败");
			manager.notify(0, notif);
			e.printStackTrace();
			DownloadService.downloadSuccess = 2;
		}
	
	}

	/**
	 * 回调HttpInterface,发送加密后的请求结果
	 * 
	 * @param errorCode
	 *            状态码
	 * @param httpURLConnection
	 *            HTTP连接体
	 * @param responseBytes
	 *            响应结果字节数据
	 * @param bytesSize
	 *            字节流有效长度
	 * @param responseFinish
	 *            是否收取结束
	 */
	private void httpResponse(int errorCode,
			final HttpURLConnection httpURLConnection, byte[] responseBytes,
			int bytesSize, boolean responseFinish) {
		// Forwards with cryptographic=true; a finishing response clears running, so later
		// callbacks are dropped.
		if (httpInterface != null && running) {
			httpInterface.httpResponse(errorCode, httpURLConnection,
					responseBytes, bytesSize, true, responseFinish);
		}
		if (responseFinish) {
			running = false;
		}
	}

	/**
	 * 回调HttpInterface,发送未加密的请求结果
	 * 
	 * @param errorCode
	 *            状态码
	 * @param httpURLConnection
	 *            HTTP连接体
	 * @param responseBytes
	 *            响应结果字节数据
	 * @param bytesSize
	 *            字节流有效长度
	 * @param responseFinish
	 *            是否收取结束
	 */
	private void httpResponseUncryptographic(int errorCode,
			HttpURLConnection httpURLConnection, byte[] responseBytes,
			int bytesSize, boolean responseFinish) {

		// Same as httpResponse, but passes cryptographic=false.
		if (httpInterface != null && running) {
			httpInterface.httpResponse(errorCode, httpURLConnection,
					responseBytes, bytesSize, false, responseFinish);
		}
		if (responseFinish) {
			running = false;
		}

	}

	/** **********AsyncTask实现****************** */
	@Override
	protected Object doInBackground(Object... params) {
		Logger.I("AsyncTask", "doInBackground");
		// Runs the whole download on the worker thread; null is returned, so onPostExecute
		// receives null.
		run();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		Logger.I("AsyncTask", "onProgressUpdate");
	}

	@Override
	protected void onCancelled() {
		// Called on the UI thread after cancellation, so isRunning() reports false.
		running = false;
		Logger.I("AsyncTask", "onCancelled");
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isUseCaches() {
		return useCaches;
	}

	public void setUseCaches(boolean useCaches) {
		this.useCaches = useCaches;
	}

}
