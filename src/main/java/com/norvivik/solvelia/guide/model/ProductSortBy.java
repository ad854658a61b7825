/*
 * Sort choices for product lists. value() returns each constant's query token from toString, and
 * text() returns the localized label from its resource.
 */
package com.norvivik.solvelia.guide.model;

import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;

public enum ProductSortBy implements QueryField {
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

    ProductSortBy(int textRes) {
        this.textRes = textRes;
    }

    public final int textRes;

    /**
     * Abstract, so each constant must give its own token; for example, HOT sends "viewHot".
     */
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
