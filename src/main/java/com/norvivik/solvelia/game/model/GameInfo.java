package com.norvivik.solvelia.game.model;

import java.io.Serializable;

/**
 * A game as the game centre lists it (Gson-parsed from game_list, game_detail,
 * player_own_html, game_newest_html and player_info.ownGames). Serializable because
 * LittleGameFragment caches lists of it in the cache directory.
 */
public class GameInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int gid;
	private String gname;
	private String iconUrl;
	private int downloads;
	private String description;
	private String packageName;
	/** 价格（元）；付费时换算为 price * 1000 赠点 */
	private float price;
	/** 计费点，小于 0 表示无 */
	private int pid;
	/** 大于 0 表示已付费 */
	private int state;
	/** 当日最多可用赠点 */
	private int maxDayPay;
	private String downloadUrl;
	/** 游戏截图 */
	private String[] cutUrls;
	/** H5 游戏地址 */
	private String url;
	/** 1 表示新游戏 */
	private int isNew;
	/** H5 游戏打开次数 */
	private int enterCount;
	/** 今日还可使用的赠点 */
	private int dayPresentCanUse;

	public int getGid() {
		return gid;
	}

	public String getGname() {
		return gname;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getDownloads() {
		return downloads;
	}

	public String getDescription() {
		return description;
	}

	public String getPackageName() {
		return packageName;
	}

	public float getPrice() {
		return price;
	}

	public int getPid() {
		return pid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getMaxDayPay() {
		return maxDayPay;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String[] getCutUrls() {
		return cutUrls == null ? new String[0] : cutUrls;
	}

	public String getUrl() {
		return url;
	}

	public int isNew() {
		return isNew;
	}

	public int getEnterCount() {
		return enterCount;
	}

	public int getDayPresentCanUse() {
		return dayPresentCanUse;
	}
}
