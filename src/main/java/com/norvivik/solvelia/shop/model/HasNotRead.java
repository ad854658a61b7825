/*
 * Wraps the single boolean of a JSON object keyed hasNotRead; it is false when the key is absent.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HasNotRead implements Serializable{
	@SerializedName("hasNotRead")
	public boolean hasNotRead;
	
}
