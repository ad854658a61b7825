package com.norvivik.solvelia.shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * A community service of the shop, with its prices, categories and ad state.
 */
public class ServiceBean implements Serializable {
	private String name;
	private String description;
	private List<String> imagePath;
	private String originalPrice;
	private String currentPrice;
	private List<ServiceCategory> communityServiceCategories;
	private String communityServiceId;
	private String adStatus;
	private String logoPath;
	private String price;
	private String totalView;
	private boolean hasDiscount;
	private String discountNum;
	private int totalDiscountNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getImagePath() {
		return imagePath;
	}

	public void setImagePath(List<String> imagePath) {
		this.imagePath = imagePath;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public List<ServiceCategory> getCommunityServiceCategories() {
		return communityServiceCategories;
	}

	public void setCommunityServiceCategories(List<ServiceCategory> communityServiceCategories) {
		this.communityServiceCategories = communityServiceCategories;
	}

	public String getCommunityServiceId() {
		return communityServiceId;
	}

	public void setCommunityServiceId(String communityServiceId) {
		this.communityServiceId = communityServiceId;
	}

	public String getadStatus() {
		return adStatus;
	}

	public void setadStatus(String adStatus) {
		this.adStatus = adStatus;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getPrice() {
		return price;
	}

	public String getTotalView() {
		return totalView;
	}

	public boolean isHasDiscount() {
		return hasDiscount;
	}

	public String getDiscountNum() {
		return discountNum;
	}

	public int getTotalDiscountNum() {
		return totalDiscountNum;
	}
}
