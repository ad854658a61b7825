/*
 * Serializable Gson model holding a shop's business license text and the list of image paths for
 * that license.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Authentication implements Serializable {
    @SerializedName("businessLicense")
    public String businessLicense;

    @SerializedName("licenseImagePath")
    public List<String> licenseImagePath;

}
