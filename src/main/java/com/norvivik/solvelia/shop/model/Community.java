package com.norvivik.solvelia.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvivik.solvelia.shop.inferface.SerInterface;

/**
 * A residential community near a shop (id and name), picked in SHKSelectCommunityActivity.
 */
public class Community implements Parcelable, SerInterface {
	private int id;
	private String name;

	public Community() {
	}

	public Community(String name, int id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(id);
	}

	public static final Parcelable.Creator<Community> CREATOR = new Parcelable.Creator<Community>() {
		@Override
		public Community createFromParcel(Parcel source) {
			return new Community(source.readString(), source.readInt());
		}

		@Override
		public Community[] newArray(int size) {
			return new Community[size];
		}
	};
}
