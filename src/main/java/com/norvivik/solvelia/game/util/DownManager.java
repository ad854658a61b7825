/*
 * Runs a multi-threaded, resumable HTTP download of one URL into a local file and reports to
 * observers. startDownload either probes the size on a background thread, after which
 * createDownInfo splits the file into per-thread byte ranges saved through the DAO, or it reloads
 * the saved ranges; downLoad then starts one DownThread per range. The threads write at their own
 * file offsets, add to the shared downLoadProgressInfo under the manager's lock, and poll the
 * state field to stop. Static maps keyed by URL cap active managers at maxDownCount and queue the
 * rest, and nextDownload promotes a queued one when a task ends or gives up.
 */
package com.norvivik.solvelia.game.util;

import android.util.Log;

import com.welbefen.android.component.code.util.Logger;
import com.norvivik.solvelia.common.util.IoUtils;
import com.norvivik.solvelia.game.activity.customview.CustomButton;
import com.norvivik.solvelia.game.dao.DownLoadDao;
import com.norvivik.solvelia.game.dao.impl.DownLoadDaoImpl;
import com.norvivik.solvelia.game.model.DownLoadInfo;
import com.norvivik.solvelia.game.model.DownLoadProgressInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.TimeoutException;

public class DownManager extends Observable {
	private String TAG = DownManager.class.getSimpleName();
	/**
	 * 当前线程数
	 */
	private int threadCount = 2;
	private List<DownLoadInfo> infos;
	private DownLoadDao downLoadDao;
	private String downUrl;
	/**
	 * Null until sizes are known; startDownload uses the null to choose between probing the size
	 * and resuming. Its complete counter is shared by every DownThread.
	 */
	public DownLoadProgressInfo downLoadProgressInfo;
	private String filePath;
	private String fileName;
	private CustomButton button;
	/**
	 * 初始化状体
	 */
	public static final int INIT = 1;
	/**
	 * 下载状态
	 */
	public static final int DOWNLOADING = 2;
	/**
	 * 暂停状态
	 */
	public static final int PAUSE = 3;
	/**
	 * 下载失败
	 */
	public static final int FAIL = 4;

	/**
	 * 下载完毕
	 */
	public static final int OVER = 5;

	/**
	 * 等待下载
	 */
	public static final int WAIT = 6;
	/**
	 * 当前状态
	 */
	private int state = INIT;
	private boolean updateTag = true;
	/**
	 * Upper bound on entries in downLoaders; addDownloaders queues anything beyond it in
	 * waidDownLoaders.
	 */
	private static int maxDownCount = 3;
	/**
	 * 正在下载的任务
	 */
	private static Map<String, DownManager> downLoaders = new HashMap<String, DownManager>();
	/**
	 * 等待下载
	 */
	private static Map<String, DownManager> waidDownLoaders = new HashMap<String, DownManager>();
	/**
	 * 网络异常次数
	 */
	private int networkExceptionCount = 0;
	/**
	 * 下载进度
	 */
	private int progress;

	/**
	 * The button's context builds the DAO and resolves filePath from fileName. Nothing is fetched
	 * or loaded here, so downLoadProgressInfo stays null until startDownload runs.
	 */
	public DownManager(String downUrl, String fileName, CustomButton button) {
		downLoadDao = new DownLoadDaoImpl(button.getContext());
		this.button = button;
		this.fileName = fileName;
		this.filePath = IoUtils.fromPublicPath(button.getContext(), fileName)
				.getAbsolutePath();
		this.downUrl = downUrl;

	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * When the DAO holds records for this URL, rebuilds progress from them. Total size is the sum
	 * of each range's length (end − start + 1), and completed bytes are the sum of saved progress.
	 * With no records, infos and downLoadProgressInfo are left unchanged.
	 */
	public void getDownloaderInfors() {
		Logger.D(TAG, "not isFirst size=");
		if (!isFirst(downUrl)) {
			infos = downLoadDao.getInfos(downUrl);
			Log.v(TAG, "not isFirst size=" + infos.size());
			int size = 0;
			int compeleteSize = 0;
			for (DownLoadInfo info : infos) {
				compeleteSize += info.getDownProgress();
				Log.v(TAG,
						"info.getDownProgress() size="
								+ info.getDownProgress());
				size += info.getEndPos() - info.getStartPos() + 1;
			}
			Log.e(TAG, "not isFirst size=" + size + " compeletSize size is :"
					+ compeleteSize + "  name=" + fileName);
			downLoadProgressInfo = new DownLoadProgressInfo(size,
					compeleteSize, downUrl);
		}
	}

	/**
	 * Splits fileSize into threadCount contiguous inclusive ranges, and the last range also takes
	 * the remainder. For example, fileSize 11 with two threads gives range 5 and remainder 1, so
	 * the ranges are [0,4] and [5,10]. The records are saved with zero progress before downloading
	 * starts, so a later resume can find them.
	 */
	public void createDownInfo(int fileSize) {
		// 计算每个线程下载多少数据
		int range = fileSize / threadCount;
		int remainder = fileSize % threadCount;
		Logger.D(TAG, "fileSize is :" + fileSize + " threadCount is :"
				+ threadCount + "   range is :" + range + " surplus is :"
				+ remainder);
		// 保存信息（但没有填写下载进度）
		infos = new ArrayList<DownLoadInfo>();
		for (int i = 0; i < threadCount; i++) {
			DownLoadInfo info = null;
			if (i == (threadCount - 1) && remainder > 0) {
				info = new DownLoadInfo(i, i * range, (i + 1) * range - 1
						+ remainder, 0, fileSize, downUrl);
			} else {
				info = new DownLoadInfo(i, i * range, (i + 1) * range - 1, 0,
						fileSize, downUrl);

			}
			infos.add(info);
		}
		downLoadDao.saveInfos(infos);
		// 创建一个downLoadProgressInfo 对象存储下载进度
		downLoadProgressInfo = new DownLoadProgressInfo(fileSize, 0, downUrl);
		// 执行下载
		downLoad();

	}

	/**
	 * Only the Content-Length of a GET is used. A zero, negative or unknown length, or any
	 * exception, marks the task FAIL and notifies observers. Otherwise the local file is pre-sized
	 * with setLength so each thread can seek to its own range and write there.
	 */
	private void getDownFileSize() {
		// 发送请求拿到下载数据的大小
		try {
			URL url = new URL(downUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// 得到要下载的文件大小
			int fileSize = conn.getContentLength();
			Logger.D(TAG, "fileSize is** :" + fileSize);
			// 如果文件大小小于 1 那么下载失败
			if (fileSize <= 0) {
				conn.disconnect();
				state = FAIL;
				this.setChanged();
				this.notifyObservers();
			} else {
				File file = new File(filePath);
				if (!file.exists()) {
					// 在本地创建好要下载的文件
					file.createNewFile();
				}
				RandomAccessFile raf = new RandomAccessFile(file, "rwd");
				raf.setLength(fileSize);
				raf.close();
				conn.disconnect();
				Logger.D(TAG, "fileSize is--- :" + fileSize);
				createDownInfo(fileSize);
			}
		} catch (Exception e) {
			state = FAIL;
			this.setChanged();
			this.notifyObservers();
			e.printStackTrace();
		}
	}

	private boolean isFirst(String url) {
		Logger.D(TAG, "url is :" + url);
		return downLoadDao.hasNoInfos(url);
	}

	/**
	 * No progress info yet means the size is probed on a new thread, which reads downUrl from the
	 * manager and ignores the string passed in. While downloading, setting PAUSE makes each
	 * DownThread save its progress and stop after its next chunk. In any other state, the saved
	 * ranges are reloaded and the threads restarted.
	 */
	public void startDownload() {
		Log.e(TAG, "startDownload()  == " + downLoadProgressInfo);
		if (downLoadProgressInfo == null) {
			new DownFileSizeThread("downUrl").start();
		} else {
			if (state == DOWNLOADING) {
				state = PAUSE;
			} else {
				getDownloaderInfors();
				downLoad();
			}

		}

	}

	public void saveDownOverByUrl() {
		downLoadDao.saveDownInfo(getDownUrl(), filePath);
	}

	/**
	 * Requires downLoadProgressInfo to be set. An already complete task is reported and finished
	 * at once. Otherwise threads start only when infos is loaded and the state is not already
	 * DOWNLOADING, so a second call does not start duplicate threads for the same ranges.
	 */
	public void downLoad() {
		if (downLoadProgressInfo.getFileSize() <= downLoadProgressInfo
				.getComplete()) {
			this.setChanged();
			this.notifyObservers();
			over();
		} else {
			Logger.D(TAG, "downLoad()");
			if (null != infos) {
				if (state != DOWNLOADING) {
					state = DOWNLOADING;
					for (DownLoadInfo info : infos) {
						new DownThread(info.getThreadId(), info.getStartPos(),
								info.getEndPos(), info.getDownProgress(),
								info.getUrl()).start();
					}
				}
			}
		}
	}

	public void delete(String url) {
		downLoadDao.delete(url);
	}

	public void pause() {
		state = PAUSE;
		stopUpdate();
	}

	/**
	 * The state becomes OVER before the slot is released and a queued task is started.
	 */
	public void over() {
		state = OVER;
		nextDownload();
		stopUpdate();
	}

	public int getState() {
		return state;
	}

	public void reset() {
		state = INIT;
	}

	public void dwait() {
		state = WAIT;
	}

	public void stopUpdate() {
		updateTag = false;
	}

	/**
	 * Frees this URL's entry in the active map and promotes one waiting manager. That manager is
	 * bound to its own button before it starts.
	 */
	private void nextDownload() {
		removeDownManager(getDownUrl());
		DownManager ms = waitToDown();
		if (ms != null) {
			ms.button.setDownLoaders(ms);
			ms.startDownload();
		}
	}

	public class DownFileSizeThread extends Thread {
		public DownFileSizeThread(String url) {
		}

		@Override
		public void run() {
			getDownFileSize();
		}
	}

	/**
	 * Downloads one inclusive byte range. compeleteSize counts the bytes already done within the
	 * range, so a restart resumes at startPos + compeleteSize.
	 */
	public class DownThread extends Thread {

		private int startPos;
		private int endPos;
		private int compeleteSize;
		private String downUrl;
		private int threadId;

		public DownThread(int threadId, int startPos, int endPos,
				int compeleteSize, String downUrl) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.downUrl = downUrl;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream is = null;
			try {
				URL url = new URL(downUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				Log.e(TAG, "start is :" + (startPos + compeleteSize)
						+ " end is :" + endPos);
				Log.e(TAG,
						"downLoadProgressInfo.getComplete() is :"
								+ downLoadProgressInfo.getComplete());
				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Referer", url.toString());
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Connection", "Keep-Alive");
				// Requests only the bytes still missing from this range. The file pointer is
				// seeked to the same offset below, so the response and the write position stay
				// aligned.
				conn.setRequestProperty("RANGE", "bytes="
						+ (startPos + compeleteSize) + "-" + endPos);
				// 跳过已经完成的字节数
				raf = new RandomAccessFile(filePath, "rwd");
				raf.seek(startPos + compeleteSize);
				conn.connect();
				is = conn.getInputStream();
				updateTag = true;
				byte[] buf = new byte[1024 * 4];
				int len = -1;
				int updateCount = 0;
				while ((len = is.read(buf)) != -1) {
					raf.write(buf, 0, len);
					compeleteSize += len;
					// The total is updated under the manager's lock because every thread of this
					// manager adds to it.
					synchronized (DownManager.this) {
						downLoadProgressInfo.setComplete(downLoadProgressInfo
								.getComplete() + len);
						updateCount++;
					}

					// updateCount is never reset. Once this thread has read threadCount chunks,
					// every later chunk notifies observers with its byte count.
					if (updateCount >= threadCount) {
						setChanged();
						notifyObservers(len);
					}
					// State is polled once per 4 KB chunk, so a pause or failure takes effect only
					// after the current read returns. This thread's progress is saved so a resume
					// can continue from it.
					if (state == PAUSE || state == FAIL) {
						// 暂停或失败时保存当前线程的下载进度
						downLoadDao
								.updataInfos(threadId, compeleteSize, downUrl);
						break;
					}
					iscom();
				}

			} catch (NullPointerException e) {
				// 置为失败并保存当前线程的下载进度，交由 finally 清理
				state = FAIL;
				downLoadDao.updataInfos(threadId, compeleteSize, downUrl);
				e.printStackTrace();
			} catch (Exception e) {
				// A socket timeout restarts this range from the bytes already written. The counter
				// is shared by all of the manager's threads, so this happens at most five times
				// per manager. Any other error, or a sixth timeout, pauses the task, saves
				// progress and hands the slot to a queued download.
				if (e instanceof SocketTimeoutException
						&& networkExceptionCount < 5) {
					// 超时且网络异常次数少于5次时，从当前进度重新启动该下载线程
					networkExceptionCount++;
					new DownThread(threadId, startPos, endPos, compeleteSize,
							downUrl).start();
				} else {
					// 否则将该任务置为暂停状态
					pause();
					// 并存入数据库
					downLoadDao.updataInfos(threadId,
							compeleteSize, downUrl);
					nextDownload();

				}
				e.printStackTrace();
			} finally {
				try {
					// Observers are notified on every exit path, including after a pause, a
					// failure or a retry.
					setChanged();
					notifyObservers();
					if (is != null) {
						is.close();
					}
					raf.close();
					conn.disconnect();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

	}

	public DownLoadProgressInfo getDownLoadProgressInfo() {
		return downLoadProgressInfo;
	}

	/**
	 * Returns downManager only when it takes an active slot. It returns null both when the manager
	 * is queued and when its URL is already active. The waiting-map lookup uses key, while the
	 * entry is stored under getDownUrl().
	 */
	public static synchronized DownManager addDownloaders(String key,
			DownManager downManager) {
		if (downLoaders.size() < maxDownCount) {
			if (!downLoaders.containsKey(downManager.getDownUrl())) {
				downLoaders.put(downManager.getDownUrl(), downManager);
				return downManager;
			}
		} else {
			if (!waidDownLoaders.containsKey(key))
				waidDownLoaders.put(downManager.getDownUrl(), downManager);
		}
		return null;
	}

	public static synchronized DownManager getDownManager(String key) {
		return downLoaders.get(key);

	}

	public static synchronized DownManager removeDownManager(String key) {
		if (downLoaders.containsKey(key)) {
			downLoaders.remove(key);
		}
		return null;
	}

	/**
	 * Moves at most one entry from the waiting map to the active map, and which one depends on
	 * HashMap iteration order. The removal inside the loop is followed immediately by break, so
	 * the iterator is not used again.
	 */
	public static synchronized DownManager waitToDown() {
		DownManager value = null;
		for (Map.Entry<String, DownManager> entry : waidDownLoaders.entrySet()) {
			String waiteKey = entry.getKey();
			value = entry.getValue();
			downLoaders.put(waiteKey, value);
			waidDownLoaders.remove(waiteKey);
			break;
		}
		return value;
	}

	/**
	 * Replaces the active map wholesale; waiting entries are kept.
	 */
	public static synchronized void setDownloaders(Map<String, DownManager> downloaders) {
		DownManager.downLoaders = downloaders;
	}

	/**
	 * Runs after each chunk. Once completed bytes reach the file size, it records the finished
	 * file, deletes the per-thread records and calls over. Otherwise it stores a percentage capped
	 * at 100; for example, 512 of 2048 bytes gives 25.
	 */
	private synchronized void iscom() {
		long com = getDownLoadProgressInfo().getComplete();
		long file = getDownLoadProgressInfo().getFileSize();
		if (com > 0 && file > 0 && com >= file) {
			saveDownOverByUrl();
			delete(getDownUrl());
			over();
		} else {
		 progress = (int) (getDownLoadProgressInfo().getComplete() * 100 / getDownLoadProgressInfo()
						.getFileSize());
			if (progress >= 100) {
				progress = 100;
				updateTag = false;
			}

		}

	}

	/**
	 * Empties both maps without changing any manager's state or stopping its threads.
	 */
	public static synchronized void cleanDownLoader() {
		downLoaders.clear();
		waidDownLoaders.clear();
	}

	public int getProgress() {
		return progress;
	}

	public CustomButton getButton() {
		return button;
	}

}
