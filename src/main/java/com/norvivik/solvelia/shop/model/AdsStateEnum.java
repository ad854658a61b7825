/*
 * Ad states, each carrying an integer code from 0 to 4 and a toString that returns its wire name,
 * matching the mapping in the class comment.
 */
package com.norvivik.solvelia.shop.model;

/**
 * {"0": "ading", "1": "adExpire", "2": "noAd", "3": "waitAd","4": "adOffline"}
 */
public enum  AdsStateEnum {
    AD_ING(0) {
        @Override
        public String toString() {
            return "ading";
        }
    },
    AD_EXPIRE(1) {
        @Override
        public String toString() {
            return "adExpire";
        }
    },
    NO_AD(2) {
        @Override
        public String toString() {
            return "noAd";
        }
    },
    WAIT_AD(3) {
        @Override
        public String toString() {
            return "waitAd";
        }
    },
    OFF_LINE(4) {
        @Override
        public String toString() {
            return "adOffline";
        }
    };

    /**
     * Numeric code returned by getValue; nothing here maps a code or wire name back to a constant,
     * so callers must search values().
     */
    private int value;
    private AdsStateEnum(int value){
        this.value = value;
    }
    public int getValue(){
        return value;
    }
}
