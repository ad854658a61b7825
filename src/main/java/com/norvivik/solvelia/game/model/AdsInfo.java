package com.norvivik.solvelia.game.model;

/**
 * An ad of the game centre's pager (ad_list). Type 0 and 1 open url in WebViewActivity, type 2
 * opens the details of game gid.
 */
public class AdsInfo {
	private String img;
	private String url;
	private int type;
	private int gid;

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public int getGid() {
		return gid;
	}
}
