/*
 * Sort options for coupon lists. Each constant pairs a string resource for its label with a query
 * string that value() returns through toString(), which every constant overrides. text() resolves
 * the label through the application context.
 */
package com.norvivik.solvelia.guide.model;

import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;

/**
 * 优惠列表排序 筛选方式
 */
public enum CouponsSortBy implements QueryField {

    NEAREST(R.string.dg_voucher_sort_by_nearest) {
        @Override
        public String toString() {
            return "distance"; // 离我最近
        }
    },
    NEWEST(R.string.dg_voucher_sort_by_newest) {
        @Override
        public String toString() {
            return "news"; // 最新发布
        }
    },
    HOT(R.string.dg_voucher_sort_by_hot) {
        @Override
        public String toString() {
            return "viewHot"; // 浏览最热
        }
    },
    FROM_LARGE_TO_SMALL(R.string.dg_voucher_sort_by_large_to_small) {
        @Override
        public String toString() {
            return "desc"; // 面额从大到小
        }
    },
    FROM_SMALL_TO_LARGE(R.string.dg_voucher_sort_by_small_to_large) {
        @Override
        public String toString() {
            return "asc"; // 面额从小到大
        }
    };

    public int strId;

    CouponsSortBy(int strId) {
        this.strId = strId;
    }

    @Override
    public String value() {
        return toString();
    }

    @Override
    public String text() {
        // Resolved on each call, so it follows the current resources instead of a string cached at
        // class load.
        return DgModel.app().getString(strId);
    }

    /**
     * Redeclared abstract so that every constant must supply its own query string; Enum.name()
     * still returns the constant name.
     */
    @Override
    public abstract String toString();
}
