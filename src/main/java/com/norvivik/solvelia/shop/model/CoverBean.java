/*
 * Serializable bean holding two int coverage figures, people and area, each 0 until set.
 */
package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

public class CoverBean implements Serializable{
	private int coveragePeopleNum;
	private int coverageArea;
	
	public int getCoverageArea() {
		return coverageArea;
	}
	public int getCoveragePeopleNum() {
		return coveragePeopleNum;
	}
	public void setCoverageArea(int coverageArea) {
		this.coverageArea = coverageArea;
	}
	public void setCoveragePeopleNum(int coveragePeopleNum) {
		this.coveragePeopleNum = coveragePeopleNum;
	}
}
