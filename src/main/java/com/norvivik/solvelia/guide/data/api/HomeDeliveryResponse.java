/*
 * Gson model for getHomeDelivery, holding the isDelivery flag as homeDelivery.
 */
package com.norvivik.solvelia.guide.data.api;

import com.google.gson.annotations.SerializedName;

public class HomeDeliveryResponse {

    @SerializedName("isDelivery")
    public boolean homeDelivery;

}
