/*
 * One ranking entry: a nickname, an integer id and a score, each with its own accessor.
 */
package com.welbefen.ajb_game_sdk_lib.model;

public class GameRankings {
	private String nickName;
	private int dy_id;
	private int score;
	
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getDy_id() {
		return dy_id;
	}
	public void setDy_id(int dy_id) {
		this.dy_id = dy_id;
	}
	/**
	 * Second read path for dy_id; it returns the same value as getDy_id.
	 */
	public int getPlayerId() {
		return dy_id;
	}
	/**
	 * Reads score; it pairs with setScore even though the names differ.
	 */
	public int getScores() {
		return score;
	}
	
	public void setScore(int score){
		this.score = score;
	}
	
	
}
