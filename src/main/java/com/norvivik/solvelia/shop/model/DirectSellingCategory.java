/*
 * Gson-mapped id and name pair that implements Serializable.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DirectSellingCategory implements Serializable{
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
}
