/*
 * Holds the shared-preferences file name, the keys stored in it, and the request and result codes
 * of the payment and authorization flows, all as public static fields that are not final and so
 * can be reassigned at run time.
 */
package com.welbefen.ajb_game_sdk_lib.constant;

public class SdkConfig {
    /**
     * Every key below lives in the preferences file named by this value, so renaming it leaves
     * previously saved data unreachable.
     */
    public static String STORAGE_NAME = "game_sdk_stored";// 存储
    public  static String INIT_DATA_KEY_NAME="init_datas";
    public  static String GAME_AUTHORIZES_KEY_NAME="game_authorizes";//授权范围等数据
    public  static String GAME_AUTHORIZES_DEFAULT_DOWN_KEY_NAME="authorizes_down_url";//默认下载地址
    public  static String LOGIN_DATA_KEY_NAME="login_data";//loginData
    public  static String GAME_OPERATORS_DATA_NAME="game_operators";//操作记录
    public  static String GAME_SORCES_DATA_NAME="game_sorces";//得分数据
    public  static String GAME_DYID_NAME="game_dy_id";//游戏平台dy_id
    public  static String GAME_DY_NAME_NAME="game_dy_name";//game_dy_name
    public  static String SP_DY_PHONE_NAME = "game_dy_phone";//game_dy_phone
    public  static String GAME_GID="game_gid";
    public  static String GAME_DY_TOKEN_NAME="game_dy_token";//游戏平台token
    public  static String GAME_AUTHORIZATION_TIME_NAME="game_authorization_time";//授权时间

    //请求码
    public  static  int GAME_PAYMENT_REQUEST=0;//请求码  支付模块
    public  static  int GAME_AUTHORIZATION_REQUEST=0;//请求码模块 授权
    //返回码  授权模块
    public  static  int GAME_AUTHORIZATION_RESULT_SUCCESS=1;//授权成功
    public  static  int GAME_SECONDARY_AUTHORIZATION_RESULT_SUCCESS=2;//获取授权数据成功
    public  static  int GAME_AUTHORIZATION_RESULT_FAIL=-1;//授权失败
}
