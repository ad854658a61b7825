/*
 * Gson-mapped, Serializable merchant profile that combines nested category, zone and
 * authentication objects with contact and location fields. The coordinates are boxed Double, so an
 * absent lat or lng stays null rather than becoming 0.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

// 商家信息
public class MerchantInfo implements Serializable {
	@SerializedName("isProductCategory")
	public boolean isProductCategory;
	@SerializedName("shopCategories")
	public List<Category> shopCategories;
	@SerializedName("shopZone")
	public ShopZone shopZone;
	@SerializedName("mobile")
	public String mobile;
	@SerializedName("address")
	public String address;
	@SerializedName("recommendId")
	public String recommendId;
	@SerializedName("name")
	public String name;
	//维度
	@SerializedName("lat")
	public Double lat;
	//经度
	@SerializedName("lng")
	public Double lng;
	@SerializedName("authentication")
	public Authentication authentication;

}
