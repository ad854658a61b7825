/*
 * Serializable Gson model for a category record whose category_* JSON keys map onto shorter field
 * names. is_brand marks whether the category is a brand, and version together with
 * version_datetime carry the record's version. orderNo stays a string.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Brand implements Serializable {

    @SerializedName("category_id")
    public long id;
    @SerializedName("parent_category_id")
    public long parentId;
    @SerializedName("category_level")
    public int level;
    @SerializedName("category_name")
    public String name;
    @SerializedName("category_image")
    public String imageUrl;
    @SerializedName("category_alias")
    public String alias;
    @SerializedName("category_order_no")
    public String orderNo;
    @SerializedName("status")
    public int status;
    @SerializedName("version")
    public long version;
    @SerializedName("version_datetime")
    public String versionTime;

    @SerializedName("is_brand")
    public boolean isBrand;
}
