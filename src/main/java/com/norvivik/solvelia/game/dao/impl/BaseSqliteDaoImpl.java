/*
 * Base for table-specific DAOs: it holds the table name, id column, context and one SQLiteHelper
 * that subclasses use directly. It also derives a column list by reflection on the concrete class
 * and runs destory when the object is finalized.
 */
package com.norvivik.solvelia.game.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvivik.solvelia.game.dao.BaseSqliteDao;
import com.norvivik.solvelia.game.dao.SQLiteHelper;

import java.lang.reflect.Field;

import timber.log.Timber;

public class BaseSqliteDaoImpl implements BaseSqliteDao {

  private static String TAG = "BaseSqliteDaoImpl";

  SQLiteHelper sqliteHelper = null;

  Context mContext = null;
  String mAllColumns[];
  String mTable = null;
  String mId = null;

  /**
   * The id column defaults to "id" when the caller gives none.
   */
  public BaseSqliteDaoImpl(String table, Context context) {
    mTable = table;
    mContext = context;

    mId = "id";

    sqliteHelper = new SQLiteHelper(mContext);

  }

  public BaseSqliteDaoImpl(String table, String id, Context context) {
    mTable = table;
    mContext = context;

    mId = id;

    sqliteHelper = new SQLiteHelper(mContext);

  }

  /**
   * Reads the fields declared by the runtime class, not inherited ones and including static ones,
   * and returns their names in the order reflection reports them.
   */
  public String[] getColumns() {
    Field[] fields = getClass().getDeclaredFields();
    String[] columns = new String[fields.length];

    for (int i = 0; i < fields.length; i++) {
      Field f = fields[i];
      f.setAccessible(true);
      columns[i] = f.getName();
    }

    return columns;

  }

  /**
   * Closes whichever of the cursor and database are still open. A failure is logged rather than
   * thrown.
   */
  private void closeDB(Cursor c, SQLiteDatabase db) {
    try {
      if (c != null && !c.isClosed()) {
        c.close();
      }
      if (db != null && db.isOpen()) {
        db.close();
      }
    } catch (Exception e) {
      Timber.w(e, "Fail to close cursor or db");
    }
  }

  /**
   * Computes the reflected columns once and caches them. setAllColumns can replace the cache, or
   * clear it with null so it is recomputed.
   */
  public String[] getAllColumns() {

    if (mAllColumns == null) {
      mAllColumns = getColumns();
    }

    return mAllColumns;
  }

  public void setAllColumns(String[] allColumns) {
    mAllColumns = allColumns;
  }

  public String getTable() {
    return mTable;
  }

  public void setTable(String table) {
    mTable = table;
  }

  public String getId() {
    return mId;
  }

  public void setIde(String id) {
    mId = id;
  }

  public Context getContext() {
    return mContext;
  }

  public void setContext(Context mcontext) {
    mContext = mcontext;
  }

  @Override
  public void destory() {
  }

  /**
   * Runs destory when the object is garbage-collected, so a subclass override of destory also runs
   * then.
   */
  protected void finalize() throws Throwable {
    super.finalize();
    destory();
  }


  /**
   * Both count overloads return 0 in this class without touching the database.
   */
  @Override
  public int getTotalCount() {
    return 0;
  }

  @Override
  public int getTotalCount(String criteria, String[] criteriaValue) {
    return 0;
  }
}
