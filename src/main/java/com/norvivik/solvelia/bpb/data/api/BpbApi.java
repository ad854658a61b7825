/*
 * Declares the Retrofit client for the seller-shop trading backend. It covers catalogue browsing
 * and search, merchant records, receiver addresses and delivery prices, order submission, payment,
 * cancellation, receipt confirmation and agent applications. Calls scoped to the signed-in user
 * put the AccountId into the path as dyId, while catalogue and product calls send it as a dyId
 * query instead. Responses decode into the Gson models of the model package, wrapped in
 * ApiResponse or ApiResponseWithMessage. List calls are paged by page and pageSize, counting from
 * FIRST_PAGE.
 */
package com.norvivik.solvelia.bpb.data.api;

import com.norvivik.solvelia.bpb.model.BPBApplyAgent;
import com.norvivik.solvelia.bpb.model.BPBMerchantInfo;
import com.norvivik.solvelia.bpb.model.BPBProductDetail;
import com.norvivik.solvelia.bpb.model.BpbOrderDetailsInfo;
import com.norvivik.solvelia.bpb.model.ConfirmReceipt;
import com.norvivik.solvelia.bpb.model.CreateAddressResult;
import com.norvivik.solvelia.bpb.model.DefaultReceiverAddress;
import com.norvivik.solvelia.bpb.model.DeliveryMethod;
import com.norvivik.solvelia.bpb.model.DirectSelling;
import com.norvivik.solvelia.bpb.model.InfoPercent;
import com.norvivik.solvelia.bpb.model.MakeSureOrder;
import com.norvivik.solvelia.bpb.model.Merchant;
import com.norvivik.solvelia.bpb.model.Order;
import com.norvivik.solvelia.bpb.model.OrderResult;
import com.norvivik.solvelia.bpb.model.OrderStatus;
import com.norvivik.solvelia.bpb.model.PayOrder;
import com.norvivik.solvelia.bpb.model.ProductsCategory;
import com.norvivik.solvelia.bpb.model.ProductsInfo;
import com.norvivik.solvelia.bpb.model.Receiver;
import com.norvivik.solvelia.bpb.model.SellerShopDetail;
import com.norvivik.solvelia.bpb.model.SellerShopProduct;
import com.norvivik.solvelia.bpb.model.SkuTree;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.data.api.ApiResponse;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface BpbApi {
    /**
     * Page numbers in this interface count from this value, so a first load sends page=1 and the
     * next one page=2 with the same pageSize. The int is sent exactly as written, so nothing here
     * turns 0 into the first page.
     */
    int FIRST_PAGE = 1;

    //获取商家美店商品列表
    @GET("/bpbApi/seller/{sellerShopId}/products")
    ApiResponse<List<SellerShopProduct>> getSellerShopProducts(@Path("sellerShopId") String sellerShopId, @Query("dyId") AccountId id, @Query("page") int page, @Query("pageSize") int pageSize) throws ApiException;
    //获取商家美店信息
    @GET("/bpbApi/seller/{sellerShopId}")
    ApiResponse<SellerShopDetail> getSellerShopDetail(@Path("sellerShopId") String sellerShopId) throws ApiException;
    //获取美店商品信息
    @GET("/bpbApi/seller/{sellerShopId}/product/{productId}")
    ApiResponse<BPBProductDetail> getBPBProductDetail(@Path("sellerShopId") String sellerShopId, @Path("productId") String productId, @Query("dyId") AccountId id) throws ApiException;
    //获取直销商品列表
    @GET("/bpbApi/product/directsellingProduct")
    ApiResponse<List<DirectSelling>> getDirectSellingProducts(@Query("page") int page, @Query("pageSize") int pageSize) throws ApiException;
    //获取商品类目
    @GET("/bpbApi/product/category")
    ApiResponse<List<ProductsCategory>> getProductsCategory() throws ApiException;
    //按照类目获取商品列表
    @GET("/bpbApi/product/category/search")
    ApiResponse<List<ProductsInfo>> getProductsList(@Query("categoryId") String categoryId, @Query("dyId") AccountId id, @Query("sort") String sort, @Query("page") int page, @Query("pageSize") int pageSize) throws ApiException;
    //搜索商品
    @GET("/bpbApi/product/search")
    ApiResponse<List<ProductsInfo>> getSearchList(@Query("name") String name, @Query("dyId") AccountId id, @Query("sort") String sort, @Query("page") int page, @Query("pageSize") int pageSize) throws ApiException;
    //获取商家信息
    @GET("/bpbApi/account/{dyId}/merchants")
    ApiResponse<List<Merchant>> getMerchantsInfo(@Path("dyId") AccountId dyId, @Query("page") int page, @Query("pageSize") int pageSize, @Query("status") String status) throws ApiException;
    //商家详细信息
    @GET("/bpbApi/account/{dyId}/merchants/{merchantId}")
    ApiResponse<BPBMerchantInfo> getBPBMerchantInfo(@Path("dyId") AccountId dyId, @Path("merchantId") String merchantId) throws ApiException;
    //获取默认收货地址和物流方式
    @GET("/bpbApi/defaultReceiverAddressAndDeliveryMethod")
    ApiResponse<DefaultReceiverAddress> getDefaultReceiverAddress(@Query("shopId") String shopId, @Query("dyId") AccountId id, @Query("amount") int amout, @Query("productId") String productId) throws ApiException;
    //获取收货地址列表
    @GET("/bpbApi/account/{dyId}/receiverAddress")
    ApiResponse<List<Receiver>> getReceiverAddressList(@Path("dyId") AccountId id) throws ApiException;
    //获取指定收货地址
    @GET("/bpbApi/account/{dyId}/receiverAddress/{receiverId}")
    ApiResponse<Receiver> getSpecialReceiverAddress(@Path("dyId") AccountId id, @Path("receiverId") String receiverId) throws ApiException;
    //获取物流方式
    @GET("/bpbApi/deliveryPrice")
    ApiResponse<List<DeliveryMethod>> getDeliveryPrice(@Query("shopId") String shopId, @Query("receiverId") String reveiverId, @Query("amount") int amount, @Query("productId") String productId) throws ApiException;
    //创建订单
    @POST("/bpbApi/account/{dyId}/order/submit")
    ApiResponseWithMessage<OrderResult> makeSureOrder(@Path("dyId") AccountId dyId, @Body MakeSureOrder orderIndo) throws ApiException;
    //创建收货地址
    @POST("/bpbApi/account/{dyId}/receiverAddress")
    ApiResponseWithMessage<CreateAddressResult> createReceiverAddress(@Path("dyId") AccountId dyId, @Body Receiver address) throws ApiException;
    //修改收货地址
    @PUT("/bpbApi/account/{dyId}/receiverAddress/{receiverAddressId}")
    ApiResponseWithMessage modifyReceiverAddress(@Path("dyId") AccountId dyId, @Path("receiverAddressId") String receiverId, @Body Receiver address) throws ApiException;
    //删除收货地址
    @DELETE("/bpbApi/account/{dyId}/receiverAddress/{receiverAddressId}")
    ApiResponseWithMessage deleteReceiverAddress(@Path("dyId") AccountId dyId, @Path("receiverAddressId") String receiverId) throws ApiException;
    //获取商家信息
    @GET("/shopWs/v6/shop/{shopId}/summary")
    ApiResponse<InfoPercent> getMerhInformation(@Path("shopId") String shopId) throws ApiException;
    //获取商品属性
    @GET("/bpbApi/product/{productId}/sku")
    ApiResponse<SkuTree> getProductProperty(@Path("productId") String productId) throws ApiException;
    //获取订单列表
    @GET("/bpbApi/account/{dyId}/orders")
    ApiResponse<List<Order>> getOrderListByStatus(@Path("dyId") AccountId dyId, @Query("status") OrderStatus status, @Query("page") int page, @Query("pageSize") int pageSize) throws ApiException;
    //获取订单详情
    @GET("/bpbApi/account/{dyId}/order/{orderId}")
    ApiResponse<BpbOrderDetailsInfo> getOrderDetails(@Path("dyId") AccountId dyId, @Path("orderId") String orderId) throws ApiException;
    //获取售后进度订单详情
    @GET("/bpbApi/account/{dyId}/order/{orderId}/afterSell")
    ApiResponse<BpbOrderDetailsInfo> getOrderDetailsAfterSell(@Path("dyId") AccountId dyId, @Path("orderId") String orderId) throws ApiException;

    //支付
    @POST("/bpbApi/account/{dyId}/order/{orderId}/pay")
    ApiResponseWithMessage<PayOrder> payForOrder(@Path("dyId") AccountId dyId, @Path("orderId") String orderId, @Query("payType") String payType) throws ApiException;

    //取消订单
    @PUT("/bpbApi/account/{dyId}/order/{orderId}/cancel")
    ApiResponseWithMessage cancelOrder(@Path("dyId") AccountId dyId, @Path("orderId") String orderId) throws ApiException;

    //申请代理
    @POST("/bpbApi/account/{dyId}/applyAgent")
    ApiResponseWithMessage<BPBApplyAgent> applyProductAgent(@Path("dyId") AccountId dyId, @Query("productId") String productId, @Query("merchantId") String merchantId) throws ApiException;

    //准备确认收货
    @GET("/bpbApi/account/{dyId}/order/{orderId}/perpareConfirm")
    ApiResponse<List<ConfirmReceipt>> getPerpareConfirm(@Path("dyId") AccountId dyId, @Path("orderId") String orderId) throws ApiException;

    //确认收货
    @PUT("/bpbApi/account/{dyId}/order/{orderId}/confirm")
    ApiResponseWithMessage confirmReceipt(@Path("dyId") AccountId dyId, @Path("orderId") String orderId) throws ApiException;
}
