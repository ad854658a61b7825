package com.norvivik.solvelia.guide.model;

/**
 * 我的优惠券状态；toString() 是服务器接口的取值
 */
public enum VoucherState {
    NOT_USED {
        @Override
        public String toString() {
            return "notUsed";
        }
    },
    UN_PAID {
        @Override
        public String toString() {
            return "unPaid";
        }
    },
    HAS_USED {
        @Override
        public String toString() {
            return "hasUsed";
        }
    },
    OVER_DUE {
        @Override
        public String toString() {
            return "overdue";
        }
    };

    @Override
    public abstract String toString();
}
