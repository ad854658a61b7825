/*
 * Holds every shop web-service endpoint as a static string built from one base URL. All fields
 * stay null until setUrl runs, so it must be called before any request uses them, and calling it
 * again rebuilds every value from the new base. Each path is appended to the base with a leading
 * "/", so a base ending in "/" yields "//" in every URL. Entries containing %s are format
 * templates whose placeholders are filled in order, as the group comments list them.
 */
package com.norvivik.solvelia.shop.utils;

/**
 * 存放地址的类
 */
public class UrlCommand {
    /**
     * Stored by setUrl as given, and the other fields are built from it at that moment. Assigning
     * it directly afterwards leaves them on the old base.
     */
    public static String BASE_URL;//基础URL
    public static String POST_IMG_UPLOAD_URL;//图片上传地址
    public static String POST_SEND_SMS_VERIF_URL;//发送短信验证码
    /**
     * Template with one %s for the account segment; READS_MESSAGE below shares the same account
     * prefix.
     */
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

    //商品管理 (shopId[, productId])
    public static String GET_MERCH_GOODS_LIST;
    public static String POST_UPLOAD_GOODS_URL;
    public static String GET_GOOD_INFO;
    public static String PUT_EDIT_GOODS_URL;
    public static String DELETE_MERCH_GOODS;
    //服务管理 (shopId[, communityServiceId])
    public static String GET_MERCH_SERVICE_LIST;
    public static String POST_UPLOAD_SERVICE_URL;
    public static String GET_SERVICE_INFO;
    public static String PUT_EDIT_SERVICE_URL;
    public static String DELETE_MERCH_SERVICE;
    //广告 (shopId, productId or communityServiceId)
    public static String GET_GOOD_ADV_INFO;
    public static String POST_RELEASE_GOODS_ADV_URL;
    public static String PUT_EDIT_GOODS_ADV_URL;
    public static String DELETE_GOODS_ADV_URL;
    public static String GET_SERVICE_ADV_INFO;
    public static String POST_RELEASE_SERVICE_ADV_URL;
    public static String PUT_EDIT_SERVICE_ADV_URL;
    public static String DELETE_SERVICE_ADV_URL;
    /**
     * The discount and coupon ad templates each take a shop id and then a second id. Their delete
     * paths use a different segment from their get and post paths.
     */
    public static String GET_GOODS_DISCOUNT_Ad_URL;
    public static String POST_RELEASE_GOODS_DISCOUNT_Ad_URL;
    public static String DELETE_GOODS_DISCOUNT_Ad_URL;
    public static String GET_GOODS_COUPON_Ad_URL;
    public static String POST_RELEASE_GOODS_COUPON_Ad_URL;
    public static String DELETE_GOODS_COUPON_Ad_URL;
    public static String OFFLINE_GOODS_COUPON_Ad_URL;
    //广告覆盖范围 (productId or communityServiceId)
    public static String GET_PRODUCT_COVER_INFO;
    public static String GET_SERVICE_COVER_INFO;
    //优惠管理、广告列表与效果预览 (shopId)
    public static String GET_DISCOUNT_CONTROL_LIST;
    public static String GET_SEND_GOODS_ADV_URL;
    public static String GET_SEND_SERVICE_ADV_URL;
    public static String GET_SHOP_EFFECT_URL;
    public static String GET_SERVICE_EFFECT_URL;
    public static String GET_SHOP_RECOMMEND_EFFECT_URL;
    //订单 (shopId[, productOrderNumber])
    public static String GET_ORDER_CONFIRM_URL;
    public static String GET_ORDER_NOCONFIRM_URL;
    public static String GET_SHOP_ORDER_INFO_URL;
    public static String GET_SHOP_ORDER_CONFIRM_URL;
    //商家认证 (shopId[, isCheckIdentityCard])
    public static String GET_AUTH_INFO;
    /**
     * Two placeholders: the shop id in the path and the value of the isCheckIdentityCard query
     * parameter.
     */
    public static String PUT_AUTH_INFO;
    public static String PUT_GOODS_AUTH_INFO;

    //根据基础url重新设置各url地址
    public static void setUrl(String baseUrl) {
        // This assignment must come first because every following line reads BASE_URL; moving it
        // later would build the URLs from the previous base or from "null".
        BASE_URL = baseUrl;
        // Endpoints without %s, like these, are complete URLs usable as they stand.
        POST_IMG_UPLOAD_URL = BASE_URL + "/shopWs/uploadfile/commonUpload";
        POST_SEND_SMS_VERIF_URL = BASE_URL + "/shopWs/sys/sms/sendCodeMsg";
        GET_MESSAGE_LIST = BASE_URL + "/shopWs/account/%s/guideMessages";
        READS_MESSAGE = BASE_URL + "/shopWs/account/%s/guideMessage/reads";
        GET_SEARCH_COMMUNITY = BASE_URL + "/shopWs/shop/ground_community/search";
        // The value placed after /account/ fills the single %s here and in GET_HAS_SHOP.
        GET_HAS_SHOP_AND_COMPLAIN_STATUS = BASE_URL + "/shopWs/account/%s/shopAndComplainStatus";
        GET_HAS_SHOP = BASE_URL + "/shopWs/account/%s/hasShop";
        POST_SHOP_APPEAL_URL = BASE_URL + "/shopWs/v2/appeal";
        // The shop-categories field is built from the /shopAttributes path.
        GET_SHOP_SHOP_CATEGORIES_URL = BASE_URL + "/shopWs/shopAttributes";
        GET_SHOP_PRODUCT_CATEGORIES_URL = BASE_URL + "/shopWs/productCategories";
        GET_SHOP_SERVICE_CATEGORIES_URL = BASE_URL + "/shopWs/serviceCategories";
        // Only this category endpoint is scoped to a shop and needs a shop id.
        GET_SHOP_DISCOUNT_CATEGORIES_URL = BASE_URL + "/shopWs/shop/%s/discountAndCoupon/categories";
        GET_SHOP_INDUSTRY_CATEGORIES_URL = BASE_URL + "/shopWs/industryCategories";
        // Get and put share this same path, so the two fields hold identical strings.
        PUT_COMPLETE_SHOP_INFO = BASE_URL + "/shopWs/shop/%s/improveShop";
        GET_COMPLETE_SHOP_INFO = BASE_URL + "/shopWs/shop/%s/improveShop";
        GET_SHOP_PRODUCT_INDUSTRY_CATEGORIES = BASE_URL + "/shopWs/industryCategories/productCategories";
        GET_SHOP_SERVICE_INDUSTRY_CATEGORIES = BASE_URL + "/shopWs/industryCategories/serviceCategories";
        CHECK_VOUCHER_SHOP = BASE_URL + "/shopWs/shop/%s/voucher/shopUse";
        // Unlike the other voucher endpoints, statistics uses the /v2/ prefix, as does the appeal
        // endpoint.
        GET_VOUCHER_STATISTICS_URL = BASE_URL + "/shopWs/v2/shop/%s/voucher/statistics";
        GET_TICKET_VOUCHER_URL = BASE_URL + "/shopWs/shop/%s/discountVoucher/consume";
        GET_GIFT_VOUCHER_URL = BASE_URL + "/shopWs/shop/%s/voucher/usedDetail";
        GET_TICKET_STATISTICS_URL = BASE_URL + "/shopWs/shop/%s/shopVoucher/statistics";
        //商品管理 (shopId[, productId])
        GET_MERCH_GOODS_LIST = BASE_URL + "/shopWs/shop/%s/products";
        // Creation posts to singular /product with only a shop id; fetch, edit and delete add the
        // product id as a second %s.
        POST_UPLOAD_GOODS_URL = BASE_URL + "/shopWs/shop/%s/product";
        GET_GOOD_INFO = BASE_URL + "/shopWs/shop/%s/product/%s";
        PUT_EDIT_GOODS_URL = BASE_URL + "/shopWs/shop/%s/product/%s";
        DELETE_MERCH_GOODS = BASE_URL + "/shopWs/shop/%s/product/%s";
        //服务管理 (shopId[, communityServiceId])
        GET_MERCH_SERVICE_LIST = BASE_URL + "/shopWs/shop/%s/communityServices";
        // Same layout as products: list and create take the shop id, and the per-item paths also
        // take the service id.
        POST_UPLOAD_SERVICE_URL = BASE_URL + "/shopWs/shop/%s/communityService";
        GET_SERVICE_INFO = BASE_URL + "/shopWs/shop/%s/communityService/%s";
        PUT_EDIT_SERVICE_URL = BASE_URL + "/shopWs/shop/%s/communityService/%s";
        DELETE_MERCH_SERVICE = BASE_URL + "/shopWs/shop/%s/communityService/%s";
        //广告 (shopId, productId or communityServiceId)
        GET_GOOD_ADV_INFO = BASE_URL + "/shopWs/shop/%s/product/%s/ad";
        // Get, post and put for a product ad share one path. Only delete differs: it uses /ad/%s,
        // which is also the discount delete path.
        POST_RELEASE_GOODS_ADV_URL = BASE_URL + "/shopWs/shop/%s/product/%s/ad";
        PUT_EDIT_GOODS_ADV_URL = BASE_URL + "/shopWs/shop/%s/product/%s/ad";
        DELETE_GOODS_ADV_URL = BASE_URL + "/shopWs/shop/%s/ad/%s";
        GET_SERVICE_ADV_INFO = BASE_URL + "/shopWs/shop/%s/communityService/%s/ad";
        POST_RELEASE_SERVICE_ADV_URL = BASE_URL + "/shopWs/shop/%s/communityService/%s/ad";
        PUT_EDIT_SERVICE_ADV_URL = BASE_URL + "/shopWs/shop/%s/communityService/%s/ad";
        // Service ads share one path for get, post, put and delete.
        DELETE_SERVICE_ADV_URL = BASE_URL + "/shopWs/shop/%s/communityService/%s/ad";
        GET_GOODS_DISCOUNT_Ad_URL = BASE_URL + "/shopWs/shop/%s/discount/%s";
        POST_RELEASE_GOODS_DISCOUNT_Ad_URL = BASE_URL + "/shopWs/shop/%s/discount/%s";
        DELETE_GOODS_DISCOUNT_Ad_URL = BASE_URL + "/shopWs/shop/%s/ad/%s";
        GET_GOODS_COUPON_Ad_URL = BASE_URL + "/shopWs/shop/%s/singleCouponAd/%s";
        POST_RELEASE_GOODS_COUPON_Ad_URL = BASE_URL + "/shopWs/shop/%s/singleCouponAd/%s";
        // Coupon ad delete and offline use their own segments, not the /singleCouponAd/ path used
        // to get and post.
        DELETE_GOODS_COUPON_Ad_URL = BASE_URL + "/shopWs/shop/%s/couponAd/%s";
        OFFLINE_GOODS_COUPON_Ad_URL = BASE_URL + "/shopWs/shop/%s/offlineCouponAd/%s";
        //广告覆盖范围 (productId or communityServiceId)
        GET_PRODUCT_COVER_INFO = BASE_URL + "/shopWs/product/%s/coverage";
        // Coverage paths are not under /shop/ and take only the product or service id.
        GET_SERVICE_COVER_INFO = BASE_URL + "/shopWs/communityService/%s/coverage";
        //优惠管理、广告列表与效果预览 (shopId)
        GET_DISCOUNT_CONTROL_LIST = BASE_URL + "/shopWs/discount/shop/%s/manager";
        GET_SEND_GOODS_ADV_URL = BASE_URL + "/shopWs/shop/%s/productAds";
        GET_SEND_SERVICE_ADV_URL = BASE_URL + "/shopWs/shop/%s/communityServiceAds";
        // Effect previews take only the shop id; the recommend preview is a third variant beside
        // products and services.
        GET_SHOP_EFFECT_URL = BASE_URL + "/shopWs/shop/%s/productsPreview";
        GET_SERVICE_EFFECT_URL = BASE_URL + "/shopWs/shop/%s/communityServicesPreview";
        GET_SHOP_RECOMMEND_EFFECT_URL = BASE_URL + "/shopWs/shop/%s/recommendPreview";
        //订单 (shopId[, productOrderNumber])
        GET_ORDER_CONFIRM_URL = BASE_URL + "/shopWs/shop/%s/productOrders/confirmed";
        GET_ORDER_NOCONFIRM_URL = BASE_URL + "/shopWs/shop/%s/productOrders/unconfirmed";
        GET_SHOP_ORDER_INFO_URL = BASE_URL + "/shopWs/shop/%s/productOrder/%s";
        // Confirming an order appends /confirm to the single-order path, taking the shop id and
        // then the order number.
        GET_SHOP_ORDER_CONFIRM_URL = BASE_URL + "/shopWs/shop/%s/productOrder/%s/confirm";
        //商家认证 (shopId[, isCheckIdentityCard])
        GET_AUTH_INFO = BASE_URL + "/shopWs/shop/%s/authentication";
        // Both authentication updates fill isCheckIdentityCard from the second %s, so callers pass
        // two arguments.
        PUT_AUTH_INFO = BASE_URL + "/shopWs/shop/%s/authentication?isCheckIdentityCard=%s";
        PUT_GOODS_AUTH_INFO = BASE_URL + "/shopWs/shop/%s/productAuthentication?isCheckIdentityCard=%s";
    }
}
