/*
 * Holds a coupon's rules, read by Gson from JSON keys and passed between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must stay in step: they write and
 * read the same fields in the same order. Each enum is stored as its ordinal, with -1 for null.
 * CREATOR is what Android calls to rebuild an instance from a parcel.
 */
package com.norvivik.solvelia.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponRules implements Parcelable {
	@SerializedName("totalCoupons")
	public String totalCoupons;
	// 开始时间
	@SerializedName("startTime")
	public String startTime;
	// 结束时间
	@SerializedName("endTime")
	public String endTime;
	// 优惠券名称
	@SerializedName("name")
	public String name;
	//原价
	@SerializedName("price")
	public double price;
	//优惠价
	@SerializedName("discountPrice")
	public String discountPrice;
	// 快捷选择金额
	@SerializedName("fastSelect")
	public ArrayList<String> fastSelect;
	// 允许其他优惠说明
	@SerializedName("otherDesc")
	public String otherDesc;
	// 推荐号码
	@SerializedName("recommendedNo")
	public String recommendedNo;
	// 是否限量
	@SerializedName("hasLimitCoupons")
	public boolean hasLimitCoupons;
	@SerializedName("limitType")
	public LimitType limitType;
	@SerializedName("status")
	public Status status;

	public enum Status {
		@SerializedName("ading")
		ADING,
		@SerializedName("adExpire")
		AD_EXPIRE,
		@SerializedName("adOffline")
		AD_OFFIINE,
		@SerializedName("waitAd")
		WAIT_AD
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.totalCoupons);
		dest.writeString(this.startTime);
		dest.writeString(this.endTime);
		dest.writeString(this.name);
		dest.writeDouble(this.price);
		dest.writeString(this.discountPrice);
		dest.writeStringList(this.fastSelect);
		dest.writeString(this.otherDesc);
		dest.writeString(this.recommendedNo);
		// The ordinal is written, so reordering or inserting LimitType constants changes what an
		// existing parcel decodes to. It is written before hasLimitCoupons even though that field
		// is declared first, and the reader follows the same order.
		dest.writeInt(this.limitType == null ? -1 : this.limitType.ordinal());
		dest.writeByte(this.hasLimitCoupons ? (byte) 1 : (byte) 0);
		dest.writeInt(this.status == null ? -1 : this.status.ordinal());
	}

	public CouponRules() {
	}

	private CouponRules(Parcel in) {
		this.totalCoupons = in.readString();
		this.startTime = in.readString();
		this.endTime = in.readString();
		this.name = in.readString();
		this.price = in.readDouble();
		this.discountPrice = in.readString();
		// createStringArrayList gives null when writeStringList was given null, so a null list
		// stays null after the round trip.
		this.fastSelect = in.createStringArrayList();
		this.otherDesc = in.readString();
		this.recommendedNo = in.readString();
		int limitTypeOrdinal = in.readInt();
		// A stored -1 maps back to null; any other value indexes values(), so 1 gives LIMIT_ONE.
		this.limitType = limitTypeOrdinal == -1 ? null : LimitType.values()[limitTypeOrdinal];
		this.hasLimitCoupons = in.readByte() != 0;
		int statusOrdinal = in.readInt();
		this.status = statusOrdinal == -1 ? null : Status.values()[statusOrdinal];
	}

	public static final Parcelable.Creator<CouponRules> CREATOR = new Parcelable.Creator<CouponRules>() {
		@Override
		public CouponRules createFromParcel(Parcel source) {
			return new CouponRules(source);
		}

		@Override
		public CouponRules[] newArray(int size) {
			return new CouponRules[size];
		}
	};
}
