/*
 * Holds a gift-coin total and the amount used in game.
 */
package com.welbefen.ajb_game_sdk_lib.model;

public class Wallet {
	int present_total;

	int present_use_in_game;

	public int getPresent_total() {
		return present_total;
	}

	/**
	 * Writes present_total; the setter's name is spelled setPersent_total, so callers must use
	 * that spelling.
	 */
	public void setPersent_total(int persent_total) {
		this.present_total = persent_total;
	}

	public int getPresent_use_in_game() {
		return present_use_in_game;
	}

	public void setPresent_use_in_game(int present_use_in_game) {
		this.present_use_in_game = present_use_in_game;
	}
	
	

}
