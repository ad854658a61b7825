package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The improved shop information: attribute, categories, brands, nearby communities, images,
 * description and area ("-1" for none).
 */
public class CompletedShopInfo {
	@SerializedName("shopAttribute")
	public ShopAttribute shopAttribute;
	@SerializedName("description")
	public String description;
	@SerializedName("shopCategories")
	public List<ShopCategory> shopCategories;
	@SerializedName("nearbyCommunity")
	public List<Community> nearbyCommunity;
	@SerializedName("brands")
	public List<BrandInfo> brands;
	@SerializedName("imagePaths")
	public List<String> imagePaths;
	@SerializedName("shopArea")
	public String shopArea;
}
