/*
 * Region id and name, filled by Gson through the no-argument constructor and passed between
 * components as a Parcelable.
 */
package com.norvivik.solvelia.bread.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Area implements Parcelable{
    @SerializedName("areaId")
    public int areaId;

    @SerializedName("areaName")
    public String areaName;

    public Area(){
    }

    public Area(String areaName, int areaId) {
        this.areaName = areaName;
        this.areaId = areaId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the name first, then the id, and createFromParcel must read in this same order.
        // For example, Area("North", 3) is written as "North" then 3, and both values are read
        // back into the (String, int) constructor.
        dest.writeString(areaName);
        dest.writeInt(areaId);
    }

    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel source) {
            return new Area(source.readString(),source.readInt());
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };
}
