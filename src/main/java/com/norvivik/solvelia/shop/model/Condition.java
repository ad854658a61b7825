package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * A delivery condition: type "area" or "money" and its amount.
 */
public class Condition implements Serializable {
	private String type;
	private int detail;

	public String getType() {
		return type;
	}

	public int getDetail() {
		return detail;
	}
}
