/*
 * Describes a discount, read from JSON by Gson and passed between components as a Parcelable.
 * writeToParcel and the private Parcel constructor must list the same ten fields in the same
 * order. Unlike CouponRules, the status enum is parcelled by name rather than by ordinal.
 * Reordering constants is therefore harmless here, but renaming one stops older parcels from being
 * read.
 */
package com.norvivik.solvelia.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Discount implements Parcelable {
	@SerializedName("name")
	public String name;
	@SerializedName("description")
	public String description;
	@SerializedName("categoryId")
	public int categoryId;
	@SerializedName("imagePath")
	public List<String> imagePath;
	@SerializedName("originalPrice")
	public double originalPrice;
	@SerializedName("discountPrice")
	public double discountPrice;
	@SerializedName("startTime")
	public String startTime;
	@SerializedName("endTime")
	public String endTime;
	@SerializedName("status")
	public Status state;
	@SerializedName("category")
	public Category category;

	public enum Status {
		@SerializedName("ading")
		AD_ING,
		@SerializedName("adExpire")
		AD_EXPIRE,
		@SerializedName("adOffline")
		AD_OFFLINE,
		@SerializedName("waitAd")
		WAIT_AD
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeInt(this.categoryId);
		dest.writeStringList(this.imagePath);
		dest.writeDouble(this.originalPrice);
		dest.writeDouble(this.discountPrice);
		dest.writeString(this.startTime);
		dest.writeString(this.endTime);
		// A null state is written as a null string. The reader turns that back into null before
		// calling valueOf, which would throw on null.
		dest.writeString(this.state == null ? null : this.state.name());
		dest.writeParcelable(this.category, flags);
	}

	private Discount(Parcel in) {
		this.name = in.readString();
		this.description = in.readString();
		this.categoryId = in.readInt();
		this.imagePath = in.createStringArrayList();
		this.originalPrice = in.readDouble();
		this.discountPrice = in.readDouble();
		this.startTime = in.readString();
		this.endTime = in.readString();
		String stateName = in.readString();
		// valueOf throws IllegalArgumentException if the stored name no longer matches a constant.
		this.state = stateName == null ? null : Status.valueOf(stateName);
		this.category = in.readParcelable(Category.class.getClassLoader());
	}

	/**
	 * Starts the image list empty, so an instance made here has a non-null imagePath until
	 * something assigns another value.
	 */
	public Discount() {
		imagePath = new ArrayList<>();
	}

	public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {
		@Override
		public Discount createFromParcel(Parcel source) {
			return new Discount(source);
		}

		@Override
		public Discount[] newArray(int size) {
			return new Discount[size];
		}
	};
}
