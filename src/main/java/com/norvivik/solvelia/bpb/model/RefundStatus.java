/*
 * After-sale request types read through their SerializedName values. Unlike the order status
 * enums, toString here returns a Chinese display label rather than the wire text, so toString
 * output cannot be parsed back into a constant.
 */
package com.norvivik.solvelia.bpb.model;

import com.norvivik.solvelia.bpb.R;
import com.google.gson.annotations.SerializedName;

public enum RefundStatus {
    @SerializedName("refund")
    REFUND(R.string.bpb_after_sell_refund) {
        public String toString() {
            return "退款";
        }
    },
    @SerializedName("refundGoods")
    REFUND_GOODS(R.string.bpb_after_sell_refundGoods) {
        public String toString() {
            return "退货";
        }
    },
    @SerializedName("exchangingGoods")
    EXCHANGING_GOODS(R.string.bpb_after_sell_exchangingGoods) {
        public String toString() {
            return "换货";
        }
    };
    /**
     * String resource id stored for each constant.
     */
    private int strId;

    RefundStatus(int strId) {
        this.strId = strId;
    }

    /**
     * Abstract, so each constant must define its label.
     */
    public abstract String toString();
}
