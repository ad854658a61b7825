/*
 * Holds six string settings in one serializable bean: five named as URLs and one user id. Each
 * field has a plain getter and setter with no checks, so a value reads back exactly as it was set,
 * and reads as null until it is set.
 */
package com.norvivik.solvelia.call.web;

import java.io.Serializable;

public class WebConstants implements Serializable{

	/**
	 * This fixed version id lets a serialized instance be read back while the class's fields stay
	 * compatible, and changing the fields may need a new id.
	 */
	private static final long serialVersionUID = -6919461967497580385L;
	private String url_userLogin;
	private String url_alarm;
	private String url_alarmDetail;
	private String user_id;
	private String url_requestHostIp;
	private String url_request_customer_phone;
	public String getUrl_userLogin() {
		return url_userLogin;
	}
	public void setUrl_userLogin(String url_userLogin) {
		this.url_userLogin = url_userLogin;
	}
	public String getUrl_alarm() {
		return url_alarm;
	}
	public void setUrl_alarm(String url_alarm) {
		this.url_alarm = url_alarm;
	}
	public String getUrl_alarmDetail() {
		return url_alarmDetail;
	}
	public void setUrl_alarmDetail(String url_alarmDetail) {
		this.url_alarmDetail = url_alarmDetail;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUrl_requestHostIp() {
		return url_requestHostIp;
	}
	public void setUrl_requestHostIp(String url_requestHostIp) {
		this.url_requestHostIp = url_requestHostIp;
	}
	public String getUrl_request_customer_phone() {
		return url_request_customer_phone;
	}
	public void setUrl_request_customer_phone(String url_request_customer_phone) {
		this.url_request_customer_phone = url_request_customer_phone;
	}
	
}
