/*
 * Holds one payment: an order number, a gift-coin total, daily and monthly spending limits, and a
 * custom value. Because it implements Serializable, instances can be written with standard Java
 * object serialization.
 */
package com.welbefen.ajb_game_sdk_lib.model;

import java.io.Serializable;

public class PayInfo implements Serializable{
	
	String orderNumber; //订单号
	int totalPresent;	//赠币 总额
	int dayAvailable;	//日消费额度
	int monthAvailable; //月消费额度
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public int getTotalPresent() {
		return totalPresent;
	}
	public void setTotalPresent(int totalPresent) {
		this.totalPresent = totalPresent;
	}
	public int getDayAvailable() {
		return dayAvailable;
	}
	public void setDayAvailable(int dayAvailable) {
		this.dayAvailable = dayAvailable;
	}
	public int getMonthAvailable() {
		return monthAvailable;
	}
	public void setMonthAvailable(int monthAvailable) {
		this.monthAvailable = monthAvailable;
	}
	/**
	 * This field has no getter or setter, so only classes in this package can read or set it
	 * directly.
	 */
	String userDefined; //z支付回调的时候要返回的自定义的参数值
}
