/*
 * Voucher model that Gson fills from JSON and that can be passed between Android components as a
 * Parcelable. The private Parcel constructor must read values in exactly the order writeToParcel
 * writes them, which is not the field declaration order (categoryId comes before category). Any
 * added field must go into both methods at the same position.
 */
package com.norvivik.solvelia.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 代金券
 */
public class Coupon implements Parcelable {
    @SerializedName("fullPrice")
    public int fullPrice;
    @SerializedName("canReducedPrice")
    public String canReducedPrice;
    @SerializedName("couponName")
    public String couponName;
    @SerializedName("category")
    public Category category;
    @SerializedName("categoryId")
    public int categoryId;
    @SerializedName("description")
    public String description;
    @SerializedName("imagePath")
    public List<String> imagePath;

    public Coupon() {
    }

    /**
     * Mirrors writeToParcel step by step; a mismatch in order or type would misread every later
     * value.
     */
    private Coupon(Parcel in) {
        fullPrice = in.readInt();
        canReducedPrice = in.readString();
        couponName = in.readString();
        categoryId = in.readInt();
        // Category is a nested Parcelable, so its class loader is passed in to rebuild it.
        category = in.readParcelable(Category.class.getClassLoader());
        description = in.readString();
        imagePath = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fullPrice);
        dest.writeString(canReducedPrice);
        dest.writeString(couponName);
        dest.writeInt(categoryId);
        dest.writeParcelable(category, flags);
        dest.writeString(description);
        // Written with writeStringList and read back with createStringArrayList, so a null list
        // comes back as null.
        dest.writeStringList(imagePath);
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds instances through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
