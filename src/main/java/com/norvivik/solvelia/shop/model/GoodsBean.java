package com.norvivik.solvelia.shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * A goods item of the shop, with its ad state (adType "discount" or "coupon") and counters.
 */
public class GoodsBean implements Serializable {
	private String name;
	private List<String> imagePath;
	private String description;
	private List<ProductCategory> productCategories;
	private String productId;
	private String adStatus;
	private String adType;
	private String logoPath;
	private String productName;
	private String totalView;
	private String markePrice;
	private String discountPrice;
	private String couponDiscountPrice;
	private String receivedTotalCoupons;
	private String publicTotalCoupons;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getImagePath() {
		return imagePath;
	}

	public void setImagePath(List<String> imagePath) {
		this.imagePath = imagePath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<ProductCategory> getProductCategories() {
		return productCategories;
	}

	public void setProductCategories(List<ProductCategory> productCategories) {
		this.productCategories = productCategories;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getAdStatus() {
		return adStatus;
	}

	public void setAdStatus(String adStatus) {
		this.adStatus = adStatus;
	}

	public String getAdType() {
		return adType;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getProductName() {
		return productName;
	}

	public String getTotalView() {
		return totalView;
	}

	public String getMarkePrice() {
		return markePrice;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getCouponDiscountPrice() {
		return couponDiscountPrice;
	}

	public String getReceivedTotalCoupons() {
		return receivedTotalCoupons;
	}

	public String getPublicTotalCoupons() {
		return publicTotalCoupons;
	}
}
