/*
 * Order list states read by Gson through their SerializedName values. toString returns the same
 * wire text, e.g. "cancel" for CANCEL. toText returns a fixed Chinese label written into each
 * constant, so that label does not depend on strId or on the device locale.
 */
package com.norvivik.solvelia.bpb.model;

import com.norvivik.solvelia.bpb.R;
import com.google.gson.annotations.SerializedName;

public enum OrderStatus {
    /**
     * JSON "beforePay" parses to this constant, and toString gives "beforePay" back.
     */
    @SerializedName("beforePay")
    BEFORE_PAY(R.string.bpb_status_before_pay) {
        public String toString() {
            return "beforePay";
        }
        public String toText() {
            return "待付款";
        }
    },
    @SerializedName("beforeReceived")
    BEFORE_RECEIVED(R.string.bpb_status_before_received) {
        public String toString() {
            return "beforeReceived";
        }

        public String toText() {
            return "待收货";
        }
    },
    @SerializedName("afterReceived")
    AFTER_RECEIVED(R.string.bpb_status_after_received) {
        public String toString() {
            return "afterReceived";
        }

        public String toText() {
            return "已收货";
        }
    },
    /*交易关闭*/
    @SerializedName("cancel")
    CANCEL(R.string.bpb_status_cancel) {
        public String toString() {
            return "cancel";
        }

        public String toText() {
            return "交易关闭";
        }
    },
    /*售后跟踪*/
    @SerializedName("afterSell")
    AFTER_SELL(R.string.bpb_status_after_sell) {
        public String toString() {
            return "afterSell";
        }

        public String toText() {
            return "售后跟踪";
        }
    },

    /**
     * Named HASPAID without an underscore and uses R.string.bpb_status_haspaid, unlike HAS_PAID in
     * OrderDetailsStatus.
     */
    @SerializedName("hasPaid")
    HASPAID(R.string.bpb_status_haspaid) {
        public String toString() {
            return "hasPaid";
        }

        public String toText() {
            return "已付款";
        }
    },
;
    /**
     * Resource id stored for each constant; toText does not use it.
     */
    private int strId;

    OrderStatus(int strId) {
        this.strId = strId;
    }

    /**
     * Both methods are abstract, so every constant must define its wire text and its label.
     */
    public abstract String toString();

    public abstract String toText();
}
