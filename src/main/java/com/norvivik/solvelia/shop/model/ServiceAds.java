/*
 * Extends Ads with pricing, coverage and voucher settings kept in private fields behind getters
 * and setters. Voucher support is gated by the app__config_voucher_supported boolean resource. The
 * two limit getters turn non-positive counts into -1.
 */
package com.norvivik.solvelia.shop.model;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.skeleton.Skeleton;

public class ServiceAds extends Ads {
	
	private float currentPrice;
	private int coverageArea;//覆盖区域
	private int adPrice;//费用标准
	private int coveragePeopleNum;//覆盖受众
	private boolean hasDiscount = false; //是否有优惠
	private int discountPrice;//优惠金额
	private int everyBodyDiscountNum = 1;//每人限领数量
	private int totalDiscountNum = 500;//总的限领数量
	
	public float getCurrentPrice() {
		return currentPrice;
	}
	public void setCurrentPrice(float currentPrice) {
		this.currentPrice = currentPrice;
	}
	public int getCoverageArea() {
		return coverageArea;
	}
	public void setCoverageArea(int coverageArea) {
		this.coverageArea = coverageArea;
	}
	public int getAdPrice() {
		return adPrice;
	}
	public void setAdPrice(int adPrice) {
		this.adPrice = adPrice;
	}
	public int getCoveragePeopleNum() {
		return coveragePeopleNum;
	}
	public void setCoveragePeopleNum(int coveragePeopleNum) {
		this.coveragePeopleNum = coveragePeopleNum;
	}
	public boolean isHasDiscount() {
		// The resource is checked on every read as well as in the setter, so this returns false
		// whenever the resource is false, whatever the field holds.
		if( !Skeleton.app().getResources().getBoolean(R.bool.app__config_voucher_supported) ){//是否支持代金券
			return false;
		}
		return hasDiscount;
	}
	public void setHasDiscount(boolean hasDiscount) {
		if( !Skeleton.app().getResources().getBoolean(R.bool.app__config_voucher_supported) ){//是否支持代金券
			this.hasDiscount = false;
		}else{
			this.hasDiscount = hasDiscount;
		}
	}
	public int getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(int disCountPrice) {
		this.discountPrice = disCountPrice;
	}
	public int getEveryBodyDiscountNum() {
		// This getter changes the field as a side effect. Setting 0 and then calling it returns -1
		// and leaves -1 stored. The defaults are 1 per person and 500 in total.
		if( everyBodyDiscountNum<=0 ){
			everyBodyDiscountNum = -1;
		}
		return everyBodyDiscountNum;
	}
	public void setEveryBodyDiscountNum(int everyBodyDiscountNum) {
		this.everyBodyDiscountNum = everyBodyDiscountNum;
	}
	public int getTotalDiscountNum() {
		if( totalDiscountNum<=0 ){
			totalDiscountNum = -1;
		}
		return totalDiscountNum;
	}
	public void setTotalDiscountNum(int totalDiscountNum) {
		this.totalDiscountNum = totalDiscountNum;
	}
	
}
