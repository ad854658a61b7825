package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * Base of the ad beans: the period an ad runs, as "yyyy-MM-dd HH:mm:ss".
 */
public class Ads implements Serializable {

	private String startTime;
	private String endTime;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
