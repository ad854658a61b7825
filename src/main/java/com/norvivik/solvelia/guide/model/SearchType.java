/*
 * Two search modes, each holding the string resource for its label.
 */
package com.norvivik.solvelia.guide.model;

import com.norvivik.solvelia.guide.R;

public enum SearchType {
    PRODUCT(R.string.dg_discount), // 折扣搜索
    COUPON(R.string.dg_coupon);  // 优惠券搜索

    public final int textId;

    SearchType(int textId) {
        this.textId = textId;
    }
}
