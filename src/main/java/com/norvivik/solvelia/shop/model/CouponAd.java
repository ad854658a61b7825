/*
 * Parcelable coupon ad that links an ad id and product id to a Coupon, its CouponRules and a
 * CouponType. The nested coupon and rules are written as Parcelables and read back with their own
 * class loaders. couponType travels as its ordinal, so it must be non-null when writing, and
 * CouponType's constant order must stay fixed.
 */
package com.norvivik.solvelia.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CouponAd implements Parcelable {

    public String couponAdId;
    public String productId;
    public CouponType couponType;

    @SerializedName("couponRules")
    public CouponRules couponRules;

    @SerializedName("coupon")
    public Coupon coupon;

    public CouponAd() {
    }

    private CouponAd(Parcel in) {
        couponAdId = in.readString();
        productId = in.readString();
        coupon = in.readParcelable(Coupon.class.getClassLoader());
        couponRules = in.readParcelable(CouponRules.class.getClassLoader());
        // Turns the stored ordinal back into a constant; an out-of-range value would throw here.
        couponType = CouponType.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponAdId);
        dest.writeString(productId);
        dest.writeParcelable(coupon, flags);
        dest.writeParcelable(couponRules, flags);
        // ordinal() of SING is 0 and of ALL is 1, so reordering the constants would change how
        // parcels are decoded.
        dest.writeInt(couponType.ordinal());
    }

    public static final Parcelable.Creator<CouponAd> CREATOR = new Parcelable.Creator<CouponAd>() {
        @Override
        public CouponAd createFromParcel(Parcel source) {
            return new CouponAd(source);
        }

        @Override
        public CouponAd[] newArray(int size) {
            return new CouponAd[size];
        }
    };

    /**
     * Gson maps the JSON strings "sign" and "all" to these constants through their SerializedName
     * annotations.
     */
    public enum CouponType {
        //签约客户
        @SerializedName("sign")
        SING,
        //全部用户
        @SerializedName("all")
        ALL;
    }

}
