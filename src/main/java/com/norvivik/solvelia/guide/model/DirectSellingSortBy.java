/*
 * Sort choices for direct-selling lists. Each constant carries a label string resource and returns
 * a fixed query token from its toString override, so value() gives the token and text() gives the
 * localized label.
 */
package com.norvivik.solvelia.guide.model;

import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;

public enum DirectSellingSortBy implements QueryField {

    DISTANCE(R.string.dg_product_nearby_distance_asc) {
        @Override
        public String toString() {
            return "distance";
        }
    },
    NEWEST(R.string.dg_product_sort_by_newest) {
        @Override
        public String toString() {
            return "news";
        }
    },
    HOT(R.string.dg_product_sort_by_hot2) {
        @Override
        public String toString() {
            return "viewHot";
        }
    };

    DirectSellingSortBy(int textRes) {
        this.textRes = textRes;
    }

    public final int textRes;

    /**
     * Abstract, so every constant must supply its own query token instead of the enum name.
     */
    @Override
    public abstract String toString();

    @Override
    public String value() {
        return toString();
    }

    @Override
    public String text() {
        return DgModel.app().getString(textRes);
    }
}
