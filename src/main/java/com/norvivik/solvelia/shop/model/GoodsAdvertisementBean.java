package com.norvivik.solvelia.shop.model;

/**
 * A goods ad as the ad list shows it: shop, goods, prices, distance and delivery.
 */
public class GoodsAdvertisementBean {
	private String shopName;
	private String productName;
	private String currentPrice;
	private String originalPrice;
	private String distance;
	private Boolean delivery;

	public GoodsAdvertisementBean(String shopName, String productName, String currentPrice,
			String originalPrice, String distance, Boolean delivery) {
		this.shopName = shopName;
		this.productName = productName;
		this.currentPrice = currentPrice;
		this.originalPrice = originalPrice;
		this.distance = distance;
		this.delivery = delivery;
	}

	public String getShopName() {
		return shopName;
	}

	public String getProductName() {
		return productName;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getDistance() {
		return distance;
	}

	public Boolean getDelivery() {
		return delivery;
	}
}
