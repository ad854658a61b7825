package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * A message of the merchant message centre.
 */
public class MessageBean implements Serializable {
	private String guideMessageId;
	private boolean hasRead;
	private String title;
	private String content;
	private String publishTime;

	public String getGuideMessageId() {
		return guideMessageId;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPublishTime() {
		return publishTime;
	}
}
