/*
 * Gson model for one guess-you-like entry from listAdLikes: a community service id, a title, a
 * subtitle and a logo image read from logoPath.
 */
package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.guide.model.ImageUri;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class AdLike {
    @SerializedName("communityServiceId")
    public String communityServiceId;

    @SerializedName("title")
    public String title;

    @SerializedName("subTitle")
    public String subTitle;

    @SerializedName("logoPath")
    public ImageUri img;
}
