package com.norvivik.solvelia.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category the shop trades in (id and name).
 */
public class ShopCategory implements Parcelable {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<ShopCategory> CREATOR = new Parcelable.Creator<ShopCategory>() {
		@Override
		public ShopCategory createFromParcel(Parcel source) {
			ShopCategory category = new ShopCategory();
			category.id = source.readInt();
			category.name = source.readString();
			return category;
		}

		@Override
		public ShopCategory[] newArray(int size) {
			return new ShopCategory[size];
		}
	};
}
