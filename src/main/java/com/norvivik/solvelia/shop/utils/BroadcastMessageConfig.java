package com.norvivik.solvelia.shop.utils;

/**
 *  广播能收到的消息名称
 */
public class BroadcastMessageConfig {
    //关闭新建商品
    public static final String CLOSED_NEW_GOOD_RECEIVER = "closed_new_good_receiver";
    //关闭新建服务广告
    public static final String CLOSED_NEW_SERVICE_RECEIVER = "closed_new_service_receiver";
    //关闭投放广告主页
    public static final String CLOSED_ADS_SELECTED_RECEIVER = "closed_ads_selected_receiver";
    //关闭已发布商品广告
    public static final String CLOSED_PREVIEW_GOOD_RECEIVER = "closed_preview_good_receiver";
    //关闭已发布服务广告
    public static final String CLOSED_PREVIEW_SERVICE_RECEIVER = "closed_preview_service_receiver";
    //关闭新建团购广告
    public static final String CLOSED_NEW_COUPON_RECEIVER = "closed_new_coupon_receiver";
    //清空商品列表
    public static final String CLEAR_GOODS_LIST_RECEIVER = "clear_goods_list_receiver";
    //清空服务列表
    public static final String CLEAR_SERVICE_LIST_RECEIVER = "clear_service_list_receiver";
    //服务广告
    public static final String SHOP_TO_SERVICE_RECEIVER = "shop_to_service_receiver";
    //商品广告
    public static final String SERVICE_TO_SHOP_RECEIVER = "service_to_shop_receiver";
    //重置商品效果
    public static final String SHOP_EFFECT_RESET_RECEIVER = "shop_effect_reset_receiver";
    //重置服务效果
    public static final String SERVICE_EFFECT_RESET_RECEIVER = "service_effect_reset_receiver";
    //刷新新订单
    public static final String SHOP_ORDER_RESET_RECEIVER = "shop_order_reset_receiver";
    //刷新已确认的订单列表
    public static final String SHOP_ORDER_CONFIRMED_RECEIVER = "shop_order_confirmed_receiver";
    //刷新未确认订单列表
    public static final String SHOP_ORDER_UNCONFIRMED_RECEIVER = "shop_order_unconfirmed_receiver";

}
