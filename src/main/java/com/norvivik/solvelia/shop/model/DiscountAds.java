package com.norvivik.solvelia.shop.model;

/**
 * Goods discount ad: reach and the two prices.
 */
public class DiscountAds extends Ads {

	private int coverageArea;
	private int coveragePeopleNum;
	private String marketPrice;
	private String discountPrice;

	public int getCoverageArea() {
		return coverageArea;
	}

	public void setCoverageArea(int coverageArea) {
		this.coverageArea = coverageArea;
	}

	public int getCoveragePeopleNum() {
		return coveragePeopleNum;
	}

	public void setCoveragePeopleNum(int coveragePeopleNum) {
		this.coveragePeopleNum = coveragePeopleNum;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
}
