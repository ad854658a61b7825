package com.welbefen.ajb_game_sdk_lib.model;

/** A ranking (one per level, phid) from download_init_data's rankings. */
public class Rankings {
	int phid;

	String name;

}
