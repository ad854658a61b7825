package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * A row of citys_table: a province (level 1), city (level 2) or area (level 3).
 */
public class SHKCity implements Serializable {
	private int id;
	private String name;
	private int parentId;
	private int levelNum;
	private int orderNum;
	private int is_host;
	private int is_last_level;
	private String city_character;
	private boolean isHot;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getLevelNum() {
		return levelNum;
	}

	public void setLevelNum(int levelNum) {
		this.levelNum = levelNum;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getIs_host() {
		return is_host;
	}

	public void setIs_host(int is_host) {
		this.is_host = is_host;
	}

	public int getIs_last_level() {
		return is_last_level;
	}

	public void setIs_last_level(int is_last_level) {
		this.is_last_level = is_last_level;
	}

	public String getCity_character() {
		return city_character;
	}

	public void setCity_character(String city_character) {
		this.city_character = city_character;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}
}
