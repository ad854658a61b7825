package com.norvivik.solvelia.call.model;

/**
 * 值守会话（/session/{dyId}/start 返回的 "data"）：会话id，以及摇一摇时拨打的值守电话。
 */
public class BodyGuardSession {

    private String sessionId;

    private String dutyPhone;

    public String getSessionId() {
        return sessionId;
    }

    public String getDutyPhone() {
        return dutyPhone;
    }
}
