package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

public class ServiceCategory implements Serializable{
	
	/**
	 * Fixed id keeps Java-serialized instances readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private int communityServiceCategoryId;
	
	private String name;//分类名称
	
	public ServiceCategory() {
		super();
	}

	public ServiceCategory(int communityServiceId, String name) {
		super();
		this.communityServiceCategoryId = communityServiceId;
		this.name = name;
	}

	/**
	 * The accessors are named for communityServiceId but read and write
	 * communityServiceCategoryId.
	 */
	public int getCommunityServiceId() {
		return communityServiceCategoryId;
	}

	public void setCommunityServiceId(int communityServiceId) {
		this.communityServiceCategoryId = communityServiceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
}
