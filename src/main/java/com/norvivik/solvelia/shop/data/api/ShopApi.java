package com.norvivik.solvelia.shop.data.api;

import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.data.api.ApiResponse;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.shop.model.BrandOfficial;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.model.CompletedShopInfo;
import com.norvivik.solvelia.shop.model.CouponAd;
import com.norvivik.solvelia.shop.model.CoverBean;
import com.norvivik.solvelia.shop.model.DirectSellingProductDetail;
import com.norvivik.solvelia.shop.model.DirectSellingProductDiscountInfo;
import com.norvivik.solvelia.shop.model.Discount;
import com.norvivik.solvelia.shop.model.DiscountAdStatus;
import com.norvivik.solvelia.shop.model.DiscountBean;
import com.norvivik.solvelia.shop.model.HasNotRead;
import com.norvivik.solvelia.shop.model.MerchSummaryInfo;
import com.norvivik.solvelia.shop.model.MerchantInfo;
import com.norvivik.solvelia.shop.model.Shop;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ShopApi {
    /**
     * Page numbers start at 1: the first listShopDiscountMgr request sends page=1 and the next
     * sends page=2. As an interface field it is implicitly public, static and final.
     */
    final int FIRST_PAGE = 1;

    /**
     * 获取全部产品分类
     */
    @GET("/shopWs/shop/{shopId}/discountAndCoupon/categories")
    ApiResponse<List<Category>> getdiscountOrCouponClass(@Path("shopId") String shopId)
            throws ApiException;

    /**
     * 检查品牌官方未读通知消息
     */
    @GET("/bpbApi/account/{dyId}/merchants/hasNotRead")
    ApiResponse<HasNotRead> getHasNotRead(@Path("dyId") String dyId)
            throws ApiException;

    /**
     * 读取覆盖片区
     */
    @GET("/shopWs/shop/{shopId}/coverage")
    ApiResponse<List<CoverBean>> getCoverList(@Path("shopId") String shopId)
            throws ApiException;

    /**
     * 获取优惠信息
     */
    @GET("/shopWs/v2/shop/{shopId}/discount/{productId}")
    ApiResponse<Discount> getDiscount(@Path("shopId") String shopId, @Path("productId") String productId)
            throws ApiException;

    /**
     * 下架优惠信息或服务请求信息
     */
    @PUT("/shopWs/shop/{shopId}/dicount/{productOrServiceId}/offline")
    ApiResponse offlineDiscount(@Path("shopId") String shopId, @Path("productOrServiceId") String productOrServiceId)
            throws ApiException;

    /**
     * 删除优惠信息或服务请求信息
     */
    @DELETE("/shopWs/shop/{shopId}/ad/{productId}")
    ApiResponse deleteDiscount(@Path("shopId") String shopId, @Path("productId") String productId)
            throws ApiException;

    /**
     * 读取优惠及代金券列表
     */
    @GET("/shopWs/v2/discount/shop/{shopId}/manager")
    ApiResponse<List<DiscountBean>> listShopDiscountMgr(@Path("shopId") String shopId, @Query("page") int page,
                                                        @Query("pageSize") int pageSize, @Query("status") DiscountAdStatus status)
            throws ApiException;

    /**
     * 获得直营店商品优惠信息
     */
    @GET("/shopWs/shop/{shopId}/directselling/discount/{discountId}")
    ApiResponse<DirectSellingProductDiscountInfo> getDirectSellingProductDiscountInfo(@Path("shopId") String shopId, @Path("discountId") String discountId)
            throws ApiException;

    /**
     * 获取直营店商品详情信息
     */
    @GET("/bpbApi/product/{productId}/directsellingProductDetail")
    ApiResponse<DirectSellingProductDetail> getDirectSellingProductInfo(@Path("productId") String productId)
            throws ApiException;

    /**
     * 改进店铺信息
     */
    @PUT("/shopWs/v2/shop/{shopId}/improveShop")
    ApiResponse<BrandOfficial> improveShopInfo(@Path("shopId") String shopId, @Body CompletedShopInfo merchantInfo)
            throws ApiException;

    /**
     * 获取店铺信息修改（完善和店铺详情）
     */
    @GET("/shopWs/v2/shop/{shopId}/improveShop")
    ApiResponse<CompletedShopInfo> getImproveShopInfo(@Path("shopId") String shopId)
            throws ApiException;

    /**
     * 发布直营店优惠信息
     */
    @POST("/shopWs/shop/{shopId}/directselling/discount")
    ApiResponseWithMessage releaseDirectSellingProductDiscount(@Path("shopId") String shopId, @Body DirectSellingProductDiscountInfo directSellingProductDiscountInfo)
            throws ApiException;

    /**
     * 修改直营店优惠信息
     */
    @PUT("/shopWs/shop/{shopId}/directselling/discount/{discountId}")
    ApiResponseWithMessage modifyDirectSellingProductDiscount(@Path("shopId") String shopId, @Path("discountId") String discountId, @Body DirectSellingProductDiscountInfo directSellingProductDiscountInfo)
            throws ApiException;

    /**
     * 下架直营店优惠信息
     */
    @PUT("/shopWs/shop/{shopId}/directselling/discount/{discountId}/offline")
    ApiResponseWithMessage offlineDirectSellingProductDiscount(@Path("shopId") String shopId, @Path("discountId") String discountId)
            throws ApiException;

    /**
     * 删除直营店优惠信息
     */
    @DELETE("/shopWs/shop/{shopId}/directselling/discount/{discountId}")
    ApiResponseWithMessage deleteDirectSellingProductDiscount(@Path("shopId") String shopId, @Path("discountId") String discountId)
            throws ApiException;

    /**
     * 创建单品优惠券
     */
    @POST("/shopWs/v2/shop/{shopId}/singleCouponAd")
    ApiResponse releaseSignCouponAd(@Path("shopId") String shopId, @Body CouponAd couponAd)
            throws ApiException;

    /**
     * 编辑单品优惠券(已有id)
     */
    @PUT("/shopWs/v2/shop/{shopId}/singleCouponAd/{couponAdId}")
    ApiResponse editSignCouponAd(@Path("shopId") String shopId, @Path("couponAdId") String couponAdId, @Body CouponAd couponAd)
            throws ApiException;

    /**
     * 读取单品优惠券
     */
    @GET("/shopWs/v2/shop/{shopId}/singleCouponAd/{productId}")
    ApiResponse<CouponAd> getSignCouponAd(@Path("shopId") String shopId, @Path("productId") String productId)
            throws ApiException;

    /**
     * 创建全场优惠券
     */
    @POST("/shopWs/v2/shop/{shopId}/allCouponAd")
    ApiResponse releaseAllCouponAd(@Path("shopId") String shopId, @Body CouponAd couponAd)
            throws ApiException;

    /**
     * 编辑全场优惠券
     */
    @PUT("/shopWs/v2/shop/{shopId}/allCouponAd/{couponAdId}")
    ApiResponse ediAllCouponAd(@Path("shopId") String shopId, @Path("couponAdId") String couponAdId, @Body CouponAd couponAd)
            throws ApiException;

    /**
     * 读取全场优惠券
     */
    @GET("/shopWs/v2/shop/{shopId}/allCouponAd/{couponAdId}")
    ApiResponse<CouponAd> getAllCouponAd(@Path("shopId") String shopId, @Path("couponAdId") String couponAdId)
            throws ApiException;

    /**
     * 下架代金券
     */
    @PUT("/shopWs/shop/{shopId}/offlineCouponAd/{couponAdId}")
    ApiResponse offlineCouponAd(@Path("shopId") String shopId, @Path("couponAdId") String couponAdId)
            throws ApiException;

    /**
     * 删除代金券
     */
    @DELETE("/shopWs/shop/{shopId}/couponAd/{couponAdId}")
    ApiResponse deleteCouponAd(@Path("shopId") String shopId, @Path("couponAdId") String couponAdId)
            throws ApiException;

    /**
     * 创建优惠
     */
    @POST("/shopWs/v2/shop/{shopId}/discount")
    ApiResponse createDiscount(@Path("shopId") String shopId, @Body Discount discount)
            throws ApiException;

    /**
     * 编辑优惠
     */
    @PUT("/shopWs/v2/shop/{shopId}/discount/{productId}")
    ApiResponse editDiscount(@Path("shopId") String shopId, @Path("productId") String productId, @Body Discount discount)
            throws ApiException;

    /**
     * 获取店铺信息
     */
    @GET("/shopWs/v7/shop/{shopId}/summary")
    ApiResponseWithMessage<MerchSummaryInfo> getMerhInformation(@Path("shopId") String shopId)
            throws ApiException;

    /**
     * 创建店铺
     */
    @POST("/shopWs/v7/shop")
    ApiResponse<Shop> createShop(@Body MerchantInfo merchantInfo, @Query("hasContinueSave") boolean hasContinueSave)
            throws ApiException;

    /**
     * 编辑店铺
     */
    @PUT("/shopWs/v4/shop/{shopId}")
    ApiResponse editShopInfo(@Path("shopId") String shopId, @Query("hasContinueSave") boolean hasContinueSave, @Body MerchantInfo merchantInfo)
            throws ApiException;

    /**
     * 获取完整店铺信息
     */
    @GET("/shopWs/v5/shop/{shopId}")
    ApiResponse<MerchantInfo> getShopInfo(@Path("shopId") String shopId)
            throws ApiException;

}
