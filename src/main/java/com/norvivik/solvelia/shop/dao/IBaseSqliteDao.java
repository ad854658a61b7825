/*
 * Contract for releasing a DAO and for counting rows, optionally filtered by a where clause.
 */
package com.norvivik.solvelia.shop.dao;

public interface IBaseSqliteDao {
	public void destory();
	public int getTotalCount();
	public int getTotalCount(String whereClause, String[] whereArgs);
}
