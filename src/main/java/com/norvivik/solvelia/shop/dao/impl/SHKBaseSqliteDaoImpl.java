/*
 * Base for the SQLite-backed DAOs. It holds the table name, the context, the key column name and
 * the SimpleSQLiteHelper that subclasses query through the package-visible sqliteHelper field. A
 * subclass passes its table name to a constructor, which also chooses the helper: basicDataHelper
 * from Skeleton, or one the caller supplies. The column list is built lazily by reflection and
 * then cached.
 */
package com.norvivik.solvelia.shop.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvivik.solvelia.shop.dao.IBaseSqliteDao;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.db.SimpleSQLiteHelper;

import java.lang.reflect.Field;

import timber.log.Timber;

public class SHKBaseSqliteDaoImpl implements IBaseSqliteDao {
    private static String TAG = "SHKBaseSqliteDaoImpl";
    /**
     * Package-private, so subclasses in this package read these fields directly.
     */
    String mTable;
    Context mContext;
    String mId;
    String[] mAllColumns;
    SimpleSQLiteHelper sqliteHelper = null;


    public String[] getColumns() {
        // getClass() is the runtime subclass, and getDeclaredFields lists only that class's own
        // fields, statics included, in no guaranteed order. For BrandDaoImpl this yields
        // TABLE_NAME, not the base fields.
        Field[] fields = this.getClass().getDeclaredFields();
        String[] columns = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            f.setAccessible(true);
            columns[i] = f.getName();
        }
        return columns;
    }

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
    public String[] getAllColumns() {
        // Computed on the first call and cached. setAllColumns replaces the cache, and setting it
        // to null makes the next call reflect again.
        if (mAllColumns == null) {
            mAllColumns = getColumns();
        }
        return mAllColumns;
    }
    public void setAllColumns(String[] allColumns) {
        this.mAllColumns = allColumns;
    }
    public String getTable() {
        return mTable;
    }
    public void setTable(String mTable) {
        this.mTable = mTable;
    }
    public String getId() {
        return mId;
    }
    public void setIde(String mId) {
        this.mId = mId;
    }
    public Context getContext() {
        return mContext;
    }
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }
    public SHKBaseSqliteDaoImpl(String table, Context context) {
        this.mTable = table;
        this.mContext = context;
        // The key column defaults to "id"; the constructor that takes a pri argument sets it
        // instead.
        this.mId = "id";
        sqliteHelper = Skeleton.component().basicDataHelper();
    }

    public SHKBaseSqliteDaoImpl(String table, Context context, SimpleSQLiteHelper helper) {
        this.mTable = table;
        this.mContext = context;
        this.mId = "id";
        // Uses the caller's helper instead of basicDataHelper from Skeleton.
        sqliteHelper = helper;
    }
    public SHKBaseSqliteDaoImpl(String table, String pri, Context context) {
        this.mTable = table;
        this.mContext = context;
        this.mId = pri;
        sqliteHelper = Skeleton.component().basicDataHelper();
    }

    @Override
    public void destory() {
    }

    @Override
    protected void finalize() throws Throwable {
        // If the collector finalizes this object, destory runs, so a subclass override of destory
        // is called at that point.
        super.finalize();
        destory();
    }

    @Override
    public int getTotalCount() {
        return 0;
    }

    @Override
    public int getTotalCount(String whereClause, String[] whereArgs) {
        return 0;
    }
}
