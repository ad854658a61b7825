/*
 * Pairs an app name with a path string, each read and written through a plain getter and setter.
 */
package com.welbefen.ajb_game_sdk_lib.model;

public class AppAuthorizes {
	String appName;
	String auPath;
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAuPath() {
		return auPath;
	}
	public void setAuPath(String auPath) {
		this.auPath = auPath;
	}
}
