/*
 * Brings the local category_brand and citys_table tables up to date with versions the server
 * reports. init starts a SafeAsyncTask that fetches name/value pairs. For the area and brand
 * version keys, it records the server value in tableVersion. When that value differs from the one
 * saved in AppPrefs, it starts a second task that fetches rows newer than the saved version and
 * upserts them in one transaction. The saved version is advanced only when that write returns 0,
 * and every other key is saved to AppPrefs directly. Failures are only logged, so a later init
 * retries from the old version.
 */
package com.norvivik.solvelia.app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.norvivik.solvelia.app.data.prefs.AppPrefs;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.model.Brand;
import com.norvivik.solvelia.guide.model.City;
import com.norvivik.solvelia.guide.model.InitDataValue;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.db.SimpleSQLiteHelper;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class InitDBHelper {

    /**
     * Server versions keyed by areaLatestVersion or brandLatestVersion; each is put before its
     * follow-up task starts and read back when that task's write succeeds.
     */
    private HashMap<String, String> tableVersion = new HashMap<>();

    public void init() {
        getInitDataValue();
    }

    private String getLocalLatestVersion(String tableName) {
        return AppPrefs.getInstance().getInitDataValue(tableName);
    }

    private void getInitDataValue() {
        new SafeAsyncTask<Integer, Void, List<InitDataValue>>() {
            @Override
            protected List<InitDataValue> doTask(Integer... params) throws Exception {
                return DgModel.model().getDBInitData();
            }

            @Override
            protected void onSuccess(List<InitDataValue> initDataValues) {
                super.onSuccess(initDataValues);
                for (InitDataValue initDataValue : initDataValues) {
                    // Only the name is trimmed, so " brandLatestVersion " still matches, while its
                    // value is compared and stored as given.
                    String key = initDataValue.name.trim();

                    if (TextUtils.equals("areaLatestVersion", key)
                            || TextUtils.equals("brandLatestVersion", key)) {

                        tableVersion.put(key, initDataValue.value);
                        // TextUtils.equals treats two nulls as equal, so a missing server value
                        // and a missing local value start no fetch; server "12" against local "11"
                        // fetches brands changed since "11".
                        if (!TextUtils.equals(initDataValue.value, getLocalLatestVersion(key))) {

                            if (TextUtils.equals("areaLatestVersion", key)) {
                                getNewAreaList();
                            } else {
                                getNewBrandList();
                            }
                        }

                    } else {
                        // Keys other than the two version keys need no table update and are stored
                        // as soon as they arrive.
                        AppPrefs.getInstance().updateInitDatValue(key, initDataValue.value);
                    }

                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Timber.e("getDBInitData exception " + e.toString());
            }
        }.executeOnDefaultThreadPool();
    }

    private void getNewBrandList() {
        // Read before the task runs, so the request asks for rows newer than the version the table
        // already holds.
        final String localLatestVersion = getLocalLatestVersion("brandLatestVersion");
        new SafeAsyncTask<Integer, Void, List<Brand>>() {
            @Override
            protected List<Brand> doTask(Integer... params) throws Exception {
                return DgModel.model().getUpdateBrandList(localLatestVersion.trim());
            }

            @Override
            protected void onSuccess(List<Brand> brands) {
                super.onSuccess(brands);
                // REPLACE turns a row clashing on a unique key into a replacement instead of an
                // error. version_datetime takes SQL date() rather than a placeholder, so the 11
                // columns have 10 parameters and index 8 is category_image.
                String insert_sql = "REPLACE INTO category_brand" +
                        "(category_id,category_name,category_alias,category_order_no,category_level,is_brand,parent_category_id,version_datetime,category_image, status, version)" +
                        "values(?,?,?,?,?,?,?,date(),?,?,?)";
                // Stored only after updateBrand has succeeded, so the saved version never gets
                // ahead of the table.
                if (updateBrand(insert_sql, brands) == 0) {
                    AppPrefs.getInstance().updateInitDatValue("brandLatestVersion", tableVersion.get("brandLatestVersion"));
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Timber.e("getNewBrandList exception" + e.toString());
            }
        }.executeOnDefaultThreadPool();
    }

    private void getNewAreaList() {
        final String localLatestVersion = getLocalLatestVersion("areaLatestVersion");
        new SafeAsyncTask<Integer, Void, List<City>>() {
            @Override
            protected List<City> doTask(Integer... params) throws Exception {
                return DgModel.model().getUpdateAreaList(localLatestVersion.trim());
            }

            @Override
            protected void onSuccess(List<City> cities) {
                super.onSuccess(cities);
                // Twelve columns with twelve parameters, bound in column order by updateArea.
                String insert_sql = "REPLACE INTO citys_table" +
                        "(id,parent_id,name,level_num,is_last_level,order_num,is_host,city_character,status, latitude, longitude, version)" +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?)";
                // On -1 the saved area version stays put, so the next init fetches again from the
                // old version.
                if (updateArea(insert_sql, cities) == 0) {
                    AppPrefs.getInstance().updateInitDatValue("areaLatestVersion", tableVersion.get("areaLatestVersion"));
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Timber.e("getNewAreaList exception" + e.toString());
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Returns 0 after committing all rows. Returns -1 if any step throws, and nothing is written,
     * because the transaction is then rolled back. An empty list commits nothing and returns 0, so
     * the caller still advances the saved version.
     */
    public int updateBrand(String sql, List<Brand> brands) {
        int result = 0;
        try {
            SimpleSQLiteHelper databaseHelper = Skeleton.component().basicDataHelper();
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // The helper is shared app-wide: this hold is what the close below gives back, so the
            // connection stays open for its other users.
            db.acquireReference();
            SQLiteStatement sqLiteStatement = db.compileStatement(sql);
            sqLiteStatement.toString();
            try {
                db.beginTransaction();
                for (Brand brand : brands) {
                    sqLiteStatement.bindLong(1, brand.id);
                    sqLiteStatement.bindString(2, brand.name);
                    sqLiteStatement.bindString(3, brand.alias);
                    sqLiteStatement.bindString(4, brand.orderNo);
                    sqLiteStatement.bindLong(5, brand.level);
                    sqLiteStatement.bindLong(6, brand.isBrand ? 1 : 0);
                    sqLiteStatement.bindLong(7, brand.parentId);
                    sqLiteStatement.bindString(8, brand.imageUrl);
                    sqLiteStatement.bindLong(9, brand.status);
                    sqLiteStatement.bindLong(10, brand.version);
                    // The compiled statement is reused for each row; every index is rebound first,
                    // so no value carries over from the previous brand.
                    sqLiteStatement.execute();
                }
                db.setTransactionSuccessful();
            } finally {
                // The transaction ends before the statement is closed and the hold on the database
                // given back, and it ends even when a row fails.
                db.endTransaction();
                sqLiteStatement.close();
                db.close();
            }
        } catch (Exception e) {
            // Any exception lands here, from opening the database to a failing row, so the caller
            // sees only -1 and the log line.
            result = -1;
            Timber.e("updateBrand<<getWritableDatabase<<" + e.toString());
        }
        return result;
    }

    /**
     * Same pattern and return codes as updateBrand, for cities.
     */
    public int updateArea(String sql, List<City> areas) {

        int result = 0;
        try {
            SimpleSQLiteHelper databaseHelper = Skeleton.component().basicDataHelper();
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.acquireReference();
            SQLiteStatement sqLiteStatement = db.compileStatement(sql);
            try {
                db.beginTransaction();
                for (City area : areas) {
                    sqLiteStatement.bindLong(1, area.id.intValue());
                    sqLiteStatement.bindLong(2, area.parentid.intValue());
                    sqLiteStatement.bindString(3, area.name);
                    sqLiteStatement.bindLong(4, area.levelNum);
                    // is_last_level and order_num are written as 0 for every city, replacing any
                    // earlier value in a replaced row.
                    sqLiteStatement.bindLong(5, 0);
                    sqLiteStatement.bindLong(6, 0);
                    // is_host stores the popular-city flag as 1 or 0.
                    sqLiteStatement.bindLong(7, area.isPopularCity ? 1 : 0);
                    sqLiteStatement.bindString(8, area.pinyin);
                    sqLiteStatement.bindLong(9, area.status);
                    sqLiteStatement.bindDouble(10, area.latitude);
                    sqLiteStatement.bindDouble(11, area.longitude);
                    sqLiteStatement.bindLong(12, area.version);
                    sqLiteStatement.execute();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                sqLiteStatement.close();
                db.close();
            }
        } catch (Exception e) {
            result = -1;
            Timber.e("updateArea<<getWritableDatabase<<" + e.toString());
        }
        return result;
    }


}
