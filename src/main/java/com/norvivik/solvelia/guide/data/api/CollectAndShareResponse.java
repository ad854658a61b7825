/*
 * Gson model holding the integer score returned by the deprecated shareAndFav calls.
 */
package com.norvivik.solvelia.guide.data.api;

import com.google.gson.annotations.SerializedName;

public class CollectAndShareResponse {
    @SerializedName("score")
    public int score;
}
