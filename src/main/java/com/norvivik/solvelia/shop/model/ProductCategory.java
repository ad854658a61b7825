package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * A goods category as the goods beans carry it.
 */
public class ProductCategory implements Serializable {
	private int productCategoryId;
	private String name;

	public ProductCategory(int productCategoryId, String name) {
		this.productCategoryId = productCategoryId;
		this.name = name;
	}

	public int getProductCategoryId() {
		return productCategoryId;
	}

	public String getName() {
		return name;
	}
}
