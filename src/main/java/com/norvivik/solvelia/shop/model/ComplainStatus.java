/*
 * Complaint states whose toString returns a wire string that differs from name(); for example,
 * COMPLAIN_PASSED gives "complainPass" and COMPLAIN_DENIED gives "complainUnPass".
 */
package com.norvivik.solvelia.shop.model;

/**
 * 投诉状态
 */
public enum ComplainStatus {

    NO_COMPLAIN {
        @Override
        public String toString() {
            return "noComplain";
        }
    },
    COMPLAINING {
        @Override
        public String toString() {
            return "complaining";
        }
    },
    COMPLAIN_PASSED {
        @Override
        public String toString() {
            return "complainPass";
        }
    },
    COMPLAIN_DENIED {
        @Override
        public String toString() {
            return "complainUnPass";
        }
    }
}
