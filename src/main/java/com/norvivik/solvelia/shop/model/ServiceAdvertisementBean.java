package com.norvivik.solvelia.shop.model;

/**
 * A service ad as the ad list shows it; drawableId is the logo's placeholder.
 */
public class ServiceAdvertisementBean {
	private String name;
	private String distance;
	private String logoPath;
	private int drawableId;
	private String description;

	public ServiceAdvertisementBean(String name, String distance, String logoPath, int drawableId,
			String description) {
		this.name = name;
		this.distance = distance;
		this.logoPath = logoPath;
		this.drawableId = drawableId;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public String getDescription() {
		return description;
	}
}
