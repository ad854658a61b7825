package com.norvivik.solvelia.game.model;

/**
 * One thread's byte range of a download (a row of download_info): bytes startPos..endPos of the
 * file at url, of which the first downProgress are written.
 */
public class DownLoadInfo {
	private int threadId;
	private int startPos;
	private int endPos;
	private int downProgress;
	private int fileSize;
	private String url;

	public DownLoadInfo(int threadId, int startPos, int endPos, int downProgress, int fileSize,
			String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.downProgress = downProgress;
		this.fileSize = fileSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getDownProgress() {
		return downProgress;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getUrl() {
		return url;
	}
}
