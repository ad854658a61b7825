/*
 * Order states for the detail view, read from JSON by their SerializedName values. Each constant
 * overrides toString to return that same wire text, so String.valueOf(HAS_PAID) gives "hasPaid".
 * Each constant also keeps a string resource id in strId.
 */
package com.norvivik.solvelia.bpb.model;

import com.norvivik.solvelia.bpb.R;
import com.google.gson.annotations.SerializedName;

public enum OrderDetailsStatus {
    @SerializedName("beforePay")
    BEFORE_PAY(R.string.bpb_status_before_pay) {
        public String toString() {
            return "beforePay";
        }
    },
    @SerializedName("hasPaid")
    HAS_PAID(R.string.bpb_status_has_paid) {
        public String toString() {
            return "hasPaid";
        }
    },
    @SerializedName("beforeReceived")
    BEFORE_RECEIVED(R.string.bpb_status_before_received) {
        public String toString() {
            return "beforeReceived";
        }
    },
    @SerializedName("afterReceived")
    AFTER_RECEIVED(R.string.bpb_status_after_received) {
        public String toString() {
            return "afterReceived";
        }
    },
    @SerializedName("cancel")
    CANCEL(R.string.bpb_status_cancel) {
        public String toString() {
            return "cancel";
        }
    },
    @SerializedName("afterSell")
    AFTER_SELL(R.string.bpb_status_after_sell) {
        public String toString() {
            return "afterSell";
        }
    };

    /**
     * String resource id passed by each constant, e.g. R.string.bpb_status_cancel for CANCEL.
     */
    private int strId;

    OrderDetailsStatus(int strId) {
        this.strId = strId;
    }

    /**
     * Abstract, so each new constant must supply its own wire text.
     */
    public abstract String toString();
}
