/*
 * Location choices for nearby search, each with a label resource.
 */
package com.norvivik.solvelia.guide.model;

import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;

public enum Nearby implements QueryField {
    MY_LOCATION(R.string.dg_product_nearby_distance_asc),
    MAP_SELECT_LOCATION(R.string.dg_product_nearby_map_select_location);

    Nearby(int textRes) {
        this.textRes = textRes;
    }

    public final int textRes;

    @Override
    public String value() {
        // Nearby has no toString override, so the value is the constant name, for example
        // "MY_LOCATION".
        return this.toString();
    }

    @Override
    public String text() {
        return DgModel.app().getString(textRes);
    }
}
