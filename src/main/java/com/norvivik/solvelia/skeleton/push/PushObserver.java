package com.norvivik.solvelia.skeleton.push;

/**
 * Returning true intercepts the message. The payload may be null, so check it before calling id()
 * or type().
 */
public interface PushObserver {

    /**
     * 收到推送的消息
     * @param id the push notification id
     * @param title the notification title if exists
     * @param content the notification content
     * @param push default is null
     * @return return true will be intercept the message
     */
    boolean onNotificationReceived(int id, String title, String content, PushPayload push);

    /**
     * 打开推送的消息
     *
     * @param id the push notification id
     * @param title the notification title if exists
     * @param content the notification content
     * @param push default is null
     * @return return true will be intercept the message
     */
    boolean onNotificationOpened(int id, String title, String content, PushPayload push);
}
