/*
 * Serializable pair of a service category id and its name. The explicit serialVersionUID fixes the
 * stream version, so Java serialization does not derive one from the class's shape.
 */
package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

public class ServiceCategory implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private int communityServiceCategoryId;
	
	private String name;//分类名称
	
	public ServiceCategory() {
		super();
	}

	public ServiceCategory(int communityServiceCategoryId, String name) {
		super();
		this.communityServiceCategoryId = communityServiceCategoryId;
		this.name = name;
	}

	public int getCommunityServiceCategoryId() {
		return communityServiceCategoryId;
	}

	public void setCommunityServiceCategoryId(int communityServiceCategoryId) {
		this.communityServiceCategoryId = communityServiceCategoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
}
