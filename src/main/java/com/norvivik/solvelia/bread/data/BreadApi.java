package com.norvivik.solvelia.bread.data;

/**
 * Relative service paths. initURL turns them into absolute ones.
 */
public class BreadApi {

    public static String PREPARE_GRAB_BREAD = "/shopWs/v2/activity/bread/prepareGrab";
    // 获取活动驻留区域
    public static String GET_ACTIVITY_AREA = "/shopWs/activity/bread/area";
    // 获取活动商户列表
    public static String GET_BREAD_SHOPS = "/shopWs/activity/bread/shop";
    // 抢面包
    public static String GRAB_BREAD = "/shopWs/v2/activity/bread/account/%s/grab";



    public static void initURL(String baseUrl){
        // Once per process: an application created again in the same process finds them absolute.
        if (!PREPARE_GRAB_BREAD.startsWith("/")) return;
        PREPARE_GRAB_BREAD = baseUrl + PREPARE_GRAB_BREAD;
        GET_ACTIVITY_AREA = baseUrl + GET_ACTIVITY_AREA;
        GET_BREAD_SHOPS = baseUrl + GET_BREAD_SHOPS;
        GRAB_BREAD = baseUrl + GRAB_BREAD;
    }
}
