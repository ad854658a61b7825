/*
 * Integer codes that name the purpose of a phone verification message.
 */
package com.norvivik.solvelia.i.model;

public class PhoneMsgType {
    public static final int TYPE_PHONE_REGISTER = 10087; //注册
    public static final int TYPE_PHONE_RETRIEVE_PWD = 10088; //找回密码
    public static final int TYPE_PHONE_CHECK = 10089; //校验手机号
}
