/*
 * Reads rows of the category_brand table through the inherited sqliteHelper and turns each row
 * into a BrandInfo. Every method follows the same path: build SQL with bound arguments, run it,
 * copy five columns per row, then close the cursor before returning. The three unpaged lookups
 * return null when the helper gives no cursor and an empty list when nothing matches, whereas the
 * keyword search always returns a list.
 */
package com.norvivik.solvelia.shop.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.norvivik.solvelia.shop.dao.IBrandDao;
import com.norvivik.solvelia.shop.model.BrandInfo;

import java.util.ArrayList;
import java.util.List;

public class BrandDaoImpl extends SHKBaseSqliteDaoImpl implements IBrandDao {

    /**
     * Passed to the base constructor as the table name and concatenated into every query string
     * here.
     */
    public static String TABLE_NAME = "category_brand";

    public BrandDaoImpl(Context context) {
        super(TABLE_NAME, context);
    }

    @Override
    public List<BrandInfo> getBrandAll() {
        // Stays null when the query yields no cursor, so callers see null rather than an empty
        // list.
        List<BrandInfo> mDatas = null;
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = sqliteHelper.query(sql, null);

        if (cursor != null) {
            mDatas = new ArrayList<BrandInfo>();
            while (cursor.moveToNext()) {
                BrandInfo brand = new BrandInfo();
                // getColumnIndex returns -1 for an absent column, so each of these names must be
                // present in the select * result for the getters to work.
                brand.setId(cursor.getInt(cursor.getColumnIndex("category_id")));
                brand.setName(cursor.getString(cursor.getColumnIndex("category_name")));
                brand.setLevel(cursor.getInt(cursor.getColumnIndex("category_level")));
                brand.setImgPath(cursor.getString(cursor.getColumnIndex("category_image")));
                brand.setParentId(cursor.getInt(cursor.getColumnIndex("parent_category_id")));
                mDatas.add(brand);
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return mDatas;
    }

    @Override
    public List<BrandInfo> getBrandByLevel(int level) {
        List<BrandInfo> mDatas = null;
        String sql = "select * from " + TABLE_NAME + " where category_level=?";
        // The level is bound as text, so level 2 is passed as "2".
        String[] args = {level + ""};
        Cursor cursor = sqliteHelper.query(sql, args);

        if (cursor != null) {
            mDatas = new ArrayList<BrandInfo>();
            while (cursor.moveToNext()) {
                BrandInfo brand = new BrandInfo();
                brand.setId(cursor.getInt(cursor.getColumnIndex("category_id")));
                brand.setName(cursor.getString(cursor.getColumnIndex("category_name")));
                brand.setLevel(cursor.getInt(cursor.getColumnIndex("category_level")));
                brand.setImgPath(cursor.getString(cursor.getColumnIndex("category_image")));
                brand.setParentId(cursor.getInt(cursor.getColumnIndex("parent_category_id")));
                mDatas.add(brand);
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return mDatas;
    }

    /**
     * 根据父id获取品牌集合
     * @param parentCategoryId
     * @return
     */
    @Override
    public List<BrandInfo> getBrandByParentId(int parentCategoryId) {
        List<BrandInfo> mDatas = null;
        String sql = "select * from " + TABLE_NAME + " where parent_category_id=?";
        String[] args = {parentCategoryId + ""};
        Cursor cursor = sqliteHelper.query(sql, args);
        if (cursor != null) {
            mDatas = new ArrayList<BrandInfo>();
            while (cursor.moveToNext()) {
                BrandInfo brand = new BrandInfo();
                brand.setId(cursor.getInt(cursor.getColumnIndex("category_id")));
                brand.setName(cursor.getString(cursor.getColumnIndex("category_name")));
                brand.setLevel(cursor.getInt(cursor.getColumnIndex("category_level")));
                brand.setImgPath(cursor.getString(cursor.getColumnIndex("category_image")));
                brand.setParentId(cursor.getInt(cursor.getColumnIndex("parent_category_id")));
                mDatas.add(brand);
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return mDatas;
    }


    @Override
    public List<BrandInfo> getBrandByKey(String key, int startIndex, int limitNum) {
        // Created up front, so this search returns an empty list rather than null when no cursor
        // comes back.
        List<BrandInfo> mDatas = new ArrayList<BrandInfo>();
        // SQLite reads LIMIT a,b as offset a then count b, so start 20 and limit 10 return the
        // 21st to 30th matching rows. The is_brand =1 condition keeps only rows with that flag
        // set.
        String sql = "select * from " + TABLE_NAME + " where category_name like ? and is_brand =1 limit ?,?";
        // The key is wrapped in % so it matches anywhere in the name. A null key becomes the text
        // "%null%", and any % or _ inside the key acts as a wildcard.
        String[] args = {"%" + key + "%", startIndex + "", limitNum + ""};

        Cursor cursor = sqliteHelper.query(sql, args);

        if (cursor != null) {

            while (cursor.moveToNext()) {
                BrandInfo brand = new BrandInfo();
                brand.setId(cursor.getInt(cursor.getColumnIndex("category_id")));
                brand.setName(cursor.getString(cursor.getColumnIndex("category_name")));
                brand.setLevel(cursor.getInt(cursor.getColumnIndex("category_level")));
                brand.setImgPath(cursor.getString(cursor.getColumnIndex("category_image")));
                brand.setParentId(cursor.getInt(cursor.getColumnIndex("parent_category_id")));
                mDatas.add(brand);
            }

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return mDatas;
    }
}
