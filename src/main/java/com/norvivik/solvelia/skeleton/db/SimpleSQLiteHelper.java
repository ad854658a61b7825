package com.norvivik.solvelia.skeleton.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import timber.log.Timber;

/**
 * SQLiteOpenHelper with CRUD wrappers that catch every exception, log it through Timber and return
 * a sentinel value instead of throwing.
 */
public abstract class SimpleSQLiteHelper extends SQLiteOpenHelper {

    public SimpleSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version) {
        super(context, name, factory, version);
    }

    @TargetApi(11)
    public SimpleSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public long add(String table, ContentValues values) {
        // Stays -1 if opening the database throws; insert itself also returns -1 on failure.
        long res = -1;
        try {
            SQLiteDatabase database = getWritableDatabase();
            res = database.insert(table, null, values);
        } catch (Exception e) {
            Timber.e(e, "add<<getWritableDatabase<<" + e.getMessage());
        }
        return res;
    }

    public int delete(String table, String where, String[] whereValues) {
        // -1 means failure; a successful delete returns zero or more affected rows, so the two
        // cases stay distinct.
        int res = -1;
        try {
            SQLiteDatabase database = getWritableDatabase();
            res = database.delete(table, where, whereValues);
        } catch (Exception e) {
            Timber.e(e, "delete<<getWritableDatabase<<" + e.getMessage());
        }
        return res;
    }

    public int update(String table, ContentValues values, String where, String[] whereValue) {
        int res = -1;
        try {
            SQLiteDatabase database = getWritableDatabase();
            res = database.update(table, values, where, whereValue);
        } catch (Exception e) {
            Timber.e(e, "delete<<getWritableDatabase<<");
        }
        return res;
    }

    public int update(String table, String fieldName, String fieldValue, ContentValues contentValues) {
        // Builds a single equality filter with a bound argument, e.g. fieldName "id" and value "5"
        // give "id=?" with args {"5"}.
        String where = fieldName + "=?";
        String[] whereValue = {fieldValue};
        int res = -1;
        try {
            SQLiteDatabase database = getWritableDatabase();
            res = database.update(table, contentValues, where, whereValue);
        } catch (Exception e) {
            Timber.e(e, "update<<getWritableDatabase<<" + e.getMessage());
        }
        return res;
    }

    /**
     * 获取指定表的总数
     *
     * @param tableName The table to compile the query against.
     * @param where     A filter declaring which rows to return, formatted as an SQL
     *                  WHERE clause (excluding the WHERE itself). Passing null will
     *                  return all rows for the given table.
     * @param whereArgs You may include ?s in selection, which will be replaced by
     *                  the values from selectionArgs, in order that they appear in
     *                  the selection. The values will be bound as Strings.
     * @return The number of rows returned by the query
     */
    public long getTotalCounts(String tableName, String where, String[] whereArgs) {
        // Stays 0 when the query throws or returns no row, so a failure and an empty match look
        // the same.
        long count = 0;
        Cursor cs = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // A non-null where text is appended after "where", so it must be a complete condition.
            cs = db.rawQuery("select count(*) from " + tableName
                    + (where == null ? "" : " where " + where), whereArgs);
            if (cs.moveToNext()) {
                count = cs.getLong(0);
            }
        } catch (Exception e) {
            Timber.e(e, "getTotalCounts<<getWritableDatabase<<" + e.getMessage());
        } finally {
            // Closed in finally so the cursor is released even if reading it throws.
            if (cs != null) {
                cs.close();
            }
        }
        return count;
    }

    /**
     * 根据指定ID返回对应列
     */
    public Cursor get(String tableName, String fieldName, String fieldValue) {

        // Null if the query fails; otherwise the caller owns the returned cursor and must close
        // it.
        Cursor cs = null;
        // E.g. table "city" and field "id" give "select * from city  where id=?", with fieldValue
        // bound to the placeholder.
        String where = " where " + fieldName + "=?";
        String values[] = {fieldValue};
        String sql = "select * from %1s %2s";
        sql = String.format(sql, tableName, where);
        try {
            SQLiteDatabase database = getWritableDatabase();
            cs = database.rawQuery(sql, values);
        } catch (Exception e) {
            Timber.e(e, "get<<getWritableDatabase<<" + e.getMessage());
        }
        return cs;
    }

    /**
     * Convenience method for querying the database.
     *
     * @param table     The table to compile the query against.
     * @param columns   A list of which columns to return. Passing null will
     *                  return all columns, which is discouraged to prevent reading
     *                  data from storage that isn't going to be used.
     * @param where     A filter declaring which rows to return, formatted as an SQL
     *                  WHERE clause (excluding the WHERE itself). Passing null will
     *                  return all rows for the given table.
     * @param whereArgs You may include ?s in selection, which will be replaced by
     *                  the values from selectionArgs, in order that they appear in
     *                  the selection. The values will be bound as Strings.
     * @param groupBy   A filter declaring how to group rows, formatted as an SQL
     *                  GROUP BY clause (excluding the GROUP BY itself). Passing null
     *                  will cause the rows to not be grouped.
     * @param having    A filter declare which row groups to include in the cursor,
     *                  if row grouping is being used, formatted as an SQL HAVING
     *                  clause (excluding the HAVING itself). Passing null will cause
     *                  all row groups to be included, and is required when row
     *                  grouping is not being used.
     * @param orderBy   How to order the rows, formatted as an SQL ORDER BY clause
     *                  (excluding the ORDER BY itself). Passing null will use the
     *                  default sort order.
     * @param limit     Limits the number of rows returned by the query,
     *                  formatted as LIMIT clause. Passing null denotes no LIMIT clause.
     * @return the cursor, or null if the query failed
     */
    public Cursor query(String table, String[] columns, String where, String[] whereArgs,
                        String groupBy, String having, String orderBy, String limit) {

        // Null when the database cannot be opened or the query throws; callers must null-check and
        // close the cursor.
        Cursor cs = null;
        try {
            SQLiteDatabase database = getWritableDatabase();
            cs = database.query(table, columns, where, whereArgs, groupBy, having, orderBy, limit);
        } catch (Exception e) {
            Timber.e(e, "query<<getWritableDatabase<<" + e.getMessage());
        }
        return cs;
    }

    /**
     * 执行查询语句
     */
    public Cursor query(String query, String[] selectionArgs) {
        // Same contract as the structured query: null on failure, and the caller closes the
        // cursor.
        Cursor cs = null;
        try {
            SQLiteDatabase database = getWritableDatabase();
            cs = database.rawQuery(query, selectionArgs);
        } catch (Exception e) {
            Timber.e(e, "query<<getWritableDatabase<<" + e.getMessage());
        }
        return cs;
    }

    /**
     * If opening the database fails, the error is logged and swallowed, and the statement does not
     * run.
     */
    public void executeSQL(String sql) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            executeSQL(sql, database);
        } catch (Exception e) {
            Timber.e(e, "executeSQL<<getWritableDatabase<<" + e.getMessage());
        }
    }

    /**
     * Takes the database as a parameter so it can run inside onCreate or onUpgrade, where
     * getWritableDatabase must not be called again.
     */
    public void executeSQL(String sql, SQLiteDatabase database) {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            Timber.e(e, "executeSQL<<getWritableDatabase<<" + e.getMessage());
        }
    }
}
