package com.norvivik.solvelia.guide.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 跑马灯广告：以标题作为显示的文字
 */
public class MarqueeProduct implements CharSequence {

    @SerializedName("itemId")
    public String id;

    @SerializedName("title")
    public String title;

    private String text() {
        return title != null ? title : "";
    }

    @Override
    public int length() {
        return text().length();
    }

    @Override
    public char charAt(int index) {
        return text().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text().subSequence(start, end);
    }

    @NonNull
    @Override
    public String toString() {
        return text();
    }
}
