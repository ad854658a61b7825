/*
 * Serializable product category used as a filter option. As a QueryField it reports the category
 * id as its value and the category name as its display text. The no-argument constructor suits
 * Gson, and the other builds an entry directly in code.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品分类（筛选）数据模型
 */
public class DirectSellingProductDepartment implements Serializable, QueryField {

    @SerializedName("categoryId")
    public String categoryId; // 分类 ID

    @SerializedName("categoryName")
    public String categoryName; // 分类名

    public DirectSellingProductDepartment() {
    }

    public DirectSellingProductDepartment(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    @Override
    public String value() {
        return categoryId;
    }

    @Override
    public String text() {
        return categoryName;
    }
}
