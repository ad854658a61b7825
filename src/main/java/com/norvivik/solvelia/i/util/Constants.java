/*
 * Holds the shared string constant for the new-message event.
 */
package com.norvivik.solvelia.i.util;

public class Constants {
    /** 收到新消息 */
    public static final String RECEIVE_NEW_MSG = "receive_new_msg";
}
