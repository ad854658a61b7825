/*
 * Plain data holder for a player's nickname, points, avatar URL and list of played games, exposed
 * through getters and setters.
 */
package com.norvivik.solvelia.game.model;

import java.util.ArrayList;

public class PlayerInfo {
	/**
	 * 昵称
	 */
	private String nickName;
	/**
	 * 积分
	 */
	private int present;
	/**
	 * 头像地址
	 */
	private String imageUrl;
	/**
	 * 玩过的游戏
	 */
	private ArrayList<GameInfo> ownGames;

	/**
	 * Accessor names differ from the fields they wrap: played games map to ownGames, icon URL to
	 * imageUrl, and points to present. The list is stored and returned as the same reference.
	 */
	public ArrayList<GameInfo> getPlayedGames() {
		return ownGames;
	}

	public void setPlayedGames(ArrayList<GameInfo> playedGames) {
		this.ownGames = playedGames;
	}

	public String getIconUrl() {
		return imageUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.imageUrl = iconUrl;
	}

	public int getPoints() {
		return present;
	}

	public void setPoints(int points) {
		this.present = points;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
