/*
 * Declares teardown and row-count operations for SQLite-backed data access objects.
 */
package com.norvivik.solvelia.game.dao;

public interface BaseSqliteDao {

	public void destory();

	public int getTotalCount();

	public int getTotalCount(String criteria, String[] criteriaValue);

}
