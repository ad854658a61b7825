package com.norvivik.solvelia.shop.utils;

/**
 * 存放地址的类
 */
public class UrlCommand {
    /**
     * Every address is null until setUrl runs, and each is built from the base, so setUrl must run
     * again whenever the base changes.
     */
    public static String BASE_URL;//基础URL
    public static String POST_IMG_UPLOAD_URL;//图片上传地址
    public static String POST_SEND_SMS_VERIF_URL;//发送短信验证码
    public static String GET_MESSAGE_LIST;
    public static String READS_MESSAGE;
    public static String GET_SEARCH_COMMUNITY;
    public static String GET_HAS_SHOP_AND_COMPLAIN_STATUS;
    public static String GET_HAS_SHOP;
    //商户申诉接口
    public static String POST_SHOP_APPEAL_URL;
    public static String GET_SHOP_PRODUCT_CATEGORIES_URL;
    public static String GET_SHOP_SERVICE_CATEGORIES_URL;
    public static String GET_SHOP_SHOP_CATEGORIES_URL;
    public static String GET_SHOP_DISCOUNT_CATEGORIES_URL;
    public static String GET_SHOP_INDUSTRY_CATEGORIES_URL;
    //完善商家信息
    public static String PUT_COMPLETE_SHOP_INFO;
    public static String GET_COMPLETE_SHOP_INFO;

    public static String GET_SHOP_PRODUCT_INDUSTRY_CATEGORIES;
    public static String GET_SHOP_SERVICE_INDUSTRY_CATEGORIES;
    //检查优惠券
    public static String CHECK_VOUCHER_SHOP;

    //获取统计信息
    public static String GET_VOUCHER_STATISTICS_URL;
    //票券使用
    public static String GET_TICKET_VOUCHER_URL;
    //查询礼券使用情况
    public static String GET_GIFT_VOUCHER_URL;
    //优惠券活动统计情况
    public static String GET_TICKET_STATISTICS_URL;

    //根据基础url重新设置各url地址
    public static void setUrl(String baseUrl) {
        // Every path below starts with '/', so baseUrl should have no trailing slash.
        BASE_URL = baseUrl;
        POST_IMG_UPLOAD_URL = BASE_URL + "/shopWs/uploadfile/commonUpload";
        POST_SEND_SMS_VERIF_URL = BASE_URL + "/shopWs/sys/sms/sendCodeMsg";
        // Addresses containing %s are templates; fill in the account or shop id with String.format
        // before use.
        GET_MESSAGE_LIST = BASE_URL + "/shopWs/account/%s/guideMessages";
        READS_MESSAGE = BASE_URL + "/shopWs/account/%s/guideMessage/reads";
        GET_SEARCH_COMMUNITY = BASE_URL + "/shopWs/shop/ground_community/search";
        GET_HAS_SHOP_AND_COMPLAIN_STATUS = BASE_URL + "/shopWs/account/%s/shopAndComplainStatus";
        GET_HAS_SHOP = BASE_URL + "/shopWs/account/%s/hasShop";
        POST_SHOP_APPEAL_URL = BASE_URL + "/shopWs/v2/appeal";
        GET_SHOP_SHOP_CATEGORIES_URL = BASE_URL + "/shopWs/shopAttributes";
        GET_SHOP_PRODUCT_CATEGORIES_URL = BASE_URL + "/shopWs/productCategories";
        GET_SHOP_SERVICE_CATEGORIES_URL = BASE_URL + "/shopWs/serviceCategories";
        GET_SHOP_DISCOUNT_CATEGORIES_URL = BASE_URL + "/shopWs/shop/%s/discountAndCoupon/categories";
        GET_SHOP_INDUSTRY_CATEGORIES_URL = BASE_URL + "/shopWs/industryCategories";
        PUT_COMPLETE_SHOP_INFO = BASE_URL + "/shopWs/shop/%s/improveShop";
        // This is the same address as PUT_COMPLETE_SHOP_INFO.
        GET_COMPLETE_SHOP_INFO = BASE_URL + "/shopWs/shop/%s/improveShop";
        GET_SHOP_PRODUCT_INDUSTRY_CATEGORIES = BASE_URL + "/shopWs/industryCategories/productCategories";
        GET_SHOP_SERVICE_INDUSTRY_CATEGORIES = BASE_URL + "/shopWs/industryCategories/serviceCategories";
        CHECK_VOUCHER_SHOP = BASE_URL + "/shopWs/shop/%s/voucher/shopUse";
        GET_VOUCHER_STATISTICS_URL = BASE_URL + "/shopWs/v2/shop/%s/voucher/statistics";
        GET_TICKET_VOUCHER_URL = BASE_URL + "/shopWs/shop/%s/discountVoucher/consume";
        GET_GIFT_VOUCHER_URL = BASE_URL + "/shopWs/shop/%s/voucher/usedDetail";
        GET_TICKET_STATISTICS_URL = BASE_URL + "/shopWs/shop/%s/shopVoucher/statistics";
    }
}
