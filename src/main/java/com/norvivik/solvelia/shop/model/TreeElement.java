package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A node of a category tree: parsed from JSON (id, name, children), then rebuilt with
 * addChild, which sets the parent and the level.
 */
public class TreeElement {
	@SerializedName("id")
	private int id;
	@SerializedName("name")
	private String name;
	@SerializedName("children")
	private ArrayList<TreeElement> childList;
	private transient TreeElement parent;
	private transient int level;
	private transient boolean hasChild;
	private transient boolean expanded;
	private transient boolean hasSelected;

	public TreeElement(int id, String name) {
		this.id = id;
		this.name = name;
		this.childList = new ArrayList<TreeElement>();
	}

	public TreeElement(int id, String name, boolean hasChild, boolean expanded) {
		this(id, name);
		this.hasChild = hasChild;
		this.expanded = expanded;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<TreeElement> getChildList() {
		return childList;
	}

	public void addChild(TreeElement child) {
		if (childList == null) {
			childList = new ArrayList<TreeElement>();
		}
		childList.add(child);
		child.parent = this;
		child.level = level + 1;
		hasChild = true;
	}

	public TreeElement getParent() {
		return parent;
	}

	public int getLevel() {
		return level;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isHasSelected() {
		return hasSelected;
	}

	public void setHasSelected(boolean hasSelected) {
		this.hasSelected = hasSelected;
	}
}
