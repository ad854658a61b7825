/*
 * Clears push notifications selected by the given PushPayload.Matcher.
 */
package com.norvivik.solvelia.skeleton.push;

public interface PushFacade {

    void clearNotifications(PushPayload.Matcher matcher);
}
