package com.norvivik.solvelia.game.model;

/**
 * Progress of a whole download: bytes written (complete) of fileSize. complete is a long so that
 * complete * 100 does not overflow for files above 20 MB.
 */
public class DownLoadProgressInfo {
	private int fileSize;
	private long complete;
	private String url;

	public DownLoadProgressInfo(int fileSize, long complete, String url) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.url = url;
	}

	public int getFileSize() {
		return fileSize;
	}

	public long getComplete() {
		return complete;
	}

	public void setComplete(long complete) {
		this.complete = complete;
	}

	public String getUrl() {
		return url;
	}
}
