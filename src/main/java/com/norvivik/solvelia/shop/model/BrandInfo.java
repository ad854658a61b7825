package com.norvivik.solvelia.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvivik.solvelia.shop.inferface.SerInterface;

/**
 * A brand, from the local brand tables or from the server's unofficial brands.
 */
public class BrandInfo implements Parcelable, SerInterface {
	private int id;
	private String name;
	private int level;
	private String imgPath;
	private int parentId;

	public BrandInfo() {
	}

	public BrandInfo(String name, int id) {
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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(level);
		dest.writeString(imgPath);
		dest.writeInt(parentId);
	}

	public static final Parcelable.Creator<BrandInfo> CREATOR = new Parcelable.Creator<BrandInfo>() {
		@Override
		public BrandInfo createFromParcel(Parcel source) {
			BrandInfo info = new BrandInfo(null, source.readInt());
			info.name = source.readString();
			info.level = source.readInt();
			info.imgPath = source.readString();
			info.parentId = source.readInt();
			return info;
		}

		@Override
		public BrandInfo[] newArray(int size) {
			return new BrandInfo[size];
		}
	};
}
