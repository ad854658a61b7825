package com.norvivik.solvelia.skeleton.push;

public interface PushPayload {

    int id();

    /**
     * 0 普通消息; 1 url类型消息; 2 跳转医生详情; 3 跳转团购详情; 4 跳转优惠详情;
     * 5 跳转到第三方网站
     */
    int type();

    interface Matcher {

        /**
         * Predicate over payloads, for example matching on id() or type().
         */
        boolean match(PushPayload payload);
    }
}
