/*
 * Stand-in for the old WeChat SDK com.tencent.mm.sdk (not served; WeChat's share and pay
 * service): the request/answer types.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
