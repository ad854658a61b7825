/*
 * Holds a score together with two integer ids, dyId and phId, through plain getters and setters.
 */
package com.welbefen.ajb_game_sdk_lib.model;

public class GameScores {
	private int dyId;
	private int phId;
	private int score;
	public int getDyId() {
		return dyId;
	}
	public void setDyId(int dyId) {
		this.dyId = dyId;
	}
	public int getPhId() {
		return phId;
	}
	public void setPhId(int phId) {
		this.phId = phId;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	
	
}
