/*
 * Community service category from JSON with id, name and logo, usable as a query choice.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceDepartment implements Serializable, QueryField {
    /**
     * Read from the JSON key communityServiceCategoryId and returned by value().
     */
    @SerializedName("communityServiceCategoryId")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("logoPath")
    public ImageUri icon;

    public ServiceDepartment() {
    }

    public ServiceDepartment(String id, String name, ImageUri icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    @Override
    public String value() {
        return id;
    }

    @Override
    public String text() {
        return name;
    }
}
