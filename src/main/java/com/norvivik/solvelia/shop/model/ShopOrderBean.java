package com.norvivik.solvelia.shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order's details as the shop sees them.
 */
public class ShopOrderBean implements Serializable {
	private String orderNumber;
	private String customerName;
	private String orderTime;
	private String receiveTime;
	private String receiveAddress;
	private String contactName;
	private String contactMobile;
	private List<ShopProductsBean> products;

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public List<ShopProductsBean> getProducts() {
		return products;
	}
}
