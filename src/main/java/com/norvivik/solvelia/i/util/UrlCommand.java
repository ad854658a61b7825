/*
 * Builds server endpoint URLs through a lazily created singleton. Each field starts as a path and
 * becomes a full URL once setBaseUrl puts the base address in front of it. The first getInstance
 * reads UserModule.baseUrl, so that value must be set before any URL is used. Two of the paths
 * hold format slots (%s, and %1$s with %2$s) that must be filled in before the URL is used.
 */
package com.norvivik.solvelia.i.util;

import com.norvivik.solvelia.i.UserModule;

/**
 * http请求协议
 *
 */
public class UrlCommand {
    private static UrlCommand urlCommand;

    /** baseURL */
    public String BASE_URL; // 基础URL

    /**
     * Field initializers run before the constructor body, so these relative paths are already in
     * place when the constructor calls setBaseUrl.
     */
    public String POST_REGISTER = "/shopWs/v3/account/shopRegister";// 注册
    public String POST_LOGIN = "/shopWs/v2/account/shopLogin"; //登陆
    public String POST_IMG_UPLOAD_URL = "/shopWs/uploadfile/commonUpload";// 图片上传
    public String POST_SEND_SMS_VERIF_URL = "/shopWs/sys/sms/sendCodeMsg";// 发送短信
    public String POST_ACCOUNT_MODIFY = "/shopWs/account/edit";// 修改账户信息
    public String POST_UPDATE_ACCOUNT_PHOTO = "/shopWs/account/headPhoto";// 更新账户头像
    public String POST_ACCOUNT_SIGN = "/shopWs/shop/sign/add";// 签到
    public String GET_VERSION_CHECK = "/shopWs/version/upgrade/";// 版本更新
    public String GET_GAME_CONFIG = "/shopWs/discount/game/configure";// 游戏全局配置
    public String POST_UPDATE_SIGNATURE = "/shopWs/account/signature";// 更新用户签名信息
    public String POST_PERSONAL_SECURITY_DEGREE_PHONE_CHECK = "/shopWs/shop/userbase/checkPhone";// 验证手机验证码
    public String POST_PERSONAL_SECURITY_DEGREE_EMAIL = "/shopWs/shop/checkEmail";// 保存邮箱
    public String POST_FEEDBACK = "/shopWs/feedback/save";// 用户反馈
    public String POST_RETRIEVE_PWD_BY_EMAIL = "/shopWs/account/email/%s";// 通过邮箱找回密码
    public String POST_SUBMIT_PHONE_AND_CODE = "/shopWs/account/checkFindPwd/%1$s/%2$s";// 提交手机号 和 验证码
    public String POST_SUBMIT_RESET_PWD = "/shopWs/account/modifyPwd"; // 验证成功后修改密码


    public static UrlCommand getInstance() {
        if (urlCommand == null) {
            // The base URL is read only on this first call; later changes to UserModule.baseUrl do
            // not reach the cached instance unless setBaseUrl is called.
            urlCommand = new UrlCommand(UserModule.baseUrl);
        }
        return urlCommand;
    }

    private UrlCommand(String baseUrl) {
        setBaseUrl(baseUrl);
    }

    public void setBaseUrl(String baseUrl) {
        // Each endpoint becomes BASE_URL followed by its current value; for example, a base of
        // "api-host" turns "/shopWs/feedback/save" into "api-host/shopWs/feedback/save".
        BASE_URL = baseUrl;
        POST_REGISTER = BASE_URL + POST_REGISTER;
        POST_LOGIN = BASE_URL + POST_LOGIN;
        POST_IMG_UPLOAD_URL = BASE_URL + POST_IMG_UPLOAD_URL;
        POST_SEND_SMS_VERIF_URL = BASE_URL + POST_SEND_SMS_VERIF_URL;
        POST_ACCOUNT_MODIFY = BASE_URL + POST_ACCOUNT_MODIFY;
        POST_UPDATE_ACCOUNT_PHOTO = BASE_URL + POST_UPDATE_ACCOUNT_PHOTO;
        POST_ACCOUNT_SIGN = BASE_URL + POST_ACCOUNT_SIGN;
        GET_VERSION_CHECK = BASE_URL + GET_VERSION_CHECK;
        GET_GAME_CONFIG = BASE_URL + GET_GAME_CONFIG;
        POST_UPDATE_SIGNATURE = BASE_URL + POST_UPDATE_SIGNATURE;
        POST_PERSONAL_SECURITY_DEGREE_PHONE_CHECK = BASE_URL + POST_PERSONAL_SECURITY_DEGREE_PHONE_CHECK;
        POST_PERSONAL_SECURITY_DEGREE_EMAIL = BASE_URL + POST_PERSONAL_SECURITY_DEGREE_EMAIL;
        POST_FEEDBACK = BASE_URL + POST_FEEDBACK;
        POST_RETRIEVE_PWD_BY_EMAIL = BASE_URL + POST_RETRIEVE_PWD_BY_EMAIL;
        // The paths with format slots keep those slots after the base URL is added, so formatting
        // is done on the full URL.
        POST_SUBMIT_PHONE_AND_CODE = BASE_URL + POST_SUBMIT_PHONE_AND_CODE;
        POST_SUBMIT_RESET_PWD = BASE_URL + POST_SUBMIT_RESET_PWD;
    }
}
