package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * A shop as the server returns it (creation answer, recommend preview).
 */
public class Shop implements Serializable {
	private int shopId;
	private String name;
	private String address;
	private String description;
	private String logoPath;
	private String[] mobile;
	private String[] imagePaths;
	private boolean delivery;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String[] getMobile() {
		return mobile;
	}

	public String[] getImagePaths() {
		return imagePaths;
	}

	public boolean isDelivery() {
		return delivery;
	}
}
