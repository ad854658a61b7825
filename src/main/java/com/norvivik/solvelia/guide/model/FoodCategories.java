/*
 * Food category read from JSON, with nested subcategories forming a tree, usable as a query
 * choice.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoodCategories implements QueryField {

    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;

    @SerializedName("subCategory")
    public List<FoodCategories> subCategoryList;

    public FoodCategories() {
    }

    public FoodCategories(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String value() {
        // String.valueOf on a null id yields the text "null", not null.
        return String.valueOf(id);
    }

    @Override
    public String text() {
        return name;
    }
}
