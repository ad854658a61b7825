package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * The shop's province, city and region codes (ids of citys_table).
 */
public class ShopZone implements Serializable {
	public int province;
	public int city;
	public int region;

	public int getProvince() {
		return province;
	}

	public int getCity() {
		return city;
	}

	public int getRegion() {
		return region;
	}
}
