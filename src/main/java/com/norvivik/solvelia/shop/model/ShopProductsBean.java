package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * A line of an order: goods, quantity and unit price.
 */
public class ShopProductsBean implements Serializable {
	private String name;
	private String logoPath;
	private int orderQuantity;
	private double price;

	public String getName() {
		return name;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public int getOrderQuantity() {
		return orderQuantity;
	}

	public double getPrice() {
		return price;
	}
}
