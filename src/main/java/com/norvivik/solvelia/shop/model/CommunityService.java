package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * A community service as the effect screens show it.
 */
public class CommunityService implements Serializable {
	private String name;
	private String description;
	private String communityServiceCategory;
	private String currentPrice;
	private String originalPrice;
	private String[] imagePaths;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getCommunityServiceCategory() {
		return communityServiceCategory;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String[] getImagePaths() {
		return imagePaths;
	}
}
