/*
 * Contract for a paged keyword search that returns brands, and for storing a BrandOfficial with an
 * int result.
 */
package com.norvivik.solvelia.shop.dao;

import com.norvivik.solvelia.shop.model.BrandInfo;
import com.norvivik.solvelia.shop.model.BrandOfficial;

import java.util.List;

public interface BrandOfficialDao {

    /**
     * 根据品牌名关键字分页查询品牌
     */
    List<BrandInfo> getBrandOfficialBy(String key, int start, int limit);

    /**
     * 插入官方品牌
     */
    int insertBrandOfficialBy(BrandOfficial brandOfficial);




}
