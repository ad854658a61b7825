/*
 * Stores and searches brand rows tied to a shop id in the category_brand_unofficial table, using
 * the helper inherited from the base DAO. Searches return BrandInfo objects that carry only an id
 * and a name. Inserts write one row per brand in a BrandOfficial, each tagged with that object's
 * shop id.
 */
package com.norvivik.solvelia.shop.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norvivik.solvelia.shop.dao.BrandOfficialDao;
import com.norvivik.solvelia.shop.model.BrandInfo;
import com.norvivik.solvelia.shop.model.BrandOfficial;

import java.util.ArrayList;
import java.util.List;

public class BrandOfficialDaoImpl extends SHKBaseSqliteDaoImpl implements BrandOfficialDao {
    public static String TABLE_NAME = "category_brand_unofficial";

    public BrandOfficialDaoImpl(Context context) {
        super(TABLE_NAME, context);
    }

    @Override
    public List<BrandInfo> getBrandOfficialBy(String key, int start, int limit) {
        List<BrandInfo> mDatas = new ArrayList<BrandInfo>();
        String sql = "select * from " + TABLE_NAME + " where brand_name like ?  limit ?,?";
        // Paged as offset start, then at most limit rows, with the key matched anywhere in
        // brand_name.
        String[] args = {"%" + key + "%", start + "", limit + ""};

        Cursor cursor = sqliteHelper.query(sql, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BrandInfo brand = new BrandInfo();
                // Only these two columns are copied; level, image path and parent id are left
                // unset on the BrandInfo.
                brand.setId(cursor.getInt(cursor.getColumnIndex("brand_id_official")));
                brand.setName(cursor.getString(cursor.getColumnIndex("brand_name")));
                mDatas.add(brand);
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return mDatas;
    }

    @Override
    public int insertBrandOfficialBy(BrandOfficial brandOfficial) {
        int shopId = brandOfficial.getShopId();
        List<BrandInfo> list = brandOfficial.getBrandInfoList();
        // i counts loop passes, not confirmed inserts, so the result equals the list size whatever
        // add reports. An empty list returns 0, and a null list throws NullPointerException at the
        // loop.
        int i = 0;
        for (BrandInfo bi : list) {
            i++;
            ContentValues contentValues = new ContentValues();
            contentValues.put("shop_id", shopId);
            contentValues.put("brand_id_official", bi.getId());
            contentValues.put("brand_name", bi.getName());
            sqliteHelper.add(TABLE_NAME, contentValues);
        }
        return i;
    }
}
