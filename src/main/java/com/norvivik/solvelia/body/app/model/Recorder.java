/*
 * Plain data holder for one record: its type and type name, requester count, content, start time,
 * notice type, call duration, fee deduction and turn time. Through a list of children of the same
 * class, records can nest into groups.
 */
package com.norvivik.solvelia.body.app.model;

import java.util.List;

public class Recorder {
    private int id;
    private int type;
    private String typeName;
    private int requestPeople;
    private String content;
    /**
     * Kept exactly as given. Nothing here converts between the long time fields and the String
     * groupDate.
     */
    private long requestStartDate;
    private String groupDate;
    private int noticeType;
    private int callDuration;//通话时长
    private float feeDeduction;//费用扣除
    private long turnTime;
    /**
     * Child records of the same class. The reference is stored and returned as is and starts null
     * until setList is called.
     */
    private List<Recorder> list;
    public List<Recorder> getList() {
        return list;
    }

    public void setList(List<Recorder> list) {
        this.list = list;
    }
    /**
     * None of the setters validate their input: any int, float or null reference is stored
     * unchanged.
     */
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getRequestPeople() {
        return requestPeople;
    }

    public void setRequestPeople(int requestPeople) {
        this.requestPeople = requestPeople;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getRequestStartDate() {
        return requestStartDate;
    }

    public void setRequestStartDate(long requestStartDate) {
        this.requestStartDate = requestStartDate;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }

    public float getFeeDeduction() {
        return feeDeduction;
    }

    public void setFeeDeduction(float feeDeduction) {
        this.feeDeduction = feeDeduction;
    }

    public long getTurnTime() {
        return turnTime;
    }

    public void setTurnTime(long turnTime) {
        this.turnTime = turnTime;
    }

    public String getGroupDate() {
        return groupDate;
    }

    public void setGroupDate(String groupDate) {
        this.groupDate = groupDate;
    }
}
