package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

/**
 * 我的优惠券各状态的数量
 */
public class Statistics {

    @SerializedName("totalNotUsed")
    public int totalNotUsed;

    @SerializedName("totalUnPaid")
    public int totalUnPaid;

    @SerializedName("totalHasUsed")
    public int totalHasUsed;

    @SerializedName("totalOverdue")
    public int totalOverdue;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Statistics)) return false;
        Statistics that = (Statistics) o;
        return totalNotUsed == that.totalNotUsed && totalUnPaid == that.totalUnPaid
                && totalHasUsed == that.totalHasUsed && totalOverdue == that.totalOverdue;
    }

    @Override
    public int hashCode() {
        return ((totalNotUsed * 31 + totalUnPaid) * 31 + totalHasUsed) * 31 + totalOverdue;
    }
}
