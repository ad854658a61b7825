/*
 * Gson model of a product inside a merchant record, with wholesale and agent price section lists,
 * an image path and a review status. Status works like the merchant Status: constants are keyed by
 * JSON strings, each carries a display string resource, and toString returns the JSON key.
 */
package com.norvivik.solvelia.bpb.model;

import com.norvivik.solvelia.bpb.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BPBProduct implements Serializable {
    @SerializedName("productId")
    public String productId;
    @SerializedName("name")
    public String name;
    @SerializedName("wholesalePrices")
    public List<BPBProductPricesSection> wholeSalePrices;
    @SerializedName("agentPrices")
    public List<BPBProductPricesSection> agentPrices;
    /**
     * Read from the JSON key hasAgentPrice on its own; nothing here ties it to agentPrices being
     * present or non-empty.
     */
    @SerializedName("hasAgentPrice")
    public boolean isHasAgentPrice;
    @SerializedName("productImage")
    public String productImage;
    @SerializedName("status")
    public Status status;

    /**
     * toString returns the JSON key, for example TERMINATION_COLLABORATE gives
     * terminationCollaborate, so building a string from a status yields the server's spelling.
     */
    public enum Status {
        @SerializedName("normal")
        NORMAL(R.string.bpb_product_normal) {
            @Override
            public String toString() {
                return "normal";
            }
        },
        @SerializedName("approved")
        APPROVED(R.string.bpb_product_approved) {
            @Override
            public String toString() {
                return "approved";
            }
        },
        @SerializedName("approving")
        APPROVING(R.string.bpb_product_approving) {
            @Override
            public String toString() {
                return "approving";
            }
        },
        @SerializedName("notApprove")
        NOT_APPROVE(R.string.bpb_product_not_approve) {
            @Override
            public String toString() {
                return "notApprove";
            }
        },
        @SerializedName("offline")
        OFFLINE(R.string.bpb_product_offline) {
            @Override
            public String toString() {
                return "offline";
            }
        },
        @SerializedName("terminationCollaborate")
        TERMINATION_COLLABORATE(R.string.bpb_product_termination_collaborate) {
            @Override
            public String toString() {
                return "terminationCollaborate";
            }
        },
        @SerializedName("invalid")
        INVALID(R.string.bpb_product_invalid) {
            @Override
            public String toString() {
                return "invalid";
            }
        };
        /**
         * Resource id taken from the constant's constructor argument.
         */
        private int strId;

        Status(int strId) {
            this.strId = strId;
        }

        /**
         * Abstract, so every constant body has to define its own string.
         */
        public abstract String toString();
    }
}
