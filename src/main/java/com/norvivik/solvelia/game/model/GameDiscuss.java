package com.norvivik.solvelia.game.model;

/**
 * A player's comment on a game (game_discuss), with the addresses of its pictures.
 */
public class GameDiscuss {
	private String content;
	private String nickname;
	private String createDate;
	private String[] picHds;

	public String getContent() {
		return content;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String[] getPicHds() {
		return picHds;
	}
}
