/*
 * Gson model of one merchant record, returned by getBPBMerchantInfo, with its seller, product list
 * and score details. Status maps the JSON state strings to constants, and each constant also
 * carries a display string resource.
 */
package com.norvivik.solvelia.bpb.model;

import com.norvivik.solvelia.bpb.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * bpb商家信息
 */
public class BPBMerchantInfo implements Serializable {
    /**
     * Serializable, so the whole graph must be too: BPBSeller, BPBProduct and ScoreInfo
     * implement it.
     */
    @SerializedName("merchantId")
    public String merchantId;
    @SerializedName("status")
    public Status status;
    @SerializedName("title")
    public String title;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("validTimeRange")
    public String validTimeRange;
    @SerializedName("amount")
    public int amount;
    @SerializedName("seller")
    public BPBSeller seller;
    @SerializedName("products")
    public List<BPBProduct> products;
    @SerializedName("scoreInfo")
    public ScoreInfo scoreInfo;

    /**
     * Each constant's toString returns its JSON key rather than its Java name, for example
     * NOT_START gives notstart. Any place that turns a status into text, such as a request
     * parameter, therefore sends the server's spelling.
     */
    public enum Status {
        @SerializedName("normal")
        NORMAL(R.string.bpb_merchant_normal) {
            @Override
            public String toString() {
                return "normal";
            }
        },
        @SerializedName("isExpire")
        IS_EXPIRE(R.string.bpb_merchant_is_expire) {
            @Override
            public String toString() {
                return "isExpire";
            }
        },
        @SerializedName("notstart")
        NOT_START(R.string.bpb_merchant_not_start) {
            @Override
            public String toString() {
                return "notstart";
            }
        },
        @SerializedName("freeze")
        FREEZE(R.string.bpb_merchant_freeze) {
            @Override
            public String toString() {
                return "freeze";
            }
        };
        /**
         * Android string resource id taken from each constant's constructor argument.
         */
        private int strId;

        Status(int strId) {
            this.strId = strId;
        }

        /**
         * Abstract, so every constant body has to supply its own string.
         */
        public abstract String toString();
    }
    /**
     * Score details nested in the merchant record: a giveScore flag and the score kept as a
     * string.
     */
    public class ScoreInfo implements Serializable {
        @SerializedName("giveScore")
        public boolean isGiveScore;
        @SerializedName("score")
        public String score;
    }
}
