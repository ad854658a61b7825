package com.norvivik.solvelia.shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order: customer, number and the goods ordered.
 */
public class OrderInfo implements Serializable {
	private String customerName;
	private String productOrderNumber;
	private List<ProductInfo> products;

	public String getCustomerName() {
		return customerName;
	}

	public String getProductOrderNumber() {
		return productOrderNumber;
	}

	public List<ProductInfo> getProducts() {
		return products;
	}
}
