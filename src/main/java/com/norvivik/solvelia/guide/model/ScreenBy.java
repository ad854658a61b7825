/*
 * Filter choices for voucher lists. Each constant carries a label resource and returns a fixed
 * token from toString; value() passes that token on, and text() turns the resource into the
 * localized label.
 */
package com.norvivik.solvelia.guide.model;

import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;

public enum ScreenBy implements QueryField {
    ALL(R.string.dg_voucher_sort_by_all) {
        @Override
        public String toString() {
            return "all";
        }
    },
    GRAB_FINISHED(R.string.dg_screen_grab_finished) {
        @Override
        public String toString() {
            return "grabFinish";
        }
    },
    LIMIT_RECEIVED(R.string.dg_screen_limit_received) {
        @Override
        public String toString() {
            return "limitReceived";
        }
    },
    NO_LIMIT_RECEIVED(R.string.dg_screen_no_limit_received) {
        @Override
        public String toString() {
            return "noLimitReceived";
        }
    };

    ScreenBy(int textRes) {
        this.textRes = textRes;
    }

    public final int textRes;

    /**
     * Abstract, so every constant supplies its own token; for example, LIMIT_RECEIVED sends
     * "limitReceived". The token, not the constant name, is what value() returns.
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
