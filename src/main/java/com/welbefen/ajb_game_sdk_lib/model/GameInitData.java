/*
 * Holds the two lists used at game start-up, activities and rankings; each getter returns the
 * stored list itself.
 */
package com.welbefen.ajb_game_sdk_lib.model;

import java.util.List;

public class GameInitData {

	// 游戏活动 数据
	List<Activitys> listActivitys;

	// 游戏排行 数据
	List<Rankings> listRankings;

	/**
	 * Accessors for listActivitys; they carry the name ListGameActivitys, so callers must use that
	 * name.
	 */
	public List<Activitys> getListGameActivitys() {
		return listActivitys;
	}

	public void setListGameActivitys(List<Activitys> listGameActivitys) {
		this.listActivitys = listGameActivitys;
	}

	public List<Rankings> getListRankings() {
		return listRankings;
	}

	public void setListRankings(List<Rankings> listRankings) {
		this.listRankings = listRankings;
	}

	
}
