/*
 * Serializable Gson model of an advertising item. The type field selects a static page, an
 * activity or one of three special lists, and activityInfo, staticHtml, the image and the titles
 * hold the content for that type. Besides the no-argument constructor, a second constructor maps a
 * Message onto a static-page advert.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 广告活动数据模型
 */
public class Advert implements Serializable {

    /**
     * Each constant's SerializedName sets its JSON value. The three special-list constants
     * override toString to return that same JSON string, while STATIC_PAGE and ACTIVITY fall back
     * to the enum name, so STATIC_PAGE.toString() gives "STATIC_PAGE" rather than "staticPage".
     */
    public enum AdType {

        @SerializedName("staticPage")
        STATIC_PAGE, @SerializedName("activity")
        ACTIVITY, @SerializedName("productSpecial")
        PRODUCT_SPECIAL {
            @Override
            public String toString() {
                return "productSpecial";
            }
        },@SerializedName("serviceSpecial")
        SERVICE_SPECIAL {
            @Override
            public String toString() {
                return "serviceSpecial";
            }
        },@SerializedName("couponsSpecial")
        COUPONS_SPECIAL {
            @Override
            public String toString() {
                return "couponsSpecial";
            }
        };

        /**
         * Delegates to Enum.toString, which yields the constant name; the constant bodies above
         * replace it for the special-list types.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }


    public enum ActivityInfoType{
        @SerializedName("activity")
        ACTIVITY,
        @SerializedName("bodyGuard")
        BODYGUARD;
    }

    /**
     * Nested payload giving the kind of activity, activity or bodyGuard, and the shop id it refers
     * to.
     */
    public static class ActivityInfo implements Serializable {
        @SerializedName("type")
        public ActivityInfoType activityInfoType;
        @SerializedName("shopId")
        public String shopId;
    }

    @SerializedName("type")
    public AdType adType;

    @SerializedName("subjectId")
    public Integer subjectId;

    @SerializedName("activityInfo")
    public ActivityInfo activityInfo;

    @SerializedName("staticHtml")
    public String staticHtml;

    @SerializedName("imagePath")
    public ImageUri img;

    @SerializedName("mainTitle")
    public String title; // 标题

    @SerializedName("subTitle")
    public String subTitle; // 次标题


    public Advert() {

    }

    // 根据消息数据构建活动对象
    public Advert(Message message) {
        // Only the content URL, image, title and subtitle are copied, so subjectId and
        // activityInfo stay null; the type is set to STATIC_PAGE to match content held in
        // staticHtml.
        this.staticHtml = message.contentUrl;
        this.img = message.imageUrl;
        this.title = message.title;
        this.subTitle = message.subTitle;
        this.adType = AdType.STATIC_PAGE;
    }
}
