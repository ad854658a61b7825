/*
 * Reward record with a type code, a name and content, visible only inside this package.
 */
package com.welbefen.ajb_game_sdk_lib.model;

public class Reward {
	int reward_type;

	String name;

	String content;

}
