package com.norvivik.solvelia.guide.model;

import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;

/**
 * Sort options for service lists.
 */
public enum ServiceSortBy implements QueryField {
    NEWEST(R.string.dg_product_sort_by_newest) {
        @Override
        public String toString() {
            return "news";
        }
    },
    HOT(R.string.dg_product_sort_by_hot) {
        @Override
        public String toString() {
            return "viewHot";
        }
    };

    ServiceSortBy(int textRes) {
        this.textRes = textRes;
    }

    public final int textRes;

    @Override
    public abstract String toString();

    @Override
    public String value() {
        return this.toString();
    }

    @Override
    public String text() {
        return DgModel.app().getString(textRes);
    }
}
