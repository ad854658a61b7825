package com.norvivik.solvelia.body.i.model;

/**
 * 验证码类型
 */
public class PhoneMsgType {
    /** 注册 */
    public static final int TYPE_PHONE_REGISTER = 10084;

    /** 找回密码 */
    public static final int TYPE_PHONE_RETRIEVE_PWD = 10085;
    /** 手机号认证 */
    public static final int TYPE_PHONE_CHECK = 10086;
}
