/*
 * Product department from JSON, usable as a query choice whose value is its id and whose text is
 * its name. It also holds a discount type that tells service from goods.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductDepartment implements Serializable, QueryField {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public DiscountType discountType;

    public ProductDepartment() {
    }

    @Override
    public String value() {
        return id;
    }

    @Override
    public String text() {
        return name;
    }

    public ProductDepartment(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Gson reads the type by its SerializedName, and each toString override returns the same
     * string; for example, PRODUCT gives "goods".
     */
    public enum DiscountType {

        @SerializedName("service") SERVICE {
            @Override
            public String toString() {
                return "service";
            }
        },

        @SerializedName("goods") PRODUCT {
            @Override
            public String toString() {
                return "goods";
            }
        };

        @Override
        public abstract String toString();
    }
}
