/*
 * Carries a direct-selling product's details, filled by Gson from JSON and passed between
 * components as a Parcelable. writeToParcel and the protected Parcel constructor write and read
 * the same seven fields in the same order. Any new field must go at the same position in both.
 */
package com.norvivik.solvelia.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirectSellingProductDetail implements Parcelable{
    @SerializedName("productId")
    public String productId;
    @SerializedName("imagePath")
    public List<String> imagePath;
    @SerializedName("name")
    public String name;
    @SerializedName("category")
    public Category category;
    @SerializedName("description")
    public String description;
    /**
     * The prices are boxed Double, so a missing JSON value stays null instead of 0.0.
     */
    @SerializedName("maxRetailingPrice")
    public Double maxRetailingPrice;
    @SerializedName("minRetailingPrice")
    public Double minRetailingPrice;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeStringList(this.imagePath);
        dest.writeString(this.name);
        dest.writeParcelable(this.category, flags);
        dest.writeString(this.description);
        // writeValue and readValue record a type tag, unlike writeDouble, so null prices survive
        // the round trip. The cast on read relies on the value having been written as a Double.
        dest.writeValue(this.maxRetailingPrice);
        dest.writeValue(this.minRetailingPrice);
    }

    public DirectSellingProductDetail() {
    }

    protected DirectSellingProductDetail(Parcel in) {
        this.productId = in.readString();
        this.imagePath = in.createStringArrayList();
        this.name = in.readString();
        // Category's class loader lets readParcelable find Category's CREATOR. A null category
        // written by writeParcelable reads back as null.
        this.category = in.readParcelable(Category.class.getClassLoader());
        this.description = in.readString();
        this.maxRetailingPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.minRetailingPrice = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<DirectSellingProductDetail> CREATOR = new Parcelable.Creator<DirectSellingProductDetail>() {
        @Override
        public DirectSellingProductDetail createFromParcel(Parcel source) {
            return new DirectSellingProductDetail(source);
        }

        @Override
        public DirectSellingProductDetail[] newArray(int size) {
            return new DirectSellingProductDetail[size];
        }
    };
}
