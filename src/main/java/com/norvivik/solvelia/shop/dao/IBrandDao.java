/*
 * Read-only brand lookups: all rows, by level, by parent category id, or by a paged name keyword.
 */
package com.norvivik.solvelia.shop.dao;

import com.norvivik.solvelia.shop.model.BrandInfo;

import java.util.List;

public interface IBrandDao {
	public List<BrandInfo> getBrandAll();
	public List<BrandInfo> getBrandByLevel(int level);
	public List<BrandInfo> getBrandByParentId(int parentCategoryId);
	public List<BrandInfo> getBrandByKey(String key, int start, int limit);
}
