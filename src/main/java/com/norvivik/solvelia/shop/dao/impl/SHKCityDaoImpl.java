/*
 * Reads a place hierarchy from one SQLite table and turns each row into an SHKCity through
 * getCursorValues. Rows are linked by parent_id across level_num values 1, 2 and 3, and most
 * queries keep only rows with status=1. Name lookups chain through getCodeByName, where each
 * level's id becomes the parent filter for the next level; getZone goes the other way, from three
 * ids back to one joined name. Most queries go through sqliteHelper.query, while both getAllCities
 * methods call rawQuery on the writable database directly.
 */
package com.norvivik.solvelia.shop.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvivik.solvelia.shop.dao.ICityDao;
import com.norvivik.solvelia.shop.model.SHKCity;
import com.norvivik.solvelia.skeleton.db.SimpleSQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SHKCityDaoImpl extends SHKBaseSqliteDaoImpl implements ICityDao {
    /**
     * Every query string concatenates this name, and both constructors hand it to the base class.
     */
    public static String TABLE_NAME = "citys_table";

    public SHKCityDaoImpl(Context context) {
        super(TABLE_NAME, context);
    }

    public SHKCityDaoImpl(Context context, SimpleSQLiteHelper sqliteHelper) {
        super(TABLE_NAME, context, sqliteHelper);
    }

    @Override
    public List<SHKCity> getChildrenCities(int parentId) {
        List<SHKCity> list_city = null;
        Cursor cursor;
        String sql_str = "select * from " + TABLE_NAME;
        // A parentId of -1 means no filter at all: every row of the table comes back, including
        // rows whose status is not 1, in no stated order.
        if (parentId != -1) {
            sql_str += " where parent_id=? and status=1 order by id";
            cursor = sqliteHelper.query(sql_str, new String[]{parentId + ""});
        } else {
            cursor = sqliteHelper.query(sql_str, null);
        }
        // A null cursor yields null, while a query with no rows yields an empty list, so callers
        // must handle both.
        if (cursor != null) {
            list_city = new ArrayList<SHKCity>();
            while (cursor.moveToNext()) {
                SHKCity city = getCursorValues(cursor);
                list_city.add(city);
            }
            cursor.close();
        }
        return list_city;
    }

    //获取城市
    @Override
    public SHKCity getCityByName(String cityName) {
        SHKCity city = null;
        // Only second-level rows match, and if several share the name, only the first row returned
        // is used.
        String sql_str = "select * from " + TABLE_NAME + " where name=? and level_num=2 and status=1";
        Cursor cursor = sqliteHelper.query(sql_str, new String[]{cityName});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                city = getCursorValues(cursor);
            }
            cursor.close();
        }
        return city;
    }

    @Override
    public ArrayList<SHKCity> getAllCities() {
        ArrayList<SHKCity> cities = new ArrayList<SHKCity>();
        Cursor cursor;
        // Rows are sorted by city_character and then by id, so entries sharing a first letter stay
        // together in id order.
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        String sql_str = "select * from " + TABLE_NAME
                + " where level_num=? and status=1 order by city_character, id";
        cursor = db.rawQuery(sql_str, new String[]{"2"});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SHKCity city = getCursorValues(cursor);
                cities.add(city);
            }
            cursor.close();
        }
        return cities;
    }

    @Override
    public Map<String, List<SHKCity>> getAllCities(String[] group_key) {

        Map<String, List<SHKCity>> hashMap = new HashMap<String, List<SHKCity>>();
        Cursor cursor;
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();

        // One query runs per key; a null array throws. The key is lowercased for matching but
        // stored unchanged, so key "A" finds rows whose city_character is "a" and files them under
        // "A". A key with no matches still gets an empty list, and a repeated key just replaces
        // its entry with the same result.
        for (String aGroup_key : group_key) {
            String sql_str = "select * from " + TABLE_NAME
                    + " where level_num=? and city_character=? and status=1 order by id ";
            cursor = db.rawQuery(sql_str, new String[]{"2", aGroup_key.toLowerCase()});
            List<SHKCity> city_list = new ArrayList<SHKCity>();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SHKCity city = getCursorValues(cursor);
                    city_list.add(city);
                }
                cursor.close();
            }
            hashMap.put(aGroup_key, city_list);
        }
        return hashMap;
    }

    @Override
    public List<SHKCity> getCitiesByLevel(int level) {
        List<SHKCity> list_city = null;
        String sql_str = "select * from " + TABLE_NAME + " where level_num=? and status=1 order by id";
        Cursor cursor = sqliteHelper.query(sql_str, new String[]{level + ""});
        if (cursor != null) {
            list_city = new ArrayList<SHKCity>();
            while (cursor.moveToNext()) {
                SHKCity city = getCursorValues(cursor);
                list_city.add(city);
            }
            cursor.close();
        }
        return list_city;
    }

    /**
     * These values are the level_num values that getCodes and getCityCode pass to getCodeByName.
     */
    public static final int TOP_LEVEL = 1;
    public static final int SECOND_LEVEL = 2;
    public static final int THIRD_LEVEL = 3;

    @Override
    public int[] getCodes(String province, String city, String area) {
        // A level that is not found gives -1, and the next lookup then drops its parent filter.
        // For example, an unknown province gives pId -1, so the city is matched by name among all
        // second-level rows.
        int pId = getCodeByName(province, TOP_LEVEL, -1);
        int cityId = getCodeByName(city, SECOND_LEVEL, pId);
        int areaId = getCodeByName(area, THIRD_LEVEL, cityId);
        return new int[]{pId, cityId, areaId};
    }

    @Override
    public String getZone(int provinceId, int cityId, int regionId) {
        String province = getCityName(provinceId);
        String cityName = getCityName(cityId);
        String regionName = getCityName(regionId);
        // If any of the three ids has no active row, the zone is null rather than a partial name.
        if (province == null || cityName == null || regionName == null) {
            return null;
        } else {
            // When the province and city names are equal, the city name is written only once: for
            // province "X", city "X" and region "Y" the result is "XY", otherwise all three names
            // are joined with no separator.
            return province.equals(cityName) ? province + regionName : province + cityName + regionName;
        }
    }

    private String getCityName(int id) {
        SHKCity city = getCity(id);
        return city == null ? null : city.getName();
    }

    private int getCodeByName(String name, int levelNum, int pid) {
        int cityId = -1;
        // levelNum is an int, so it is concatenated into the SQL, while name and pid are bound as
        // parameters.
        String sql_str = "select * from " + TABLE_NAME + " where name=? and status=1 and level_num=" + levelNum;
        Cursor cursor = null;
        try {
            if (pid != -1) {
                sql_str += " and parent_id=?";
                cursor = sqliteHelper.query(sql_str, new String[]{name, Integer.toString(pid)});
            } else {
                cursor = sqliteHelper.query(sql_str, new String[]{name});
            }
            if (cursor != null && cursor.moveToFirst()) {
                SHKCity city = getCursorValues(cursor);
                cityId = city.getId();
            }
        } catch (Exception e) {
            Timber.e("--getCodeByName--" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return cityId;
    }

    /**
     * This runs the same parent chain as getCodes for two levels, so an unknown province makes the
     * city lookup ignore the parent.
     */
    public int getCityCode(String provinceName,String cityName) {
        int province = getCodeByName(provinceName, TOP_LEVEL, -1);
        return getCodeByName(cityName, SECOND_LEVEL, province);
    }

    @Override
    public List<SHKCity> getHotCities() {
        List<SHKCity> list_city = null;
        // Hot cities are active second-level rows whose is_host column equals 1.
        String sql_str = "select * from " + TABLE_NAME + " where status=1 and is_host=? and level_num=2";
        Cursor cursor = sqliteHelper.query(sql_str, new String[]{"1"});
        if (cursor != null) {
            list_city = new ArrayList<SHKCity>();
            while (cursor.moveToNext()) {
                SHKCity city = getCursorValues(cursor);
                list_city.add(city);
            }
            cursor.close();
        }
        return list_city;
    }

    @Override
    public SHKCity getCity(int cityId) {
        Cursor cursor;
        SHKCity city;
        String sql_str = "select * from " + TABLE_NAME;
        sql_str += " where id=? and status=1 order by id";
        cursor = sqliteHelper.query(sql_str, new String[]{cityId + ""});
        // Only the first row is read, and a missing or inactive id gives null.
        if (cursor != null && cursor.moveToFirst()) {
            city = getCursorValues(cursor);
        } else {
            city = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return city;
    }

    /**
     * Columns are looked up by name, so every query feeding this method must select all eight
     * columns, which each select * here does.
     */
    public SHKCity getCursorValues(Cursor cursor) {
        SHKCity city = new SHKCity();
        city.setId(cursor.getInt(cursor.getColumnIndex("id")));
        city.setName(cursor.getString(cursor.getColumnIndex("name")));
        city.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
        city.setLevelNum(cursor.getInt(cursor.getColumnIndex("level_num")));
        city.setOrderNum(cursor.getInt(cursor.getColumnIndex("order_num")));
        city.setIs_host(cursor.getInt(cursor.getColumnIndex("is_host")));
        city.setIs_last_level(cursor.getInt(cursor.getColumnIndex("is_last_level")));
        city.setCity_character(cursor.getString(cursor.getColumnIndex("city_character")));
        return city;
    }

    @Override
    public int getAllCityCount() {
        int num = 0;
        Cursor cursor;
        String query_sql = "select count(*) from " + TABLE_NAME + " where status=1";
        cursor = sqliteHelper.query(query_sql, null);
        // A null cursor or a query with no rows leaves the count at 0.
        if (cursor != null && cursor.moveToFirst()) {
            num = cursor.getInt(0);
            cursor.close();
        }
        return num;
    }

    @Override
    public SHKCity findCity(String provinceName, String cityName) {
        SHKCity city = null;
        String sql = "select * from " + TABLE_NAME + " where name like ? and level_num = 2 and status=1";
        Cursor cursor = null;

        try {
            // cityName is wrapped in % for a substring match, so "ang" matches any active
            // second-level name containing it, and only the first returned row is kept.
            cursor = sqliteHelper.query(sql, new String[]{"%" + cityName + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                city = getCursorValues(cursor);
                // The result is always flagged hot here, whatever its is_host column holds.
                city.setIsHot(true);
            }
        } catch (Exception e) {
            Timber.e("--getCityByLikeName--" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return city;
    }

    @Override
    public ArrayList<SHKCity> searchCitiesByLikeName(String name) {
        ArrayList<SHKCity> list = null;

        // An empty name returns null without a query, and a null name throws before reaching the
        // try block.
        if (!name.isEmpty()) {

            // The first character, uppercased, is also matched against city_character, so "be"
            // matches names containing "be" or rows whose city_character is "B".
            String firstStr = name.substring(0, 1);
            String sql = "select * from " + TABLE_NAME
                    + " where ( name like ? or city_character=? ) and level_num = 2 and status=1";
            Cursor cursor = null;
            try {
                cursor = sqliteHelper.query(sql, new String[]{"%" + name + "%", firstStr.toUpperCase()});
                // The getCount check means that no matches give null, not an empty list.
                if (cursor != null && cursor.getCount() > 0) {
                    list = new ArrayList<SHKCity>();
                    while (cursor.moveToNext()) {
                        SHKCity city = getCursorValues(cursor);
                        list.add(city);
                    }
                }
            } catch (Exception e) {
                Timber.e("--getSearchCityByLikeName--" + e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return list;
    }
}
