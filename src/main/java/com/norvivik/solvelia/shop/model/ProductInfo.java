package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * A goods item with its prices and the quantity ordered.
 */
public class ProductInfo implements Serializable {
	private String name;
	private String description;
	private String logoPath;
	private String price;
	private String currentPrice;
	private String discountPrice;
	private String marketPrice;
	private int orderQuantity;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getPrice() {
		return price;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public int getOrderQuantity() {
		return orderQuantity;
	}
}
