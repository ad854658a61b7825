/*
 * Serializable container for a shop, its products and a community service together, plus
 * imagePathUrl. The accessors are plain getters and setters with no checks, so any field may be
 * null.
 */
package com.norvivik.solvelia.shop.model;

import java.io.Serializable;
import java.util.List;

//bean for both shop, products and service information
public class ShopProductsInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	private List<ProductInfo> products;

	private Shop shop;
	
	private CommunityService communityService;
	
	private String imagePathUrl;// prefix for product picture url

	public List<ProductInfo> getProducts() {
		return products;
	}

	public void setProducts(List<ProductInfo> products) {
		this.products = products;
	}

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public CommunityService getCommunityService() {
		return communityService;
	}
	
	public void setCommunityService(CommunityService communityService) {
		this.communityService = communityService;
	}

	public String getImagePathUrl() {
		return imagePathUrl;
	}

	public void setImagePathUrl(String imagePathUrl) {
		this.imagePathUrl = imagePathUrl;
	}

	
	@Override
	public String toString() {
		// Each nested object prints through its own toString, so the output is only as readable as
		// those methods make it.
		return "ShopProductsInfo [shop=" + shop + ", products=" + products
				+ ", communityService=" + communityService + ", imagePathUrl="
				+ imagePathUrl + "]";
	}
	
}
