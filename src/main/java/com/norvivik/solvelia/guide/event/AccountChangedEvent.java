package com.norvivik.solvelia.guide.event;

/**
 * 用户信息变化事件
 */
public class AccountChangedEvent {

}
