/*
 * Category tree parsed recursively: each node can hold child categories of the same type under
 * subCategory.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductsCategory {

    @SerializedName("categoryId")
    public String categoryId;

    @SerializedName("categoryName")
    public String categoryName;

    @SerializedName("categoryLogo")
    public String categoryLogo;

    /**
     * Null when the JSON has no subCategory key; Gson fills an empty list only when the key holds
     * [].
     */
    @SerializedName("subCategory")
    public ArrayList<ProductsCategory> subCategory;

}
