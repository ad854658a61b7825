package com.welbefen.ajb_game_sdk_lib.model;

/** A game activity from download_init_data's game_activitys. */
public class Activitys {
	int id;

	String name;

	String content;

	int type;

}
