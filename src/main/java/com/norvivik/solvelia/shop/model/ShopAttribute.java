package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * The shop's attribute (id and name), picked in TreeActivity.
 */
public class ShopAttribute implements Serializable {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
