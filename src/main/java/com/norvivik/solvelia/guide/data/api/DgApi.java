/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method is a blocking call whose
 * annotations build the URL from path, query, form and body parameters, and the reply is read into
 * ApiResponse, ApiResponseWithMessage or ApiResponseWithTotal. Account-scoped calls take an
 * AccountId. Its toString supplies the id and throws the unauthorized ApiException when no id is
 * set, so such calls fail while the URL is built, before any request is sent. Location filters are
 * boxed Double values, and Retrofit leaves null query values out of the URL. Primitive int and
 * double parameters are always sent.
 */
package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.data.api.ApiResponse;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.data.api.ApiResponseWithTotal;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.Brand;
import com.norvivik.solvelia.guide.model.BreadVoucherDetail;
import com.norvivik.solvelia.guide.model.City;
import com.norvivik.solvelia.guide.model.Comment;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.Coupons;
import com.norvivik.solvelia.guide.model.CouponsDetail;
import com.norvivik.solvelia.guide.model.CouponsSortBy;
import com.norvivik.solvelia.guide.model.DirectSellingBean;
import com.norvivik.solvelia.guide.model.DirectSellingProductDepartment;
import com.norvivik.solvelia.guide.model.DirectSellingSortBy;
import com.norvivik.solvelia.guide.model.Food;
import com.norvivik.solvelia.guide.model.FoodCategories;
import com.norvivik.solvelia.guide.model.GiftVoucher;
import com.norvivik.solvelia.guide.model.HotCity;
import com.norvivik.solvelia.guide.model.InitDataValue;
import com.norvivik.solvelia.guide.model.MarqueeProduct;
import com.norvivik.solvelia.guide.model.Message;
import com.norvivik.solvelia.guide.model.MyOrder;
import com.norvivik.solvelia.guide.model.Order;
import com.norvivik.solvelia.guide.model.PayOrder;
import com.norvivik.solvelia.guide.model.PayOrderRequest;
import com.norvivik.solvelia.guide.model.Product;
import com.norvivik.solvelia.guide.model.ProductDepartment;
import com.norvivik.solvelia.guide.model.ProductSortBy;
import com.norvivik.solvelia.guide.model.ReceiveTicket;
import com.norvivik.solvelia.guide.model.ScreenBy;
import com.norvivik.solvelia.guide.model.ServiceDepartment;
import com.norvivik.solvelia.guide.model.ServiceSortBy;
import com.norvivik.solvelia.guide.model.Shop;
import com.norvivik.solvelia.guide.model.Statistics;
import com.norvivik.solvelia.guide.model.SubjectItem;
import com.norvivik.solvelia.guide.model.TicketConsumer;
import com.norvivik.solvelia.guide.model.TicketOrder;
import com.norvivik.solvelia.guide.model.TicketPriceConfig;
import com.norvivik.solvelia.guide.model.Voucher;
import com.norvivik.solvelia.guide.model.VoucherState;
import com.norvivik.solvelia.guide.model.VoucherUseResult;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface DgApi {

    /**
     * Page number of the first page for the paged calls below, which count pages from 1 rather
     * than 0.
     */
    int FIRST_PAGE = 1;

    /**
     * Fetches startup data; the platform marker p=android is fixed in the URL, so the method takes
     * no parameters.
     */
    @GET("/shopWs/base/initData?p=android")
    ApiResponse<List<InitDataValue>> getInitData() throws ApiException;

    @GET("/shopWs/v2/sys/hotCity")
    ApiResponse<List<HotCity>> listHotCities() throws ApiException;

    /**
     * cityId is a primitive int, so it is always sent; unlike the boxed parameters, it cannot be
     * omitted.
     */
    @GET("/shopWs/discount/ads/marquee")
    ApiResponse<List<MarqueeProduct>> listMarqueeProducts(@Query("cityId") int cityId) throws ApiException;

    /**
     * Versioned form of the two special-list calls below: the caller picks the type value, the
     * items are read as AdProduct pairs, and a null lat or lng is dropped from the URL.
     */
    @GET("/shopWs/v2/discount/activity/serviceOrProduct")
    ApiResponse<List<AdProduct>> listSpecialListServices(@Query("type") String type,
                                                         @Query("subjectId") int subjectId,
                                                         @Query("lat") Double lat,
                                                         @Query("lng") Double lng) throws ApiException;

    /**
     * Fixes type to productSpecial in the path string and returns SubjectItem entries on the
     * unversioned route; Retrofit appends subjectId after the fixed query.
     */
    @GET("/shopWs/discount/activity/serviceOrProduct?type=productSpecial")
    ApiResponse<List<SubjectItem>> listSpecialProducts(@Query("subjectId") int subjectId) throws ApiException;

    /**
     * Same as the product variant above, with type fixed to serviceSpecial.
     */
    @GET("/shopWs/discount/activity/serviceOrProduct?type=serviceSpecial")
    ApiResponse<List<SubjectItem>> listSpecialServices(@Query("subjectId") int subjectId) throws ApiException;

    /**
     * Community banners for the city; cityId is always sent.
     */
    @GET("/shopWs/discount/ads/communitiesBanner")
    ApiResponse<List<Advert>> listServiceBanners(@Query("cityId") int cityId) throws ApiException;

    /**
     * Coupons for a subject; the coordinates are optional, so passing null for both leaves
     * location out of the request.
     */
    @GET("/shopWs/discount/activity/coupons")
    ApiResponse<List<Coupons>> listSpecialCoupons(@Query("subjectId") int subjectId,
                                                  @Query("lat") Double lat,
                                                  @Query("lng") Double lng) throws ApiException;

    @GET("/shopWs/v2/adIndustryCategories")
    ApiResponse<List<ProductDepartment>> listProductDepartments() throws ApiException;

    /**
     * Paged orders of the account; an unset AccountId throws the unauthorized error while the URL
     * is built, before any request.
     */
    @GET("/shopWs/account/{accountId}/productOrders")
    ApiResponse<List<Order>> listOrders(@Path("accountId") AccountId accountId,
                                        @Query("page") int page,
                                        @Query("pageSize") int pageSize) throws ApiException;

    /**
     * Shop collections accept optional coordinates in addition to paging.
     */
    @GET("/shopWs/account/{accountId}/collect/shops")
    ApiResponse<List<Shop>> listShopCollections(@Path("accountId") AccountId accountId,
                                                @Query("lat") Double lat,
                                                @Query("lng") Double lng,
                                                @Query("page") int page,
                                                @Query("pageSize") int pageSize) throws ApiException;

    /**
     * Collecting posts to the v2 route while removal below deletes on the unversioned one; both
     * name the shop through the itemId query with type=merchant.
     */
    @POST("/shopWs/v2/account/{accountId}/collect?type=merchant")
    ApiResponse collectShop(@Path("accountId") AccountId accountId,
                            @Query("itemId") String shopId) throws ApiException;

    @DELETE("/shopWs/account/{accountId}/collect?type=merchant")
    ApiResponse removeShopCollection(@Path("accountId") AccountId accountId,
                                     @Query("itemId") String shopId) throws ApiException;

    @GET("/shopWs/account/{accountId}/collect/products")
    ApiResponse<List<Product>> listProductCollections(@Path("accountId") AccountId accountId,
                                                      @Query("page") int page,
                                                      @Query("pageSize") int pageSize) throws ApiException;

    /**
     * Product pair of the collect calls: type=product, with POST on v2 and DELETE without the
     * version segment.
     */
    @POST("/shopWs/v2/account/{accountId}/collect?type=product")
    ApiResponse collectProduct(@Path("accountId") AccountId accountId,
                               @Query("itemId") String productId) throws ApiException;

    @DELETE("/shopWs/account/{accountId}/collect?type=product")
    ApiResponse removeProductCollection(@Path("accountId") AccountId accountId,
                                        @Query("itemId") String productId) throws ApiException;

    /**
     * Service collections take a location like shop collections, unlike product collections, which
     * are paged only.
     */
    @GET("/shopWs/account/{accountId}/collect/communityService")
    ApiResponse<List<CommunityService>> listCommunityServiceCollections(@Path("accountId") AccountId accountId,
                                                                        @Query("lat") Double lat,
                                                                        @Query("lng") Double lng,
                                                                        @Query("page") int page,
                                                                        @Query("pageSize") int pageSize) throws ApiException;

    /**
     * Community-service pair of the collect calls, using type=communityService with the same split
     * between a v2 POST and an unversioned DELETE.
     */
    @POST("/shopWs/v2/account/{accountId}/collect?type=communityService")
    ApiResponse collectService(@Path("accountId") AccountId accountId,
                               @Query("itemId") String communityServiceId) throws ApiException;

    @DELETE("/shopWs/account/{accountId}/collect?type=communityService")
    ApiResponse removeServiceCollection(@Path("accountId") AccountId accountId,
                                        @Query("itemId") String communityServiceId) throws ApiException;

    /**
     * Combined share-and-collect call for products; the score in the reply is mapped by
     * CollectAndShareResponse, and the account fills the dyId path slot.
     */
    @Deprecated
    @POST("/shopWs/account/{dyId}/shareAndFav?type=product")
    ApiResponse<CollectAndShareResponse> collectAndShareProduct(@Path("dyId") AccountId dyId,
                                                                @Query("itemId") String productId) throws ApiException;

    /**
     * Merchant variant of the combined share-and-collect call, also returning a score.
     */
    @Deprecated
    @POST("/shopWs/account/{dyId}/shareAndFav?type=merchant")
    ApiResponse<CollectAndShareResponse> collectAndShareShop(@Path("dyId") AccountId dyId,
                                                             @Query("itemId") String shopId) throws ApiException;

    /**
     * Community-service variant of the combined share-and-collect call.
     */
    @Deprecated
    @POST("/shopWs/account/{dyId}/shareAndFav?type=communityService")
    ApiResponse<CollectAndShareResponse> collectAndShareService(@Path("dyId") AccountId dyId,
                                                                @Query("itemId") String communityServiceId) throws ApiException;

    /**
     * Both ids are path values, and the account part throws when unset.
     */
    @GET("/shopWs/account/{accountId}/productOrder/{productOrderId}")
    ApiResponse<Order> getOrder(@Path("accountId") AccountId accountId,
                                @Path("productOrderId") String productOrderId) throws ApiException;

    /**
     * Here the account is a query value. A null AccountId argument, such as the result of
     * nullAllowed() on an unset id, is left out of the URL. Passing the unset AccountId itself
     * throws the unauthorized error.
     */
    @GET("/shopWs/shopInfo/{shopId}/coupons/detail")
    ApiResponse<List<Coupons>> getShopCouponsList(@Path("shopId") String shopId,
                                                  @Query("dyId") AccountId dyId,
                                                  @Query("lat") Double lat,
                                                  @Query("lng") Double lng) throws ApiException;

    /**
     * Posts OrderRequest as the request body through the converter; the reply is read as a raw
     * ApiResponse with no payload type.
     */
    @POST("/shopWs/account/{accountId}/productOrder")
    ApiResponse createOrder(@Path("accountId") AccountId accountId,
                            @Body OrderRequest request) throws ApiException;

    /**
     * Main coupon listing. The three enum filters are sent as their toString text, and null
     * strings and a null cityId are left out. isDisplayShopCoupon is a primitive int and is always
     * sent.
     */
    @GET("/shopWs/v3/shop/coupons")
    ApiResponse<List<Coupons>> listCouponsList(@Query("dyId") AccountId dyId,
                                               @Query("page") int page,
                                               @Query("pageSize") int pageSize,
                                               @Query("lat") Double lat,
                                               @Query("lng") Double lng,
                                               @Query("categoryId") String categoryId,
                                               @Query("sort") CouponsSortBy sortBy,
                                               @Query("filter") ScreenBy filter,
                                               @Query("keyWord") String keyWord,
                                               @Query("cityId") Integer cityId,
                                               @Query("isDisplayShopCoupon") int isDisplayShopCoupon,
                                               @Query("adType") ProductDepartment.DiscountType discountType) throws ApiException;




    /**
     * The account sits in the path, so an unset one throws before the statistics are requested.
     */
    @GET("/shopWs/account/{dyId}/myDiscounts/statistics")
    ApiResponse<Statistics> getStatistics(@Path("dyId") AccountId dyId) throws ApiException;

    /**
     * Shop detail together with its coupons and discounts; lat and lng are optional.
     */
    @GET("/shopWs/shopInfo/{shopId}/couponAndDiscount/detail")
    ApiResponse<ShopDetail> getShopDetail(@Path("shopId") String shopId,
                                          @Query("lat") Double lat,
                                          @Query("lng") Double lng) throws ApiException;

    /**
     * Two v4 routes lead to the same ServiceDetail: this one finds the service by shop id, the
     * next by community service id.
     */
    @GET("/shopWs/v4/communityService/byShopId/{shopId}/shop/detail")
    ApiResponse<ServiceDetail> getServiceDetailByShopId(@Path("shopId") String shopId,
                                                        @Query("lat") Double lat,
                                                        @Query("lng") Double lng) throws ApiException;

    @GET("/shopWs/v4/communityService/{communityServiceId}/shop/detail")
    ApiResponse<ServiceDetail> getServiceDetail(@Path("communityServiceId") String communityServiceId,
                                                @Query("lat") Double lat,
                                                @Query("lng") Double lng) throws ApiException;

    /**
     * Product detail on the same v4 shop-detail route pattern as services, with optional
     * coordinates.
     */
    @GET("/shopWs/v4/product/{productId}/shop/detail")
    ApiResponse<ProductDetail> getProductDetail(@Path("productId") String productId,
                                                @Query("lat") Double lat,
                                                @Query("lng") Double lng) throws ApiException;

    /**
     * Shop information is keyed only by shop id; no coordinates are sent.
     */
    @GET("/shopWs/shopInfo/{shopId}/detail")
    ApiResponse<Shop> getShopInfo(@Path("shopId") String shopId) throws ApiException;

    /**
     * Advertised community services near the given coordinates, paged from FIRST_PAGE.
     */
    @GET("/shopWs/v2/ads/communityServices")
    ApiResponse<List<CommunityService>> listAdServices(@Query("lat") Double lat,
                                                       @Query("lng") Double lng,
                                                       @Query("page") int page,
                                                       @Query("pageSize") int pageSize) throws ApiException;

    /**
     * Service search: keyWord, categoryId, distance, sortBy and region are each dropped when null,
     * while page and pageSize are always sent.
     */
    @GET("/shopWs/v2/ads/communityServices/search/")
    ApiResponse<List<CommunityService>> searchServices(@Query("keyWord") String keyWord,
                                                       @Query("lat") Double lat,
                                                       @Query("lng") Double lng,
                                                       @Query("page") int page,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("categoryId") String categoryId,
                                                       @Query("distance") Integer distance,
                                                       @Query("sort") ServiceSortBy sortBy,
                                                       @Query("region") String region) throws ApiException;

    /**
     * 商品搜索
     */
    @GET("/shopWs/v2/ads/productAndService/search/")
    ApiResponse<List<AdProduct>> searchAdProducts(@Query("lat") Double lat,
                                                  @Query("lng") Double lng,
                                                  @Query("page") int page,
                                                  @Query("pageSize") int pageSize,
                                                  @Query("categoryId") String categoryId,
                                                  @Query("sort") ProductSortBy sortBy,
                                                  @Query("keyWord") String keyWord,
                                                  @Query("adType") ProductDepartment.DiscountType discountType,
                                                  @Query("cityId") int cityId) throws ApiException;

    @GET("/shopWs/communityService/categorices")
    ApiResponse<List<ServiceDepartment>> listServiceDepartments() throws ApiException;

    /**
     * Retrofit matches arguments by annotation, not position, so the query-first parameter order
     * still fills both path slots. This route and the next differ only in singleCouponDetail
     * versus allCouponDetail.
     */
    @GET("/shopWs/v2/shopInfo/{shopId}/singleCouponDetail/{couponAdId}")
    ApiResponse<CouponsDetail> getSingleCouponDetail(@Query("lat") Double lat,
                                                     @Query("lng") Double lng,
                                                     @Path("shopId") String shopId,
                                                     @Path("couponAdId") String couponAdId) throws ApiException;

    @GET("/shopWs/v2/shopInfo/{shopId}/allCouponDetail/{couponAdId}")
    ApiResponse<CouponsDetail> getAllCouponDetail(@Query("lat") Double lat,
                                                  @Query("lng") Double lng,
                                                  @Path("shopId") String shopId,
                                                  @Path("couponAdId") String couponAdId) throws ApiException;

    /**
     * Keyword coupon search without category, sort or filter options; cityId is boxed and may be
     * omitted.
     */
    @GET("/shopWs/shop/searchCoupons")
    ApiResponse<List<Coupons>> searchCouponsList(@Query("page") int page,
                                                 @Query("pageSize") int pageSize,
                                                 @Query("lat") Double lat,
                                                 @Query("lng") Double lng,
                                                 @Query("keyWord") String keyWord,
                                                 @Query("cityId") Integer cityId) throws ApiException;

    /**
     * Asks whether the shop delivers for an order of totalPrice; the primitive double is always
     * sent, and the flag comes back in HomeDeliveryResponse.
     */
    @GET("/shopWs/shopInfo/{shopId}/isDelivery")
    ApiResponse<HomeDeliveryResponse> getHomeDelivery(@Path("shopId") String shopId,
                                                      @Query("totalPrice") double totalPrice,
                                                      @Query("lat") Double lat,
                                                      @Query("lng") Double lng) throws ApiException;

    /**
     * Creates a payment for an existing order and reads the reply into ApiResponseWithMessage
     * around PayOrder, unlike the plain ApiResponse calls.
     */
    @POST("/shopWs/account/{dyId}/order/{orderId}/pay")
    ApiResponseWithMessage<PayOrder> createPayOrder(@Path("dyId") AccountId dyId,
                                                    @Path("orderId") String orderId,
                                                    @Body PayOrderRequest request) throws ApiException;

    /**
     * The account's discount vouchers, filtered by couponState sent in its string form; a null
     * state is left out.
     */
    @GET("/shopWs/v2/account/{dyId}/myDiscounts")
    ApiResponse<List<Voucher>> listMyDiscountVoucher(@Path("dyId") AccountId dyId,
                                                     @Query("couponState") VoucherState couponState,
                                                     @Query("page") int page,
                                                     @Query("pageSize") int pageSize,
                                                     @Query("lat") Double lat,
                                                     @Query("lng") Double lng) throws ApiException;

    /**
     * The account is a query value named dyId here, so a null AccountId argument drops it, while
     * an unset one throws.
     */
    @GET("/shopWs/shop/giftvoucher")
    ApiResponse<List<GiftVoucher>> listGiftVoucherList(@Query("dyId") AccountId accountId,
                                                       @Query("page") int page,
                                                       @Query("cityId") int cityId,
                                                       @Query("pageSize") int pageSize) throws ApiException;

    /**
     * Voucher card consumption records for the account, paged.
     */
    @GET("/shopWs/account/{dyId}/voucherscard/consume")
    ApiResponse<List<TicketConsumer>> listTicketConsumerList(@Path("dyId") AccountId accountId,
                                                             @Query("page") int page,
                                                             @Query("pageSize") int pageSize) throws ApiException;

    /**
     * Recharge history comes from the myOrder route and is read as MyOrder items.
     */
    @GET("/shopWs/account/{dyId}/myOrder")
    ApiResponse<List<MyOrder>> listTicketRechargeList(@Path("dyId") AccountId accountId,
                                                      @Query("page") int page,
                                                      @Query("pageSize") int pageSize) throws ApiException;

    /**
     * Selling price options for voucher cards; takes no parameters.
     */
    @GET("/shopWs/shop/vouchercard/sellingprice")
    ApiResponse<List<TicketPriceConfig>> getTicketPriceConfig() throws ApiException;

    /**
     * Messages are not tied to an account; only paging is sent.
     */
    @GET("/shopWs/discount/activity/message")
    ApiResponse<List<Message>> listMessages(@Query("page") int page,
                                            @Query("pageSize") int pageSize) throws ApiException;

    /**
     * Guess-you-like ads are mapped to AdLike; cityId is always sent, and the coordinates only
     * when non-null.
     */
    @GET("/shopWs/discount/ads/guesslike")
    ApiResponse<List<AdLike>> listAdLikes(@Query("lat") Double lat,
                                          @Query("lng") Double lng,
                                          @Query("cityId") int cityId,
                                          @Query("page") int page,
                                          @Query("pageSize") int pageSize) throws ApiException;

    /**
     * Brand and area data below are fetched by a version string; a null version is left out of the
     * URL.
     */
    @GET("/shopWs/base/lastestBrandData")
    ApiResponse<List<Brand>> getUpdateBrandData(@Query("version") String version) throws ApiException;

    @GET("/shopWs/base/latestAreaData")
    ApiResponse<List<City>> getUpdateAreaData(@Query("version") String version) throws ApiException;

    /**
     * Food search where categoryId is a primitive int and so is always sent.
     */
    @GET("/shopWs/discount/ads/foodSearch")
    ApiResponse<List<Food>> getFood(@Query("lat") Double lat,
                                    @Query("lng") Double lng,
                                    @Query("page") int page,
                                    @Query("pageSize") int pageSize,
                                    @Query("categoryId") int categoryId) throws ApiException;

    /**
     * Global keyword search that reuses the Food item type for its results.
     */
    @GET("/shopWs/discount/ads/globalSearch")
    ApiResponse<List<Food>> globalSearch(@Query("lat") Double lat,
                                         @Query("lng") Double lng,
                                         @Query("page") int page,
                                         @Query("pageSize") int pageSize,
                                         @Query("keyWord") String keyWord) throws ApiException;

    @GET("/shopWs/foodCategories")
    ApiResponse<FoodCategories> getFoodCategories() throws ApiException;

    /**
     * Account-scoped counterparts of the shop coupon detail calls: the account replaces the shop
     * in the path, so an unset account throws.
     */
    @GET("/shopWs/v2/account/{accountId}/singleCouponDetail/{couponId}")
    ApiResponse<CouponsDetail> getMySingleCouponDetail(@Query("lat") Double lat,
                                                       @Query("lng") Double lng,
                                                       @Path("accountId") AccountId accountId,
                                                       @Path("couponId") String couponId) throws ApiException;

    @GET("/shopWs/v2/account/{accountId}/allCouponDetail/{couponId}")
    ApiResponse<CouponsDetail> getMyAllCouponDetail(@Query("lat") Double lat,
                                                    @Query("lng") Double lng,
                                                    @Path("accountId") AccountId accountId,
                                                    @Path("couponId") String couponId) throws ApiException;

    /**
     * Home alert for the account; HomeAlterMessage.asMessage turns the reply into a Message.
     */
    @GET("/shopWs/discount/account/{dyId}/alterMessage")
    ApiResponse<HomeAlterMessage> alterMessages(@Path("dyId") AccountId accountId) throws ApiException;

    /**
     * Fetches the whole home screen ad payload in one call, read into HomeAd.
     */
    @GET("/shopWs/v3/discount/ads/index")
    ApiResponse<HomeAd> getHomeAd(@Query("lat") Double lat,
                                  @Query("lng") Double lng,
                                  @Query("cityId") int cityId) throws ApiException;

    @GET("/shopWs/v2/account/{dyId}/voucher/{voucherId}/breadVoucherDetail")
    ApiResponse<BreadVoucherDetail> getBreadVoucherDetail(@Path("dyId") AccountId accountId,
                                                          @Path("voucherId") String voucherId) throws ApiException;

    /**
     * Voucher use posts VoucherUseRequest as the body and reads a message-carrying reply around
     * VoucherUseResult.
     */
    @POST("/shopWs/account/{dyId}/voucher/use")
    ApiResponseWithMessage<VoucherUseResult> useVoucher(@Path("dyId") AccountId accountId,
                                                        @Body VoucherUseRequest request) throws ApiException;

    /**
     * Uses the bpbApi root rather than shopWs; both are resolved against the same base URL set on
     * the Retrofit adapter.
     */
    @GET("/bpbApi/product/category")
    ApiResponse<List<DirectSellingProductDepartment>> listDirectSellingProductDepartments() throws ApiException;

    /**
     * Direct selling search; sortWay is sent under the sort key in its string form, and cityId is
     * always sent.
     */
    @GET("/shopWs/directselling/search")
    ApiResponse<List<DirectSellingBean>> searchDirectSellingProducts(@Query("lat") Double lat,
                                                                     @Query("lng") Double lng,
                                                                     @Query("page") int page,
                                                                     @Query("pageSize") int pageSize,
                                                                     @Query("categoryId") String categoryId,
                                                                     @Query("sort") DirectSellingSortBy sortWay,
                                                                     @Query("cityId") int cityId) throws ApiException;

    /**
     * Direct selling detail keyed by the discount id, reusing DirectSellingBean from the search
     * results.
     */
    @GET("/shopWs/directselling/product/{discountId}/details")
    ApiResponse<DirectSellingBean> getDirectSellingProductDetail(@Path("discountId") String discountId,
                                                                 @Query("lat") Double lat,
                                                                 @Query("lng") Double lng) throws ApiException;

    /**
     * The comments reply uses ApiResponseWithTotal around the list.
     */
    @GET("/shopWs/shop/{shopId}/comments")
    ApiResponseWithTotal<List<Comment>> listComments(@Path("shopId") String shopId,
                                                     @Query("page") int page,
                                                     @Query("pageSize") int pageSize) throws ApiException;

    /**
     * A Comment object serves as both the request body and the reply type.
     */
    @POST("/shopWs/shop/{shopId}/account/{dyId}/comments")
    ApiResponse<Comment> addComment(@Path("shopId") String shopId,
                                    @Path("dyId") AccountId accountId,
                                    @Body Comment commentForAdd) throws ApiException;

    /**
     * Reports are form posts: the reported item's id goes in the id query, while the reason
     * travels as the content form field. The same pattern repeats for shops and services below.
     */
    @FormUrlEncoded
    @POST("/shopWs/account/{accountId}/report?type=product")
    ApiResponse reportProduct(@Path("accountId") AccountId dyId,
                                  @Query("id") String shopId,
                                  @Field("content") String reason) throws ApiException;

    @FormUrlEncoded
    @POST("/shopWs/account/{accountId}/report?type=merchant")
    ApiResponse reportShop(@Path("accountId") AccountId dyId,
                                 @Query("id") String shopId,
                                 @Field("content") String reason) throws ApiException;

    @FormUrlEncoded
    @POST("/shopWs/account/{accountId}/report?type=communityService")
    ApiResponse reportService(@Path("accountId") AccountId dyId,
                              @Query("id") String shopId,
                              @Field("content") String reason) throws ApiException;
    /**
     * PUT with only the account in the path and no body or query.
     */
    @PUT("/shopWs/account/{dyId}/updateShareByDiscount")
    ApiResponse updateUserDiscountShareState(@Path("dyId") AccountId dyId) throws ApiException;

    /**
     * Claims a coupon for the account and returns the ReceiveTicket result.
     */
    @POST("/shopWs/account/{dyId}/claimCoupon/{couponAdId}")
    ApiResponse<ReceiveTicket> receiveTicket(@Path("dyId") AccountId dyId,
                                              @Path("couponAdId") String couponId) throws ApiException;

    /**
     * Submits an order against a claimed coupon on a route below the claim path, with
     * TicketOrderRequest as the body.
     */
    @POST("/shopWs/account/{dyId}/claimCoupon/{couponAdId}/submitOrder")
    ApiResponse<TicketOrder> createTicketOrder(@Path("dyId") AccountId dyId,
                                                @Path("couponAdId") String couponId,
                                                @Body TicketOrderRequest ticketOrder) throws ApiException;

}
