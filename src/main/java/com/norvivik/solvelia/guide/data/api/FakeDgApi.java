/*
 * Answers DgApi calls with data built in memory rather than fetched over the network. Each method
 * builds new model objects, wraps them in ApiResponse or one of its total or message variants, and
 * returns them. Nothing is kept between calls, so writes such as collect, report, addComment or
 * createOrder leave later reads unchanged. Variation comes from two shared sources:
 * MockRestAdapter.calculateIsFailure draws, which flip boolean flags or shorten department lists
 * instead of throwing, and a shared Random that sizes lists and picks states. Most methods first
 * call checkNotUiThread, so callers must invoke them off the Android main thread.
 */
package com.norvivik.solvelia.guide.data.api;

import android.os.Looper;

import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.data.api.ApiResponse;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.data.api.ApiResponseWithTotal;
import com.norvivik.solvelia.common.util.DateFormats;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.Brand;
import com.norvivik.solvelia.guide.model.BreadVoucherDetail;
import com.norvivik.solvelia.guide.model.City;
import com.norvivik.solvelia.guide.model.Comment;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.CouponAndDiscount;
import com.norvivik.solvelia.guide.model.Coupons;
import com.norvivik.solvelia.guide.model.CouponsDetail;
import com.norvivik.solvelia.guide.model.CouponsSortBy;
import com.norvivik.solvelia.guide.model.DirectSellingBean;
import com.norvivik.solvelia.guide.model.DirectSellingProduct;
import com.norvivik.solvelia.guide.model.DirectSellingProductDepartment;
import com.norvivik.solvelia.guide.model.DirectSellingShop;
import com.norvivik.solvelia.guide.model.DirectSellingSortBy;
import com.norvivik.solvelia.guide.model.DiscountProduct;
import com.norvivik.solvelia.guide.model.Food;
import com.norvivik.solvelia.guide.model.FoodCategories;
import com.norvivik.solvelia.guide.model.FoodShop;
import com.norvivik.solvelia.guide.model.GiftVoucher;
import com.norvivik.solvelia.guide.model.HotCity;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.InitDataValue;
import com.norvivik.solvelia.guide.model.MarqueeProduct;
import com.norvivik.solvelia.guide.model.Message;
import com.norvivik.solvelia.guide.model.MyOrder;
import com.norvivik.solvelia.guide.model.NearbyShop;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit.MockRestAdapter;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The only state is the adapter and a Random. Each call builds a new object graph, so callers can
 * change what they get back without affecting other calls. The exceptions are lists made with
 * Arrays.asList, which are fixed-size, and with Collections.singletonList, which are immutable.
 */
public class FakeDgApi implements DgApi {

    /**
     * Source of every failure draw in this class. Each calculateIsFailure call is a separate draw,
     * so two flags set on the same object can disagree.
     */
    final MockRestAdapter mock;

    /**
     * The adapter is stored as given and no draw happens here, so the adapter's failure settings
     * at the time of each later call decide the flags.
     */
    public FakeDgApi(MockRestAdapter mockRestAdapter) {
        this.mock = mockRestAdapter;
    }

    /**
     * Shared by all methods for list sizes, random ids and state picks. It is created without a
     * seed, so two runs of the app produce different data.
     */
    private final Random random = new Random();

    @Override
    public ApiResponse updateUserDiscountShareState(@Path("dyId") AccountId accountId) throws ApiException {
        return null;
    }

    /**
     * Builds exactly pageSize shops, all with id "1" and the same text. Page and location are not
     * read. A pageSize of 0 gives an empty list, and a negative pageSize makes the ArrayList
     * constructor throw IllegalArgumentException after the thread check has passed.
     */
    @Override
    public ApiResponse<List<Shop>> listShopCollections(@Path("accountId") AccountId accountId, @Query("lat") Double latitude,
                                                       @Query("lng") Double longitude, @Query("page") int page, @Query("pageSize") int pageSize)
            throws ApiException {
        // The thread check runs before any allocation, so a main-thread call fails without
        // building anything.
        checkNotUiThread();
        List<Shop> shops = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; i++) {
            Shop shop = new Shop();
            shop.id = "1";
            shop.name = "七匹狼";
            shop.icon = null;
            shop.description = "某一商铺";
            shop.distance = 600L;
            // The ternary equals !calculateIsFailure(): a failure draw marks this one shop invalid
            // instead of failing the whole call. The draw is repeated for every shop, so validity
            // varies across the list.
            shop.valid = mock.calculateIsFailure() ? false : true;

            shops.add(shop);
        }
        return new ApiResponse<>(shops);
    }

    /**
     * Same shape as listShopCollections, but for services. Each entry gets two separate draws, so
     * valid and discounting vary independently. For example, at a 50% failure rate an entry is
     * both valid and discounting about a quarter of the time.
     */
    @Override
    public ApiResponse<List<CommunityService>> listCommunityServiceCollections(@Path("accountId") AccountId accountId,
                                                                               @Query("lat") Double latitude, @Query("lng") Double longitude, @Query("page") int page, @Query("pageSize") int pageSize)
            throws ApiException {
        checkNotUiThread();
        List<CommunityService> services = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; i++) {
            CommunityService service = new CommunityService();
            service.id = "1";
            service.name = "七匹狼";
            service.icon = null;
            service.description = "某一服务";
            service.distance = 600L;
            service.valid = mock.calculateIsFailure() ? false : true;
            service.discounting = mock.calculateIsFailure() ? false : true;

            services.add(service);
        }
        return new ApiResponse<>(services);
    }

    /**
     * Returns pageSize products with id "1", a fixed price and fixed text. Page is not read, and
     * valid and discounting are drawn separately for each product.
     */
    @Override
    public ApiResponse<List<Product>> listProductCollections(@Path("accountId") AccountId accountId, @Query("page") int page,
                                                             @Query("pageSize") int pageSize) throws ApiException {
        checkNotUiThread();
        List<Product> products = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; i++) {
            Product product = new Product();
            product.id = "1";
            product.name = "可口可乐";
            product.icon = null;
            product.price = 1.3f;
            product.description = "商品详细描述";
            product.valid = mock.calculateIsFailure() ? false : true;
            product.discounting = mock.calculateIsFailure() ? false : true;

            products.add(product);
        }
        return new ApiResponse<>(products);
    }

    /**
     * Returns pageSize orders. Each order holds a random count of identical line products, and
     * confirmed is true when its failure draw misses. Unlike getOrder, the line products here get
     * no id.
     */
    @Override
    public ApiResponse<List<Order>> listOrders(@Path("accountId") AccountId accountId, @Query("page") int page,
                                               @Query("pageSize") int pageSize) throws ApiException {
        checkNotUiThread();
        List<Order> orders = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; i++) {
            Order order = new Order();
            order.id = "1";
            order.name = "某某商铺";
            order.confirmed = !mock.calculateIsFailure();
            // nextInt(5) yields 0..4 and the +1 shifts this to 1..5, so no order is empty. A draw
            // of 0 gives one product and a draw of 4 gives five.
            int productCount = random.nextInt(5) + 1;
            List<Order.Product> products = new ArrayList<>(productCount);
            for (int k = 0; k < productCount; k++) {
                Order.Product product = new Order.Product();
                product.name = "可口可乐";
                product.price = 1.5;
                product.quantity = 2;
                product.icon = null;
                product.description = "商品详细描述";
                products.add(product);
            }
            order.products = products;
            orders.add(order);
        }
        return new ApiResponse<>(orders);
    }

    /**
     * Returns one order whose id, shop, line products and delivery block are fixed, whatever
     * orderId is passed. Only confirmed and the product count, from 1 to 5, change between calls.
     */
    @Override
    public ApiResponse<Order> getOrder(@Path("accountId") AccountId accountId, @Path("productOrderId") String orderId)
            throws ApiException {
        checkNotUiThread();
        Order order = new Order();
        order.id = "12345678";
        Shop shop = new Shop();
        shop.id = "1";
        shop.name = "某某商铺";
        shop.address = "某某地方";
        shop.linkman = "陈先生";
        order.shop = shop;
        // createAt is parsed from a fixed string through the API date format, so it matches what a
        // server response would go through.
        order.createAt = DateFormats.api().fromDatetime("2014-12-17 12:12:12", null);
        order.confirmed = !mock.calculateIsFailure();
        int productCount = random.nextInt(5) + 1;
        List<Order.Product> products = new ArrayList<>(productCount);
        for (int k = 0; k < productCount; k++) {
            Order.Product product = new Order.Product();
            product.id = "1";
            product.name = "可口可乐";
            product.price = 1.5;
            product.quantity = 2;
            product.icon = null;
            product.description = "商品详细描述";
            products.add(product);
        }
        order.products = products;
        Order.Delivery delivery = new Order.Delivery();
        delivery.recipient = "元宝君";
        delivery.address = "另一个地方";
        delivery.mobileNumber = "12313123123";
        order.delivery = delivery;

        return new ApiResponse<>(order);
    }

    /**
     * Returns three identical banners whatever cityId is. Each carries subjectId 2 and type
     * SERVICE_SPECIAL.
     */
    @Override
    public ApiResponse<List<Advert>> listServiceBanners(@Query("cityId") int cityId) throws ApiException {

        checkNotUiThread();
        List<Advert> ads = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            Advert ad = new Advert();
            ad.img = new ImageUri("http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg");

            ad.staticHtml = "http://www.baidu.com/";
            ad.title = "优惠卡功能上线了";
            ad.subTitle = "优惠卡功能上线了优惠卡功能上线了优惠卡功能上线了";
            ad.subjectId = 2;
            ad.adType = Advert.AdType.SERVICE_SPECIAL;
            ads.add(ad);
        }
        return new ApiResponse<>(ads);
    }

    /**
     * Returns six marquee entries with fixed titles. cityId is not read.
     */
    @Override
    public ApiResponse<List<MarqueeProduct>> listMarqueeProducts(@Query("cityId") int cityId) throws ApiException {
        checkNotUiThread();
        List<MarqueeProduct> list = new ArrayList<>(5);

        MarqueeProduct marquee1 = new MarqueeProduct();
        // Each id is drawn on its own: nextInt(100) gives 0..99 and +1 shifts it to 1..100, so 41
        // becomes "42". Two entries in one response can share an id, and ids change on every call.
        marquee1.id = Integer.toString(random.nextInt(100) + 1);
        marquee1.title = "可口可乐130ml原价3.3元现在只要2.1元";
        list.add(marquee1);

        MarqueeProduct marquee2 = new MarqueeProduct();
        marquee2.id = Integer.toString(random.nextInt(100) + 1);
        marquee2.title = "1.广告位，后台可以根据城市及排序配置商品广告\n最多配置5条。";
        list.add(marquee2);

        MarqueeProduct marquee3 = new MarqueeProduct();
        marquee3.id = Integer.toString(random.nextInt(100) + 1);
        marquee3.title = "2.点击走马灯广告进入该广告的商品详情";
        list.add(marquee3);

        MarqueeProduct marquee4 = new MarqueeProduct();
        marquee4.id = Integer.toString(random.nextInt(100) + 1);
        marquee4.title = "3.每闪一次间隔2秒，用户可以点击“X”关闭，关闭后\n直到下次退出APP，再进入周边优惠才会出现";
        list.add(marquee4);

        MarqueeProduct marquee5 = new MarqueeProduct();
        marquee5.id = Integer.toString(random.nextInt(100) + 1);
        marquee5.title = "4.走马灯是上下滚动";
        list.add(marquee5);

        MarqueeProduct marquee6 = new MarqueeProduct();
        marquee6.id = Integer.toString(random.nextInt(100) + 1);
        marquee6.title = "5.广告位命名：周边优惠跑马灯广告";
        list.add(marquee6);

        return new ApiResponse<>(list);
    }

    /**
     * Accepts the collect without recording it. The response is empty and listShopCollections
     * keeps returning its fixed shops, so the collect never shows up in later reads.
     */
    @Override
    public ApiResponse collectShop(@Path("accountId") AccountId accountId, @Query("itemId") String shopId)
            throws ApiException {
        checkNotUiThread();
        return new ApiResponse();
    }

    /**
     * Same as collectShop, for products: a thread check and an empty response, with nothing
     * stored.
     */
    @Override
    public ApiResponse collectProduct(@Path("accountId") AccountId accountId, @Query("itemId") String ProductId)
            throws ApiException {
        checkNotUiThread();
        return new ApiResponse();
    }

    /**
     * Same as collectShop, for services: nothing is recorded.
     */
    @Override
    public ApiResponse collectService(@Path("accountId") AccountId accountId, @Query("itemId") String serviceId)
            throws ApiException {
        checkNotUiThread();
        return new ApiResponse();
    }

    /**
     * Like the collect calls, runs only the thread check and returns an empty response. No listing
     * loses an entry afterwards.
     */
    @Override
    public ApiResponse removeShopCollection(@Path("accountId") AccountId accountId, @Query("itemId") String shopId)
            throws ApiException {
        checkNotUiThread();
        return new ApiResponse();
    }

    /**
     * Same as removeShopCollection, for products.
     */
    @Override
    public ApiResponse removeProductCollection(@Path("accountId") AccountId accountId, @Query("itemId") String ProductId)
            throws ApiException {
        checkNotUiThread();
        return new ApiResponse();
    }

    /**
     * Same as removeShopCollection, for services.
     */
    @Override
    public ApiResponse removeServiceCollection(@Path("accountId") AccountId accountId, @Query("itemId") String serviceId)
            throws ApiException {
        checkNotUiThread();
        return new ApiResponse();
    }

    /**
     * The list size depends on one failure draw. A miss gives seven departments with ids "1" to
     * "7"; a hit gives only the first two. The call never fails, so a high failure rate shows up
     * as a shorter list, not an error.
     */
    @Override
    public ApiResponse<List<ServiceDepartment>> listServiceDepartments() throws ApiException {
        checkNotUiThread();
        List<ServiceDepartment> departments = new ArrayList<>();
        // One draw per call, so the whole list is either full or short, never a mix.
        if (!mock.calculateIsFailure()) {
            departments.add(new ServiceDepartment("1", "家政服务", null));
            departments.add(new ServiceDepartment("2", "维修服务", null));
            departments.add(new ServiceDepartment("3", "课外辅导", null));
            departments.add(new ServiceDepartment("4", "干衣洗衣", null));
            departments.add(new ServiceDepartment("5", "家居装饰", null));
            departments.add(new ServiceDepartment("6", "代驾服务", null));
            departments.add(new ServiceDepartment("7", "搬运服务", null));
        } else {
            departments.add(new ServiceDepartment("1", "家政服务", null));
            departments.add(new ServiceDepartment("2", "维修服务", null));
        }
        return new ApiResponse<>(departments);
    }

    /**
     * Returns pageSize services with fixed fields. Location and page are not read. Only
     * discounting is drawn per entry; valid is not assigned here.
     */
    @Override
    public ApiResponse<List<CommunityService>> listAdServices(@Query("lat") Double latitude, @Query("lng") Double longitude,
                                                              @Query("page") int page, @Query("pageSize") int pageSize) throws ApiException {
        checkNotUiThread();
        List<CommunityService> services = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; i++) {
            CommunityService service = new CommunityService();
            service.id = "1";
            service.name = "天天洗衣";
            service.icon = null;
            service.description = "服务描述";
            service.distance = 600L;
            service.discounting = mock.calculateIsFailure() ? false : true;
            services.add(service);
        }
        return new ApiResponse<>(services);
    }

    /**
     * Builds the same entries as listAdServices. Keyword, category, distance, sort and region are
     * not read, so each search returns pageSize identical services whatever its filters are.
     */
    @Override
    public ApiResponse<List<CommunityService>> searchServices(@Query("keyWord") String keyWord, @Query("lat") Double latitude,
                                                              @Query("lng") Double longitude, @Query("page") int page, @Query("pageSize") int pageSize,
                                                              @Query("categoryId") String categoryId, @Query("distance") Integer distance,
                                                              @Query("sort") ServiceSortBy sortBy, @Query("region") String region) throws ApiException {
        checkNotUiThread();
        List<CommunityService> services = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; i++) {
            CommunityService service = new CommunityService();
            service.id = "1";
            service.name = "天天洗衣";
            service.icon = null;
            service.description = "服务描述";
            service.distance = 600L;
            service.discounting = mock.calculateIsFailure() ? false : true;
            services.add(service);
        }
        return new ApiResponse<>(services);
    }

    /**
     * Pairs one fixed shop with one fixed service in a ServiceDetail; serviceId and location are
     * ignored. Four separate draws set shop.hasProduct and the service's collected, valid and
     * discounting. The shop reports commentCount 7 but carries one comment, so code must not treat
     * the count as the list length.
     */
    @Override
    public ApiResponse<ServiceDetail> getServiceDetail(@Path("communityServiceId") String serviceId, @Query("lat") Double latitude,
                                                       @Query("lng") Double longitude) throws ApiException {
        checkNotUiThread();
        ServiceDetail serviceDetail;
        Shop shop = new Shop();
        shop.id = "1";
        shop.name = "家政无优";
        shop.icon = null;
        shop.description = "某一家政";
        // singletonList returns an immutable one-element list, so adding a phone number to tel
        // throws UnsupportedOperationException.
        shop.tel = Collections.singletonList("020-131231312");
        shop.distance = 600L;
        shop.hasProduct = mock.calculateIsFailure() ? false : true;
        shop.address = "";
        shop.commentCount = 7;
        Comment comment = new Comment();
        comment.userName = "我是小明";
        comment.content = "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                "这是评论内容这是评论内容这是评论内容这是评论内容";
        comment.rating = 4;
        comment.time = DateFormats.api().fromDatetime("2015-07-09 06:08:09", null);
        List<Comment> listComments = new ArrayList<>();
        listComments.add(comment);
        shop.comments = listComments;

        CommunityService service = new CommunityService();
        service.name = "家政服务";
        service.departmentName = "家政服务";
        service.description = "家政服务";
        service.price = 128.0;
        service.oldPrice = 128.0;
        service.collected = mock.calculateIsFailure() ? false : true;
        // Arrays.asList(null, null) gives a fixed-size list of two null images. Adding or removing
        // throws UnsupportedOperationException, and consumers must handle the null entries.
        service.images = Arrays.asList(null, null);
        service.valid = mock.calculateIsFailure() ? false : true;
        service.discounting = mock.calculateIsFailure() ? false : true;
        serviceDetail = new ServiceDetail(shop, service);
        return new ApiResponse<>(serviceDetail);
    }

    /**
     * Same data as getServiceDetail, except that the service also gets id "1". shopId and location
     * are not read, and the same four flag draws apply.
     */
    @Override
    public ApiResponse<ServiceDetail> getServiceDetailByShopId(@Path("shopId") String shopId, @Query("lat") Double latitude,
                                                               @Query("lng") Double longitude) throws ApiException {

        checkNotUiThread();
        ServiceDetail serviceDetail;
        Shop shop = new Shop();
        shop.id = "1";
        shop.name = "家政无优";
        shop.icon = null;
        shop.description = "某一家政";
        shop.tel = Collections.singletonList("020-131231312");
        shop.distance = 600L;
        shop.hasProduct = mock.calculateIsFailure() ? false : true;
        shop.address = "";
        shop.commentCount = 7;
        Comment comment = new Comment();
        comment.userName = "我是小明";
        comment.content = "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                "这是评论内容这是评论内容这是评论内容这是评论内容";
        comment.rating = 4;
        comment.time = DateFormats.api().fromDatetime("2015-07-09 06:08:09", null);
        List<Comment> listComments = new ArrayList<>();
        listComments.add(comment);
        shop.comments = listComments;

        CommunityService service = new CommunityService();
        service.id = "1";
        service.name = "家政服务";
        service.departmentName = "家政服务";
        service.description = "家政服务";
        service.price = 128.0;
        service.oldPrice = 128.0;
        service.collected = mock.calculateIsFailure() ? false : true;
        service.images = Arrays.asList(null, null);
        service.valid = mock.calculateIsFailure() ? false : true;
        service.discounting = mock.calculateIsFailure() ? false : true;
        serviceDetail = new ServiceDetail(shop, service);
        return new ApiResponse<>(serviceDetail);
    }

    /**
     * Returns 15 foods on every call, whatever page, pageSize or keyword is passed. Each food gets
     * its own shop, with distance 600, and three offers in a fixed order: two DISCOUNT entries,
     * then one COUPON entry. All three are flagged isDirectsellingProduct.
     */
    @Override
    public ApiResponse<List<Food>> globalSearch(@Query("lat") Double latitude, @Query("lng") Double longitude, @Query("page") int page,
                                                @Query("pageSize") int pageSize, @Query("keyWord") String keyWord) throws ApiException {
        List<Food> foods = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            Food food = new Food();

            FoodShop foodShop = new FoodShop();
            // Parsing a constant string just yields 600.
            foodShop.distance = Long.parseLong("600");
            foodShop.shopId = "110";
            foodShop.shopName = "店铺名称";
            foodShop.img = new ImageUri("http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg");
            food.shop = foodShop;
            List<CouponAndDiscount> couponAndDiscounts = new ArrayList<>();
            CouponAndDiscount couponAndDiscount = new CouponAndDiscount();
            couponAndDiscount.discountType = CouponAndDiscount.DiscountType.DISCOUNT;
            couponAndDiscount.title = "优惠标题1";
            couponAndDiscount.isDirectsellingProduct = true;
            couponAndDiscount.discountPriceDesc = "6.0";
            couponAndDiscounts.add(couponAndDiscount);

            CouponAndDiscount couponAndDiscount1 = new CouponAndDiscount();
            couponAndDiscount1.discountType = CouponAndDiscount.DiscountType.DISCOUNT;
            couponAndDiscount1.title = "优惠标题2";
            couponAndDiscount1.isDirectsellingProduct = true;
            couponAndDiscount1.discountPriceDesc = "7.0";
            couponAndDiscounts.add(couponAndDiscount1);

            CouponAndDiscount couponAndDiscount2 = new CouponAndDiscount();
            couponAndDiscount2.discountType = CouponAndDiscount.DiscountType.COUPON;
            couponAndDiscount2.title = "优惠标题3";
            couponAndDiscount2.isDirectsellingProduct = true;
            couponAndDiscount2.discountPriceDesc = "8.0";
            couponAndDiscounts.add(couponAndDiscount2);

            // Each food gets its own new list and offer objects, so foods in the result never
            // share offers.
            food.couponAndDiscount = couponAndDiscounts;
            foods.add(food);
        }
        return new ApiResponse<>(foods);
    }

    /**
     * Returns pageSize AdProduct pairs, each with a new shop and product that both use id "1".
     * Category, sort, keyword, adType and cityId are not read. price comes from nextPrice, so it
     * ranges from 0.1 to about 100.09, while oldPrice stays at 5.0.
     */
    @Override
    public ApiResponse<List<AdProduct>> searchAdProducts(@Query("lat") Double latitude, @Query("lng") Double longitude,
                                                         @Query("page") int page, @Query("pageSize") int pageSize, @Query("categoryId") String categoryId,
                                                         @Query("sort") ProductSortBy sortBy, @Query("keyWord") String keyWord,
                                                         @Query("adType") ProductDepartment.DiscountType adType, @Query("cityId") int cityId) throws ApiException {
        checkNotUiThread();
        List<AdProduct> products = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; i++) {
            Shop shop = new Shop();
            shop.id = "1";
            shop.name = "某某商铺";
            shop.distance = 600L;
            Product product = new Product();
            product.id = "1";
            product.name = "可口可乐";
            product.price = nextPrice();
            product.oldPrice = 5.0;
            product.discounting = mock.calculateIsFailure() ? false : true;
            products.add(new AdProduct(shop, product));
        }
        return new ApiResponse<>(products);
    }

    /**
     * Returns one fixed product detail whatever productId is. Separate draws decide
     * shop.hasService, product.discounting and product.valid, while collected is set to false. The
     * shop's tel is a fixed-size two-element list.
     */
    @Override
    public ApiResponse<ProductDetail> getProductDetail(@Path("productId") String productId, @Query("lat") Double latitude,
                                                       @Query("lng") Double longitude) throws ApiException {
        checkNotUiThread();
        ProductDetail productDetail = new ProductDetail();
        productDetail.shop = new Shop();
        productDetail.shop.id = "1";
        productDetail.shop.name = "某某商铺";
        productDetail.shop.address = "address";
        productDetail.shop.tel = Arrays.asList(new String[]{"1231123131", "123123"});
        productDetail.shop.distance = 600L;
        productDetail.shop.icon = null;
        productDetail.shop.hasService = mock.calculateIsFailure() ? false : true;

        productDetail.product = new Product();
        productDetail.product.id = "1";
        productDetail.product.price = 4;
        productDetail.product.oldPrice = 5;
        productDetail.product.collected = false;
        productDetail.product.name = "这是商品名称";
        productDetail.product.icon = null;
        productDetail.product.views = 12806;
        productDetail.product.description = "这就是商品描述";
        // images is a mutable ArrayList. The loop below fills it with three nulls, so it has size
        // 3 but holds no image, and image consumers must handle null entries.
        productDetail.product.images = new ArrayList<>();
        productDetail.product.discounting = mock.calculateIsFailure() ? false : true;
        for (int i = 0; i < 3; i++) {
            productDetail.product.images.add(null);
        }
        productDetail.product.valid = mock.calculateIsFailure() ? false : true;

        return new ApiResponse<>(productDetail);
    }

    /**
     * A miss on the single failure draw gives 25 departments in three id blocks: 1-9, 11-17 and
     * 21-29. The second and third blocks reuse the first block's names with a "1" or "2" prefix,
     * and ids 10 and 18-20 are never used. A hit gives only ids 1-3. Either way the call returns
     * normally.
     */
    @Override
    public ApiResponse<List<ProductDepartment>> listProductDepartments() throws ApiException {
        checkNotUiThread();
        List<ProductDepartment> result = new ArrayList<>();
        if (!mock.calculateIsFailure()) {
            result.add(new ProductDepartment("1", "生鲜蔬果"));
            result.add(new ProductDepartment("2", "副食品"));
            result.add(new ProductDepartment("3", "酒水饮料"));
            result.add(new ProductDepartment("4", "面包早餐"));
            result.add(new ProductDepartment("5", "小区零食"));
            result.add(new ProductDepartment("6", "日杂用品"));
            result.add(new ProductDepartment("7", "美容美发"));
            result.add(new ProductDepartment("8", "餐饮"));
            result.add(new ProductDepartment("9", "衣服鞋包"));
            result.add(new ProductDepartment("11", "1生鲜蔬果"));
            result.add(new ProductDepartment("12", "1副食品"));
            result.add(new ProductDepartment("13", "1酒水饮料"));
            result.add(new ProductDepartment("14", "1面包早餐"));
            result.add(new ProductDepartment("15", "1小区零食"));
            result.add(new ProductDepartment("16", "1日杂用品"));
            result.add(new ProductDepartment("17", "1美容美发"));
            result.add(new ProductDepartment("21", "2生鲜蔬果"));
            result.add(new ProductDepartment("22", "2副食品"));
            result.add(new ProductDepartment("23", "2酒水饮料"));
            result.add(new ProductDepartment("24", "2面包早餐"));
            result.add(new ProductDepartment("25", "2小区零食"));
            result.add(new ProductDepartment("26", "2日杂用品"));
            result.add(new ProductDepartment("27", "2美容美发"));
            result.add(new ProductDepartment("28", "2餐饮"));
            result.add(new ProductDepartment("29", "2衣服鞋包"));
        } else {
            result.add(new ProductDepartment("1", "生鲜蔬果"));
            result.add(new ProductDepartment("2", "副食品"));
            result.add(new ProductDepartment("3", "酒水饮料"));
        }
        return new ApiResponse<>(result);
    }

    /**
     * Discards the order body and returns an empty response. No order is stored, so listOrders and
     * getOrder are unaffected.
     */
    @Override
    public ApiResponse createOrder(@Path("accountId") AccountId accountId, @Body OrderRequest order) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    /**
     * Builds a shop around the requested shopId, the one input echoed back here, plus a random
     * list of 0 to 19 offers. Each offer is either a coupon or a discounted product. Its type
     * string names which of the two fields was filled, and only that field is set.
     */
    @Override
    public ApiResponse<ShopDetail> getShopDetail(@Path("shopId") String shopId, @Query("lat") Double latitude,
                                                 @Query("lng") Double longitude) throws ApiException {
        checkNotUiThread();

        ShopDetail shopDetail = new ShopDetail();
        Shop shop = new Shop();
        shop.id = shopId;
        shop.name = "某某商铺";
        shop.address = "地球上...";
        shop.tel = Arrays.asList(new String[]{"1231123131", "123123"});
        // collected and hasService come from separate draws, so a shop can be collected without
        // having services, and the reverse.
        shop.collected = !mock.calculateIsFailure();
        shop.distance = 600L;
        shop.icon = null;
        shop.description = "店铺描述";
        shop.hasService = !mock.calculateIsFailure();
        shop.commentCount = 7;
        Comment comment = new Comment();
        comment.userName = "我是小明";
        comment.content = "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                "这是评论内容这是评论内容这是评论内容这是评论内容";
        comment.rating = 4;
        comment.time = DateFormats.api().fromDatetime("2015-07-09 06:08:09", null);
        List<Comment> listComments = new ArrayList<>();
        listComments.add(comment);
        shop.comments = listComments;
        shopDetail.shop = shop;
        shopDetail.couponAndDiscounts = new ArrayList<>();
        // nextInt(20) gives 0..19, so the offer list can be empty, and consumers must handle zero
        // entries.
        int count = random.nextInt(20);
        for (int i = 0; i < count; i++) {
            ShopDetail.CouponAndDiscount couponAndDiscount = new ShopDetail.CouponAndDiscount();
            // nextInt(10) > 5 holds for 6, 7, 8 and 9, so about 40% of offers take the coupon
            // branch and 60% the discount branch. A draw of 5, for example, yields a discount.
            if (random.nextInt(10) > 5) {
                couponAndDiscount.type = "singleAndAllCoupon";
                Coupons couponSets = new Coupons();
                couponSets.couponName = "这是第" + i + "个券";
                couponSets.logoPath = "http://dsdsdf.com";
                couponSets.canReducedPrice = 2;
                couponSets.fullPrice = 20;
                couponSets.totalReceiveds = 226;
                // nextInt(6) gives 0..5. Values 0-3 map to one state each, and 4 and 5 fall to the
                // default, so NOT_RECEIVING comes from 3 of the 6 values (3, 4 and 5) and each
                // other state from one.
                int tempRandom = random.nextInt(6);
                switch (tempRandom) {
                    case 0:
                        couponSets.status = Coupons.State.HAS_RECEIVED;
                        break;
                    case 1:
                        couponSets.status = Coupons.State.HAS_ROBBED;
                        break;
                    case 2:
                        couponSets.status = Coupons.State.UNPAID;
                        break;
                    case 3:
                        couponSets.status = Coupons.State.NOT_RECEIVING;
                        break;
                    default:
                        couponSets.status = Coupons.State.NOT_RECEIVING;
                        break;
                }
                couponSets.couponDiscountPrice = 4.36;
                couponSets.isLimit = true;
                couponSets.limitTypeState = Coupons.LimitTypeState.ONCE_DAY;
                couponSets.isCanClaim = true;
                // Two more independent draws with the same 40% odds. One sets hasFreeCoupon; the
                // other gives SHOP_COUPON_AD on a hit and SINGLE_COUPON_AD otherwise.
                couponSets.hasFreeCoupon = random.nextInt(10) > 5;
                couponSets.voucherType = (random.nextInt(10) > 5) ? Coupons.VoucherType.SHOP_COUPON_AD : Coupons.VoucherType.SINGLE_COUPON_AD;
                couponSets.couponId = "20150915654678";
                couponSets.couponAdId = "201ds50915654678xx";
                couponSets.couponActivityTime = "2015-09-05 至 2015-10-05";
                couponAndDiscount.singleAndAllCoupon = couponSets;

            } else {
                // Only discountProduct is set on this branch, so the type string is how a reader
                // tells which field holds data.
                couponAndDiscount.type = "discount";
                DiscountProduct discountProduct = new DiscountProduct();
                discountProduct.name = "这是第" + i + "件商品";
                discountProduct.description = "描述信息";
                discountProduct.discountPrice = 2.00;
                discountProduct.marketPrice = 4.00;
                discountProduct.itemId = "447";
                discountProduct.logoPath = new ImageUri("http://dsdsdf.com");
                discountProduct.isDirectsellingProduct = true;
                couponAndDiscount.discountProduct = discountProduct;
            }
            shopDetail.couponAndDiscounts.add(couponAndDiscount);
        }
        return new ApiResponse<>(shopDetail);
    }

    /**
     * Returns six coupons whatever shopId, account or location is passed. The index i drives each
     * varying field: distance 300*i (0 to 1500), couponDiscountPrice i*100, marketPrice i+2 and
     * totalReceiveds 1000+i. The state cycles through the three-entry array.
     */
    @Override
    public ApiResponse<List<Coupons>> getShopCouponsList(@Path("shopId") String shopId, @Query("dyId") AccountId accountId,
                                                         @Query("lat") Double latitude,
                                                         @Query("lng") Double longitude) throws ApiException {
        List<Coupons> couponsSets = new ArrayList<>();
        Coupons.State[] states = new Coupons.State[]{Coupons.State.NOT_RECEIVING, Coupons.State.HAS_RECEIVED, Coupons.State.HAS_ROBBED};

        for (int i = 0; i < 6; i++) {
            Coupons couponSets = new Coupons();
            couponSets.distance = 300L * i;
            couponSets.couponActivityTime = "2015-09-11 11:00 至 2015-09-17 11:00";
            couponSets.couponDiscountPrice = i * 100;
            couponSets.hasFreeCoupon = true;
            couponSets.logoPath = "";
            couponSets.marketPrice = i + 2;
            couponSets.shopId = "" + i;
            couponSets.shopName = "蛋挞兑换券(广州店)" + i;
            // i % 3 walks the array, so i = 0..5 gives NOT_RECEIVING, HAS_RECEIVED, HAS_ROBBED,
            // then the same three again. For example, i = 4 gives 4 % 3 = 1, so HAS_RECEIVED.
            couponSets.status = states[i % states.length];
            couponSets.totalReceiveds = i + 1000;
            couponSets.isLimit = true;
            couponSets.limitTypeState = Coupons.LimitTypeState.LIMIT_ONE;
            couponsSets.add(couponSets);
        }
        return new ApiResponse<>(couponsSets);
    }

    /**
     * Returns a fixed shop with id "1" whatever shopId is asked for. tel is a fixed-size
     * two-element list and images an immutable one-element list.
     */
    @Override
    public ApiResponse<Shop> getShopInfo(@Path("shopId") String shopId) throws ApiException {
        checkNotUiThread();
        Shop shop = new Shop();
        shop.id = "1";
        shop.name = "某某商铺";
        shop.address = "某市某区某某路 2 号 101";
        shop.tel = Arrays.asList(new String[]{"1231123131", "123123"});
        shop.images = Collections.singletonList(new ImageUri("http://192........"));
        shop.description = "店铺描述";

        return new ApiResponse<>(shop);
    }

    /**
     * homeDelivery is the negation of one failure draw. totalPrice, shopId and location are not
     * read, so the answer does not depend on the order value.
     */
    @Override
    public ApiResponse<HomeDeliveryResponse> getHomeDelivery(@Path("shopId") String shopId, @Query("totalPrice") double totalPrice, @Query("lat") Double latitude,
                                                             @Query("lng") Double longitude) throws ApiException {
        checkNotUiThread();
        HomeDeliveryResponse homeDelivery = new HomeDeliveryResponse();
        homeDelivery.homeDelivery = !mock.calculateIsFailure();
        return new ApiResponse<>(homeDelivery);
    }

    /**
     * The report content is dropped. Only the thread check runs, and an empty response is
     * returned.
     */
    @Override
    public ApiResponse reportShop(@Path("accountId") AccountId accountId, @Query("id") String shopId, @Field("content") String content)
            throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    /**
     * Same as reportShop, for products: the content is not kept.
     */
    @Override
    public ApiResponse reportProduct(@Path("accountId") AccountId accountId, @Query("id") String productId,
                                     @Field("content") String content) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    /**
     * Same as reportShop, for services: the content is not kept.
     */
    @Override
    public ApiResponse reportService(@Path("accountId") AccountId accountId, @Query("id") String serviceId,
                                     @Field("content") String content) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    /**
     * Returns pageSize identical messages with one fixed, parsed time. page is not read, and a
     * pageSize of 0 gives an empty list.
     */
    @Override
    public ApiResponse<List<Message>> listMessages(@Query("page") int page, @Query("pageSize") int pageSize) throws ApiException {
        checkNotUiThread();
        List<Message> messages = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            Message message = new Message();
            message.imageUrl = new ImageUri("http://............./abd.jpg");
            message.title = "爱运动,助申奥.....";
            message.subTitle = "描述内容.....";
            message.contentUrl = "http://............./abc.html";
            message.time = DateFormats.api().fromDatetime("2015-09-10 10:00:00", null);
            messages.add(message);
        }
        return new ApiResponse<>(messages);
    }

    /**
     * Returns one fixed alert message for any account, with title, text, image and page address
     * set.
     */
    @Override
    public ApiResponse<HomeAlterMessage> alterMessages(@Path("dyId") AccountId accountId) throws ApiException {
        checkNotUiThread();
        HomeAlterMessage homeAlterMessage = new HomeAlterMessage();
        homeAlterMessage.tipContent = "消息内容";
        homeAlterMessage.imageUrl = new ImageUri("http://pic.nipic.com/2008-05-07/20085722191339_2.jpg");
        homeAlterMessage.staticHtml = "http://............../abd.html";
        homeAlterMessage.title = "消息";
        return new ApiResponse<>(homeAlterMessage);
    }

    /**
     * Returns a single hot city with fixed coordinates.
     */
    @Override
    public ApiResponse<List<HotCity>> listHotCities() throws ApiException {
        checkNotUiThread();
        List<HotCity> hotCities = new ArrayList<>();
        HotCity hotCity = new HotCity();
        hotCity.name = "北京";
        hotCity.latitude = 116.359332;
        hotCity.longitude = 39.947136;
        hotCities.add(hotCity);
        return new ApiResponse<>(hotCities);
    }

    /**
     * Reports a fixed score of 100 for any product and account. Nothing is recorded.
     */
    @Override
    public ApiResponse<CollectAndShareResponse> collectAndShareProduct(@Path("dyId") AccountId accountId,
                                                                       @Query("itemId") String productId) throws ApiException {
        checkNotUiThread();
        CollectAndShareResponse collectAndShareResponse = new CollectAndShareResponse();
        collectAndShareResponse.score = 100;
        return new ApiResponse<>(collectAndShareResponse);
    }

    /**
     * Same as collectAndShareProduct, for shops: a fixed score of 100.
     */
    @Override
    public ApiResponse<CollectAndShareResponse> collectAndShareShop(@Path("dyId") AccountId accountId, @Query("itemId") String shopId)
            throws ApiException {
        checkNotUiThread();
        CollectAndShareResponse collectAndShareResponse = new CollectAndShareResponse();
        collectAndShareResponse.score = 100;
        return new ApiResponse<>(collectAndShareResponse);
    }

    /**
     * Same as collectAndShareProduct, for services: a fixed score of 100.
     */
    @Override
    public ApiResponse<CollectAndShareResponse> collectAndShareService(@Path("dyId") AccountId accountId, @Query("itemId") String serviceId)
            throws ApiException {
        checkNotUiThread();
        CollectAndShareResponse collectAndShareResponse = new CollectAndShareResponse();
        collectAndShareResponse.score = 100;
        return new ApiResponse<>(collectAndShareResponse);
    }

    /**
     * Ignores the posted comment and shopId and returns a fixed comment, so the returned text
     * never matches what was submitted. listComments is not updated either.
     */
    @Override
    public ApiResponse<Comment> addComment(@Path("shopId") String shopId, @Path("dyId") AccountId accountId, @Body Comment commentRequest) throws ApiException {
        checkNotUiThread();
        Comment comment = new Comment();
        comment.userName = "我是小明N";
        comment.content = "这是第N个评论内容";
        comment.rating = 4;
        comment.time = DateFormats.api().fromDatetime("2015-07-09 06:08:09", null);
        return new ApiResponse<>(comment);
    }

    /**
     * Generates 0 to 99 comments, ignoring page and pageSize. Each comment carries its index in
     * its name and content, and its rating comes from nextInt(5), so it is 0 to 4.
     */
    @Override
    public ApiResponseWithTotal<List<Comment>> listComments(@Path("shopId") String shopId, @Query("page") int page, @Query("pageSize") int pageSize) throws ApiException {
        checkNotUiThread();
        List<Comment> listComments = new ArrayList<>();
        int count = random.nextInt(100);
        for (int i = 0; i < count; i++) {
            Comment comment = new Comment();
            comment.userName = "我是小明" + i;
            comment.content = "这是第" + i + "个评论内容";
            comment.rating = random.nextInt(5);
            comment.time = DateFormats.api().fromDatetime("2015-07-09 06:08:09", null);
            listComments.add(comment);
        }
        ApiResponseWithTotal<List<Comment>> commentsApiResponseWithTotal = new ApiResponseWithTotal<>(listComments);
        // total is set from count, which is also the loop bound, so it equals the list size in
        // every response.
        commentsApiResponseWithTotal.total = count;
        return commentsApiResponseWithTotal;
    }

    /**
     * Returns a fixed voucher detail built through setters, already in HAS_USED state with a used
     * time, whatever account or voucherId is passed.
     */
    @Override
    public ApiResponse<BreadVoucherDetail> getBreadVoucherDetail(@Path("dyId") AccountId accountId, @Path("voucherId") String voucherId) throws ApiException {
        checkNotUiThread();
        BreadVoucherDetail detail = new BreadVoucherDetail();

        detail.setVoucherCode("20151002203423");
        detail.setReceiveVoucherTime("2015 年 09 月 10 号至 2015 年 10 月 10 号");
        detail.setShopName("7-11 连锁店");
        detail.setAddress("某市某区某某路 1 号");
        detail.setMobile("13900000000");
        detail.setBusinessHours("10:00-22:00");
        detail.setStatus(BreadVoucherDetail.State.HAS_USED);
        detail.setUsedTime("2015-10-20 16:30:00");

        return new ApiResponse<>(detail);
    }

    /**
     * Reports success, with usedStatus true and a fixed used time, for any request. Unlike
     * createPayOrder, it leaves the response message unset.
     */
    @Override
    public ApiResponseWithMessage<VoucherUseResult> useVoucher(@Path("dyId") AccountId accountId, @Body VoucherUseRequest voucherUseRequest) throws ApiException {
        checkNotUiThread();
        VoucherUseResult retUseVoucher = new VoucherUseResult();
        retUseVoucher.usedStatus = true;
        retUseVoucher.usedTime = "2015-10-20 16:30:00";

        return new ApiResponseWithMessage<>(retUseVoucher);
    }

    /**
     * Returns two name/value pairs, "area" and "brand", each holding a random long as a string.
     * Each value comes from a new unseeded Random instead of the shared field. Because the values
     * are fresh on every call, code comparing them with stored versions will almost always see a
     * change.
     */
    @Override
    public ApiResponse<List<InitDataValue>> getInitData() throws ApiException {
        checkNotUiThread();

        List<InitDataValue> dbTableVersions = new ArrayList<>();
        InitDataValue city = new InitDataValue();
        city.name = "area";
        city.value = String.valueOf(new Random().nextLong());
        InitDataValue shop = new InitDataValue();
        shop.name = "brand";
        shop.value = String.valueOf(new Random().nextLong());
        dbTableVersions.add(city);
        dbTableVersions.add(shop);
        return new ApiResponse<>(dbTableVersions);
    }

    /**
     * Returns two fixed cities whatever localLatestVersion is. Both share parent id 15001, the
     * same coordinates, the same version and level 2. The first is popular with status 1; the
     * second is not popular and has status 0.
     */
    @Override
    public ApiResponse<List<City>> getUpdateAreaData(@Path("localLatestVersion") String localLatestVersion) throws ApiException {
        checkNotUiThread();

        List<City> cityList = new ArrayList<>();
        City city1 = new City();
        city1.id = 1500101;
        city1.name = "广州市";
        city1.parentid = 15001;
        city1.pinyin = "g";
        city1.isPopularCity = true;
        city1.status = 1;
        city1.latitude = 113.27051;
        city1.longitude = 23.13584;
        city1.version = 1444788489;
        city1.levelNum = 2;

        City city2 = new City();
        city2.id = 3406;
        city2.name = "佛山市";
        city2.parentid = 15001;
        city2.pinyin = "f";
        city2.isPopularCity = false;
        city2.status = 0;
        city2.latitude = 113.27051;
        city2.longitude = 23.13584;
        city2.version = 1444788489;
        city2.levelNum = 2;

        cityList.add(city1);
        cityList.add(city2);

        return new ApiResponse<>(cityList);
    }

    /**
     * Returns 10,000 brands. Brand i gets id 12+i (so 12 to 10011), the name with i appended,
     * status 1 and version 1444788489+i, so versions rise with the index and the last brand has
     * the highest.
     */
    @Override
    public ApiResponse<List<Brand>> getUpdateBrandData(@Path("localLatestVersion") String localLatestVersion) throws ApiException {
        checkNotUiThread();

        List<Brand> brandList = new ArrayList<>();
        // The long counter keeps the id and version sums in long arithmetic rather than int.
        for (long i = 0; i < 10000; i += 1) {
            Brand brand = new Brand();
            brand.id = 12 + i;
            brand.name = "三星" + i;
            brand.status = 1;
            brand.version = 1444788489 + i;

            brandList.add(brand);
        }
        return new ApiResponse<>(brandList);
    }

    /**
     * Wraps seven categories, with ids 0 to 6 in array order, as the subCategoryList of one parent
     * FoodCategories whose own id and name are not set. Each child's subCategoryList is null, so
     * the tree has exactly two levels.
     */
    @Override
    public ApiResponse<FoodCategories> getFoodCategories() throws ApiException {
        checkNotUiThread();
        String[] categories = new String[]{"快餐", "自助", "料理", "中餐", "西餐", "小吃饮料", "甜点"};
        List<FoodCategories> foodCategoriesList = new ArrayList<>();
        for (int i = 0; i < categories.length; i++) {
            FoodCategories foodCategories = new FoodCategories();
            foodCategories.id = i;
            foodCategories.name = categories[i];
            foodCategories.subCategoryList = null;
            foodCategoriesList.add(foodCategories);
        }

        FoodCategories foodCategories = new FoodCategories();
        foodCategories.subCategoryList = foodCategoriesList;
        return new ApiResponse<>(foodCategories);
    }

    /**
     * Returns 30 foods on every call, whatever page, pageSize or categoryId is passed. distance
     * 100+i and shopId i make each shop distinct, and each food carries exactly one offer.
     */
    @Override
    public ApiResponse<List<Food>> getFood(@Query("lat") Double lat, @Query("lng") Double lng, @Query("page") int page,
                                           @Query("pageSize") int pageSize, @Query("categoryId") int categoryId) throws ApiException {
        checkNotUiThread();
        List<Food> foodList = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            Food food = new Food();
            FoodShop shop = new FoodShop();
            shop.distance = 100L + i;
            shop.shopName = "流湘岁月 " + i;
            shop.shopId = "" + i;
            shop.img = new ImageUri("http://pic.nipic.com/2008-05-07/20085722191339_2.jpg");
            food.shop = shop;
            // A new offer and a new one-element list are made for each food, so foods never share
            // offer objects.
            CouponAndDiscount discount = new CouponAndDiscount();
            List<CouponAndDiscount> discountList = new ArrayList<>();
            // Every third food, where i is divisible by 3, gets a direct-selling DISCOUNT offer;
            // the rest get a non-direct COUPON. For example, i = 9 gives DISCOUNT and i = 10 gives
            // COUPON.
            if (i % 3 == 0) {
                discount.isDirectsellingProduct = true;
                discount.discountType = CouponAndDiscount.DiscountType.DISCOUNT;
                discount.discountPriceDesc = "666元";
                discount.title = "水煮鱼" + i;
            } else {
                discount.isDirectsellingProduct = false;
                discount.discountType = CouponAndDiscount.DiscountType.COUPON;
                discount.discountPriceDesc = "减99元";
                discount.title = "红烧鱼" + i;
            }
            discountList.add(discount);
            food.couponAndDiscount = discountList;
            foodList.add(food);
        }
        return new ApiResponse<>(foodList);
    }

    /**
     * Returns 0 to 99 subject items, all with id "447"; subjectId is ignored. price 23.4+i and
     * oldPrice 33.0+i keep the same 9.6 gap for each item. discounting is true when nextInt(10) is
     * 5 or more, about half the time.
     */
    @Override
    public ApiResponse<List<SubjectItem>> listSpecialServices(@Query("subjectId") int subjectId) throws ApiException {
        List<SubjectItem> communityServices = new ArrayList<>();
        int count = random.nextInt(100);
        for (int i = 0; i < count; i++) {
            SubjectItem cs = new SubjectItem();
            cs.id = "447";
            cs.icon = new ImageUri("http://img4.duitang.com/uploads/blog/201403/18/20140318120254_LXV4P.thumb.600_0.jpeg");
            cs.name = "月嫂服务" + i;
            cs.description = "服务描述服务描述服务描述" +
                    "服务描述服务描述服务描述服务描述服务描述服务描述" +
                    "服务描述服务描述服务描述服务描述服务描述服务描述" +
                    "服务描述" +
                    i;
            cs.price = 23.4 + i;
            cs.oldPrice = 33.0 + i;
            cs.discountingPrice = 2.00;
            cs.discounting = (random.nextInt(10) >= 5);
            communityServices.add(cs);
        }
        return new ApiResponse<>(communityServices);
    }

    @Override
    public ApiResponse<List<AdProduct>> listSpecialListServices(@Query("type") String type, @Query("subjectId") int subjectId, @Query("lat") Double lat,
                                                                @Query("lng") Double lng) throws ApiException {
        return null;
    }

    /**
     * Same scheme as listSpecialServices, but with id "123", product text and discountingPrice
     * 1.00. The count is again 0 to 99, so the list can be empty.
     */
    @Override
    public ApiResponse<List<SubjectItem>> listSpecialProducts(@Query("subjectId") int subjectId) throws ApiException {
        List<SubjectItem> adProducts = new ArrayList<>();
        int count = random.nextInt(100);
        for (int i = 0; i < count; i++) {
            SubjectItem cs = new SubjectItem();
            cs.id = "123";
            cs.icon = new ImageUri("http://img4.duitang.com/uploads/blog/201403/18/20140318120254_LXV4P.thumb.600_0.jpeg");
            cs.name = "某产品某产品某产品某产品某产品某产品" +
                    i;
            cs.description = "某产品描述某产品描述某产品描述某产品描述" +
                    "某产品描述某产品描述某产品描述某产品描述某产品描述" +
                    "某产品描述" +
                    i;
            cs.price = 23.4 + i;
            cs.oldPrice = 33.0 + i;
            cs.discountingPrice = 1.00;
            cs.discounting = (random.nextInt(10) >= 5);
            adProducts.add(cs);
        }
        return new ApiResponse<>(adProducts);
    }

    /**
     * Returns 0 to 99 coupons. The state and claimability follow i % 7, and voucherType alternates
     * with the parity of i. subjectId and location are not read.
     */
    @Override
    public ApiResponse<List<Coupons>> listSpecialCoupons(@Query("subjectId") int subjectId, @Query("lat") Double latitude,
                                                         @Query("lng") Double longitude) throws ApiException {
        List<Coupons> couponsSets = new ArrayList<>();
        int count = random.nextInt(100);
        for (int i = 0; i < count; i++) {
            Coupons couponSets = new Coupons();
            couponSets.couponId = "20151002203423";
            couponSets.couponCode = "N1U3T0P9K3G2X1C5";
            couponSets.couponName = "代金券名称";
            couponSets.totalReceiveds = 2000 + i;
            couponSets.shopId = "201";
            couponSets.shopName = "好邻居小卖部";
            couponSets.canReducedPrice = 2;
            couponSets.hasFreeCoupon = random.nextInt(10) > 5;

            // i % 7 maps as follows: 0 is HAS_ROBBED, 1 HAS_RECEIVED and 3 UNPAID, none of them
            // claimable; 2 and 4-6 are NOT_RECEIVING and claimable. For example, i = 10 gives 3,
            // so UNPAID, and i = 12 gives 5, so NOT_RECEIVING. isCanClaim is true exactly when the
            // state is NOT_RECEIVING.
            if (i % 7 == 0) {
                couponSets.status = Coupons.State.HAS_ROBBED;
                couponSets.isCanClaim = false;
            } else if (i % 7 == 1) {
                couponSets.status = Coupons.State.HAS_RECEIVED;
                couponSets.isCanClaim = false;
            } else if (i % 7 == 2) {
                couponSets.status = Coupons.State.NOT_RECEIVING;
                couponSets.isCanClaim = true;
            } else if (i % 7 == 3) {
                couponSets.status = Coupons.State.UNPAID;
                couponSets.isCanClaim = false;
            } else {
                couponSets.status = Coupons.State.NOT_RECEIVING;
                couponSets.isCanClaim = true;
            }

            couponSets.fullPrice = 100;
            couponSets.distance = 301L;
            couponSets.couponActivityTime = "2015-09-05 至 2015-10-05";
            couponSets.isLimit = true;
            couponSets.limitTypeState = Coupons.LimitTypeState.LIMIT_ONE;
            couponSets.address = "商铺地址";
            // Even i gives SINGLE_COUPON_AD and odd i gives SHOP_COUPON_AD, so i = 0 is a
            // single-item coupon.
            couponSets.voucherType = (i%2 == 0)? Coupons.VoucherType.SINGLE_COUPON_AD: Coupons.VoucherType.SHOP_COUPON_AD;
            couponSets.couponAdId = "1231231233";

            couponsSets.add(couponSets);
        }
        return new ApiResponse<>(couponsSets);
    }

    /**
     * Assembles the home payload from four parts: five top banners, four special ads, two nearby
     * shops and one special banner. Location and cityId are not read.
     */
    @Override
    public ApiResponse<HomeAd> getHomeAd(@Query("lat") Double latitude, @Query("lng") Double longitude,
                                         @Query("cityId") int cityId) throws ApiException {
        checkNotUiThread();
        HomeAd homeAd = new HomeAd();

        List<Advert> topAds = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Advert topAd = new Advert();
            // nextInt(2) is 0 or 1, so each top banner picks one of two image addresses with even
            // odds, independently of the others.
            int randomV = random.nextInt(2);
            if (1 == randomV) {
                topAd.img = new ImageUri("http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg");
            } else {
                topAd.img = new ImageUri("http://192.168.200.90:9005/uploadfiles/images/20150602/a48bfb9743394dfbbe111ca03752aa6720150602043035.png");
            }
            topAd.staticHtml = "http://www.baidu.com/";
            topAd.title = "抢礼品券";
            // subjectId follows the loop index, 0 to 4, so the banners differ by subject even when
            // their images match.
            topAd.subjectId = i;
            topAds.add(topAd);
        }
        homeAd.topBannerAds = topAds;

        List<Advert> specialAds = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Advert specialAd = new Advert();
            specialAd.img = new ImageUri("http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg");
            specialAd.staticHtml = "http://www.baidu.com/";
            specialAd.adType = Advert.AdType.COUPONS_SPECIAL;
            // All four special ads carry subject 3 and type COUPONS_SPECIAL, so they are
            // interchangeable apart from their position.
            specialAd.subjectId = 3;
            specialAd.title = "主标题";
            specialAd.subTitle = "副标题";
            specialAds.add(specialAd);
        }
        homeAd.specialAds = specialAds;

        List<NearbyShop> nearbyShops = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            NearbyShop nearbyShop = new NearbyShop();
            nearbyShop.logoPath = new ImageUri("http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg");
            nearbyShop.distance = 600;
            nearbyShop.shopName = "店铺名称";
            nearbyShop.description = "备注信息";
            nearbyShops.add(nearbyShop);
        }
        homeAd.nearbyShops = nearbyShops;

        Advert subjectBannerAd = new Advert();
        subjectBannerAd.img = new ImageUri("http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg");
        subjectBannerAd.staticHtml = "http://www.baidu.com/";
        subjectBannerAd.title = "上线了上线了上线了";
        subjectBannerAd.subTitle = "优惠卡功能上线了上线了上线了";
        // The single banner gets no adType and no subjectId here.
        homeAd.specialBannerAd = subjectBannerAd;

        return new ApiResponse<>(homeAd);
    }

    /**
     * Returns 0 to 99 entries, ignoring page and pageSize. communityServiceId is the index as a
     * string ("0", "1", ...), so ids are unique within one response.
     */
    @Override
    public ApiResponse<List<AdLike>> listAdLikes(@Query("lat") Double latitude, @Query("lng") Double longitude,
                                                 @Query("cityId") int cityId, @Query("page") int page, @Query("pageSize") int pageSize) throws ApiException {
        checkNotUiThread();
        List<AdLike> result = new ArrayList<>();

        int count = random.nextInt(100);
        for (int i = 0; i < count; i++) {
            AdLike adLike = new AdLike();
            adLike.communityServiceId = i + "";
            adLike.img = new ImageUri("http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg");
            adLike.title = "主标题" + i;
            adLike.subTitle = "子标题" + i;
            result.add(adLike);
        }
        return new ApiResponse<>(result);
    }

    /**
     * Returns three fixed price tiers with pay codes 1001-1003. In each tier payPrice is half of
     * surfacePrice: 5 of 10, 10 of 20 and 50 of 100.
     */
    @Override
    public ApiResponse<List<TicketPriceConfig>> getTicketPriceConfig() throws ApiException {
        checkNotUiThread();
        TicketPriceConfig ticket1 = new TicketPriceConfig();
        ticket1.payCode = 1001;
        ticket1.payPrice = 5;
        ticket1.surfacePrice = 10;
        TicketPriceConfig ticket2 = new TicketPriceConfig();
        ticket2.payCode = 1002;
        ticket2.payPrice = 10;
        ticket2.surfacePrice = 20;
        TicketPriceConfig ticket3 = new TicketPriceConfig();
        ticket3.payCode = 1003;
        ticket3.payPrice = 50;
        ticket3.surfacePrice = 100;
        List<TicketPriceConfig> ticketPriceConfigs = new ArrayList<>();
        ticketPriceConfigs.add(ticket1);
        ticketPriceConfigs.add(ticket2);
        ticketPriceConfigs.add(ticket3);

        return new ApiResponse<List<TicketPriceConfig>>(ticketPriceConfigs);
    }

    /**
     * Returns a fixed order number and a total of 0.01, whatever the request body or couponAdId
     * contains.
     */
    @Override
    public ApiResponse<TicketOrder> createTicketOrder(@Path("dyId") AccountId accountId, @Path("couponAdId") String couponAdId, @Body TicketOrderRequest order) throws ApiException {
        checkNotUiThread();
        TicketOrder ticketOrder = new TicketOrder();
        ticketOrder.orderNo = "123456789";
        ticketOrder.totalPayPrice = 0.01;

        return new ApiResponse<TicketOrder>(ticketOrder);
    }

    /**
     * Reports success with fixed order data and a fixed message on every call. The order id and
     * request body are not read.
     */
    @Override
    public ApiResponseWithMessage<PayOrder> createPayOrder(@Path("dyId") AccountId accountId, @Path("orderId") String orderId, @Body PayOrderRequest payOrderRequest) throws ApiException {
        PayOrder result = new PayOrder();
        result.payStatus = "success";
        result.orderNo = "20150905100001";
        result.totalPayPrice = 1;
        result.couponId = "20151002203423";
        result.totalNum = 1;

        // ExtraInfo is an inner class of PayOrder, so it needs an enclosing instance; result.new
        // binds it to this result.
        result.extraInfo = result.new ExtraInfo();
        // Fixed values for the payment-signing fields; none of them is computed from the order.
        result.extraInfo.prepayid = "WX1217752501201407033233368018";
        result.extraInfo.packageValue = "Sign=WXPay";
        result.extraInfo.noncestr = "K8264ILTKCH16CQ2502SI8ZNMTM67VS";
        result.extraInfo.timestamp = "1412000000";
        result.extraInfo.sign = "C380BEC2BFD727A4B6845133519F3AD6";

        ApiResponseWithMessage<PayOrder> responseWithMessage = new ApiResponseWithMessage<PayOrder>(result);
        responseWithMessage.message = "提交成功";
        return responseWithMessage;
    }

    /**
     * Builds a shop-wide coupon detail: the shop holds two images and seven comments, and the
     * coupon is NOT_USED with fullPrice 2.5, canReducedPrice 3.2 and canUseCount 1. hasFreeCoupon
     * is drawn with 40% odds, and all inputs are ignored.
     */
    @Override
    public ApiResponse<CouponsDetail> getAllCouponDetail(@Query("lat") Double latitude, @Query("lng") Double longitude
            , @Path("shopId") String shopId, @Path("couponAdId") String couponAdId) throws ApiException {
        CouponsDetail couponsDetail = new CouponsDetail();
        CouponsDetail.Shop shop = new CouponsDetail.Shop();
        shop.shopId = "1";
        shop.shopName = "家政无优";
        shop.icon = new ImageUri("");
        shop.imageDesc = "图文描述图文描述";
        List<ImageUri> list1 = new ArrayList<>();
        list1.add(new ImageUri("http://f.hiphotos.baidu.com/image/pic/item/902397dda144ad340452bc89d2a20cf430ad85ca.jpg"));
        list1.add(new ImageUri("http://e.hiphotos.baidu.com/image/pic/item/4e4a20a4462309f77cb1d6a6700e0cf3d6cad6ac.jpg"));
        shop.images = list1;
        shop.tel = "020-131231312";
        shop.distance = 600L;
        shop.address = "sssssss";
        shop.commentCount = 7;
        List<Comment> listComments = new ArrayList<>();
        // commentCount doubles as the loop bound, so exactly 7 comments are built and the count
        // matches the list length. Changing commentCount changes both.
        for (int i = 0; i < shop.commentCount; i++) {
            Comment comment = new Comment();
            comment.userName = "我是小明" + i;
            // Each comment's content starts with its index, which tells apart the seven otherwise
            // identical texts.
            comment.content = i + "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                    "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                    "这是评论内容这是评论内容这是评论内容这是评论内容";
            comment.rating = 4;
            comment.time = DateFormats.api().fromDatetime("2015-07-09 06:08:09", null);
            listComments.add(comment);
        }
        shop.comments = listComments;
        couponsDetail.shop = shop;
        Coupons couponSets = new Coupons();
        couponSets.couponId = "20151002203423";
        couponSets.couponCode = "N1U3T0P9K3G2X1C5";
        couponSets.couponName = "优惠券名称";
        couponSets.hasFreeCoupon = random.nextInt(10) > 5;
        couponSets.couponState = Coupons.CouponState.NOT_USED;
        couponSets.canReducedPrice = 3.2;
        couponSets.payPrice = 0.1;
        couponSets.fullPrice = 2.5;
        couponSets.canUseCount = 1L;
        couponSets.couponActivityTime = "2015-09-05 至 2015-10-05";
        couponSets.limitTypeState = Coupons.LimitTypeState.LIMIT_ONE;
        couponSets.totalReceiveds = 321;
        couponsDetail.coupon = couponSets;

        return new ApiResponse<>(couponsDetail);
    }

    /**
     * Single-product variant of getAllCouponDetail. The shop also gets productId and productName,
     * and the coupon is OVERDUE and carries couponDiscountPrice 3.00 instead of the fullPrice and
     * canReducedPrice pair. canUseCount is not set, and inputs are ignored.
     */
    @Override
    public ApiResponse<CouponsDetail> getSingleCouponDetail(@Query("lat") Double latitude, @Query("lng") Double longitude
            , @Path("shopId") String shopId, @Path("productId") String productId) throws ApiException {

        CouponsDetail couponsDetail = new CouponsDetail();
        CouponsDetail.Shop shop = new CouponsDetail.Shop();
        shop.shopId = "1";
        shop.shopName = "家政无优";
        shop.productId = "222";
        shop.productName = "产品名称";
        shop.icon = new ImageUri("");
        shop.imageDesc = "图文描述图文描述";
        List<ImageUri> list1 = new ArrayList<>();
        list1.add(new ImageUri("http://f.hiphotos.baidu.com/image/pic/item/902397dda144ad340452bc89d2a20cf430ad85ca.jpg"));
        list1.add(new ImageUri("http://e.hiphotos.baidu.com/image/pic/item/4e4a20a4462309f77cb1d6a6700e0cf3d6cad6ac.jpg"));
        shop.images = list1;
        shop.tel = "020-131231312";
        shop.distance = 600L;
        shop.address = "地址地址地址地址地址地址";
        shop.commentCount = 7;
        List<Comment> listComments = new ArrayList<>();
        for (int i = 0; i < shop.commentCount; i++) {
            Comment comment = new Comment();
            comment.userName = "我是小明" + i;
            comment.content = i + "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                    "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                    "这是评论内容这是评论内容这是评论内容这是评论内容";
            comment.rating = 4;
            comment.time = DateFormats.api().fromDatetime("2015-07-09 06:08:09", null);
            listComments.add(comment);
        }
        shop.comments = listComments;
        couponsDetail.shop = shop;
        Coupons couponSets = new Coupons();
        couponSets.couponId = "20151002203423";
        couponSets.couponCode = "N1U3T0P9K3G2X1C5";
        couponSets.couponName = "这是优惠券名";
        couponSets.hasFreeCoupon = random.nextInt(10) > 5;
        couponSets.couponState = Coupons.CouponState.OVERDUE;
        couponSets.couponDiscountPrice = 3.00;
        couponSets.payPrice = 0.1;
        couponSets.couponActivityTime = "2015-09-05 至 2015-10-05";
        couponSets.limitTypeState = Coupons.LimitTypeState.LIMIT_ONE;
        couponSets.totalReceiveds = 321;
        couponsDetail.coupon = couponSets;
        return new ApiResponse<>(couponsDetail);
    }

    @Override
    public ApiResponse<List<Coupons>> searchCouponsList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("lat") Double latitude,
                                                        @Query("lng") Double longitude, @Query("keyWord") String keyWord, @Query("cityId") Integer cityId) throws ApiException {
        return null;
    }

    /**
     * Same construction as getAllCouponDetail, except that fullPrice is 25.00. accountId and
     * couponId are not read.
     */
    @Override
    public ApiResponse<CouponsDetail> getMyAllCouponDetail(@Query("lat") Double latitude, @Query("lng") Double longitude
            , @Path("accountId") AccountId accountId, @Path("couponId") String couponId) throws ApiException {
        CouponsDetail couponsDetail = new CouponsDetail();
        CouponsDetail.Shop shop = new CouponsDetail.Shop();
        shop.shopId = "1";
        shop.shopName = "家政无优";
        shop.icon = new ImageUri("");
        shop.imageDesc = "图文描述图文描述";
        List<ImageUri> list1 = new ArrayList<>();
        list1.add(new ImageUri("http://f.hiphotos.baidu.com/image/pic/item/902397dda144ad340452bc89d2a20cf430ad85ca.jpg"));
        list1.add(new ImageUri("http://e.hiphotos.baidu.com/image/pic/item/4e4a20a4462309f77cb1d6a6700e0cf3d6cad6ac.jpg"));
        shop.images = list1;
        shop.tel = "020-131231312";
        shop.distance = 600L;
        shop.address = "sssssss";
        shop.commentCount = 7;
        List<Comment> listComments = new ArrayList<>();
        for (int i = 0; i < shop.commentCount; i++) {
            Comment comment = new Comment();
            comment.userName = "我是小明" + i;
            comment.content = i + "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                    "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                    "这是评论内容这是评论内容这是评论内容这是评论内容";
            comment.rating = 4;
            comment.time = DateFormats.api().fromDatetime("2015-07-09 06:08:09", null);
            listComments.add(comment);
        }
        shop.comments = listComments;
        couponsDetail.shop = shop;
        Coupons couponSets = new Coupons();
        couponSets.couponId = "20151002203423";
        couponSets.couponCode = "N1U3T0P9K3G2X1C5";
        couponSets.couponName = "优惠券名称";
        couponSets.hasFreeCoupon = random.nextInt(10) > 5;
        couponSets.couponState = Coupons.CouponState.NOT_USED;
        couponSets.canReducedPrice = 3.2;
        couponSets.payPrice = 0.1;
        couponSets.fullPrice = 25.00;
        couponSets.canUseCount = 1L;
        couponSets.couponActivityTime = "2015-09-05 至 2015-10-05";
        couponSets.limitTypeState = Coupons.LimitTypeState.LIMIT_ONE;
        couponSets.totalReceiveds = 321;
        couponsDetail.coupon = couponSets;
        return new ApiResponse<>(couponsDetail);
    }

    /**
     * Same construction as getSingleCouponDetail, including the OVERDUE state and the seven
     * comments. accountId and couponId are not read.
     */
    @Override
    public ApiResponse<CouponsDetail> getMySingleCouponDetail(@Query("lat") Double latitude, @Query("lng") Double longitude
            , @Path("accountId") AccountId accountId, @Path("couponId") String couponId) throws ApiException {
        CouponsDetail couponsDetail = new CouponsDetail();
        CouponsDetail.Shop shop = new CouponsDetail.Shop();
        shop.shopId = "1";
        shop.shopName = "家政无优";
        shop.productId = "222";
        shop.productName = "产品名称";
        shop.icon = new ImageUri("");
        shop.imageDesc = "图文描述图文描述";
        List<ImageUri> list1 = new ArrayList<>();
        list1.add(new ImageUri("http://f.hiphotos.baidu.com/image/pic/item/902397dda144ad340452bc89d2a20cf430ad85ca.jpg"));
        list1.add(new ImageUri("http://e.hiphotos.baidu.com/image/pic/item/4e4a20a4462309f77cb1d6a6700e0cf3d6cad6ac.jpg"));
        shop.images = list1;
        shop.tel = "020-131231312";
        shop.distance = 600L;
        shop.address = "地址地址地址地址地址地址";
        shop.commentCount = 7;
        List<Comment> listComments = new ArrayList<>();
        for (int i = 0; i < shop.commentCount; i++) {
            Comment comment = new Comment();
            comment.userName = "我是小明" + i;
            comment.content = i + "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                    "这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容这是评论内容" +
                    "这是评论内容这是评论内容这是评论内容这是评论内容";
            comment.rating = 4;
            comment.time = DateFormats.api().fromDatetime("2015-07-09 06:08:09", null);
            listComments.add(comment);
        }
        shop.comments = listComments;
        couponsDetail.shop = shop;
        Coupons couponSets = new Coupons();
        couponSets.couponId = "20151002203423";
        couponSets.couponCode = "N1U3T0P9K3G2X1C5";
        couponSets.couponName = "这是优惠券名";
        couponSets.hasFreeCoupon = random.nextInt(10) > 5;
        couponSets.couponState = Coupons.CouponState.OVERDUE;
        couponSets.couponDiscountPrice = 3.00;
        couponSets.payPrice = 0.1;
        couponSets.couponActivityTime = "2015-09-05 至 2015-10-05";
        couponSets.limitTypeState = Coupons.LimitTypeState.LIMIT_ONE;
        couponSets.totalReceiveds = 321;
        couponsDetail.coupon = couponSets;
        return new ApiResponse<>(couponsDetail);
    }

    /**
     * Returns sixteen records whatever paging is passed. i runs from 8 down to 5 and j from 0 to
     * 3, and each pair gives one record priced 100.00, ordered with i descending.
     */
    @Override
    public ApiResponse<List<TicketConsumer>> listTicketConsumerList(@Path("accountId") AccountId accountId, @Query("page") int page
            , @Query("pageSize") int pageSize) throws ApiException {
        checkNotUiThread();
        List<TicketConsumer> ticketConsumers = new ArrayList<>();

        for (int i = 8; i >= 5; i--) {
            for (int j = 0; j < 4; j++) {
                TicketConsumer ticketConsumer = new TicketConsumer();
                ticketConsumer.price = 100.00;
                ticketConsumer.imagePath = "";
                ticketConsumer.productName = "礼品" + i + " " + j;
                // The time string joins "0", i, "-", j and "0" before a fixed clock time. Since i
                // stays within 5..8, the first field is always two digits (05 to 08), and the
                // second is j followed by zero (00, 10, 20, 30).
                ticketConsumer.consumeTime = "0" + i + "-" + j + "0 20:30:26";
                ticketConsumers.add(ticketConsumer);
            }
        }
        return new ApiResponse<>(ticketConsumers);
    }

    /**
     * Uses the same 4x4 loop as listTicketConsumerList to produce 16 orders. totalPayPrice is
     * j+10, so 10 to 13, and orderTime is built the same way.
     */
    @Override
    public ApiResponse<List<MyOrder>> listTicketRechargeList(@Path("dyId") AccountId accountId, @Query("page") int page
            , @Query("pageSize") int pageSize) throws ApiException {
        checkNotUiThread();
        List<MyOrder> myOrders = new ArrayList<>();

        for (int i = 8; i >= 5; i--) {
            for (int j = 0; j < 4; j++) {
                MyOrder myOrder = new MyOrder();
                myOrder.shopName = "好邻居" + i + " " + j;
                myOrder.totalPayPrice = j + 10;
                myOrder.productName = "娃哈哈" + j;
                myOrder.orderTime = "0" + i + "-" + j + "0 20:30:26";
                myOrder.logoPath = new ImageUri("http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg");
                myOrders.add(myOrder);
            }
        }
        return new ApiResponse<>(myOrders);
    }

    /**
     * Answers CHARGE status with a fixed coupon id and a single price of 0.3, whatever product is
     * asked for.
     */
    @Override
    public ApiResponse<ReceiveTicket> receiveTicket(@Path("dyId") AccountId accountId, @Path("productId") String productId) throws ApiException {
        ReceiveTicket receiveTicket = new ReceiveTicket();
        receiveTicket.status = ReceiveTicket.Status.CHARGE;
        receiveTicket.couponId = "1234";
        receiveTicket.singlePrice = 0.3;
        return new ApiResponse<>(receiveTicket);
    }

    /**
     * Returns six vouchers, one per state. voucherPrice is i+8 and totalReceiveds 2000+i. Account,
     * page, city and pageSize are not read.
     */
    @Override
    public ApiResponse<List<GiftVoucher>> listGiftVoucherList(@Path("dyId") AccountId accountId,
                                                              @Query("page") int page,
                                                              @Query("cityId") int cityId,
                                                              @Query("pageSize") int pageSize) throws ApiException {
        checkNotUiThread();

        List<GiftVoucher> giftVouchers = new ArrayList<>();

        GiftVoucher.State[] status = new GiftVoucher.State[]{GiftVoucher.State.HAS_END, GiftVoucher.State.HAS_RECEIVED, GiftVoucher.State.HAS_ROBBED,
                GiftVoucher.State.NOT_START, GiftVoucher.State.NOT_RECEIVING, GiftVoucher.State.PROCESSING};

        for (int i = 0; i < 6; i++) {
            GiftVoucher giftVoucher = new GiftVoucher();
            giftVoucher.activityName = "蛋挞兑换券(广州站)" + i;
            giftVoucher.activityId = i;
            giftVoucher.couponActivityTime = "2015-09-11 11:00 至 2015-09-17 11:00";
            giftVoucher.imagePath = "";
            giftVoucher.totalReceiveds = i + 2000;
            giftVoucher.voucherName = "蛋挞兑换券" + i;
            giftVoucher.voucherPrice = i + 8;
            giftVoucher.activityDesc = "蛋挞兑换券" + i;//描述
            // i % 6 over the six-entry array gives each state exactly once, in array order; for
            // example, i = 3 gives NOT_START.
            giftVoucher.status = status[i % status.length];
            giftVouchers.add(giftVoucher);
        }
        return new ApiResponse<>(giftVouchers);
    }

    /**
     * Builds the same six coupons as getShopCouponsList: distance 300*i, discount price i*100 and
     * a state cycling through three values. Filter, sort, keyword, city, adType and paging
     * arguments are all ignored.
     */
    @Override
    public ApiResponse<List<Coupons>> listCouponsList(@Query("dyId") AccountId accountId,
                                                      @Query("page") int page,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("lat") Double latitude,
                                                      @Query("lng") Double longitude,
                                                      @Query("categoryId") String categoryId,
                                                      @Query("sort") CouponsSortBy sort,
                                                      @Query("filter") ScreenBy screenBy,
                                                      @Query("keyWord") String keyWord,
                                                      @Query("cityId") Integer cityId,
                                                      @Query("isDisplayShopCoupon") int isDisplayShopCoupon,
                                                      @Query("adType") ProductDepartment.DiscountType adType) throws ApiException {
        checkNotUiThread();
        List<Coupons> couponsSets = new ArrayList<>();
        Coupons.State[] states = new Coupons.State[]{Coupons.State.NOT_RECEIVING, Coupons.State.HAS_RECEIVED, Coupons.State.HAS_ROBBED};

        for (int i = 0; i < 6; i++) {
            Coupons couponSets = new Coupons();
            couponSets.distance = 300L * i;
            couponSets.couponActivityTime = "2015-09-11 11:00 至 2015-09-17 11:00";
            couponSets.couponDiscountPrice = i * 100;
            couponSets.hasFreeCoupon = true;
            couponSets.logoPath = "";
            couponSets.marketPrice = i + 2;
            couponSets.shopId = "" + i;
            couponSets.shopName = "蛋挞兑换券(广州店)" + i;
            couponSets.status = states[i % states.length];
            couponSets.totalReceiveds = i + 1000;
            couponSets.isLimit = true;
            couponSets.limitTypeState = Coupons.LimitTypeState.LIMIT_ONE;

            couponsSets.add(couponSets);
        }
        return new ApiResponse<>(couponsSets);
    }

    /**
     * Returns ten vouchers whatever couponState is requested, so the state filter has no effect.
     * shopId is i+201, giving "201" to "210", and voucherId appends i to a fixed prefix.
     */
    @Override
    public ApiResponse<List<Voucher>> listMyDiscountVoucher(@Path("dyId") AccountId accountId,
                                                            @Query("couponState") VoucherState couponState,
                                                            @Query("page") int page,
                                                            @Query("pageSize") int pageSize,
                                                            @Query("lat") Double lat,
                                                            @Query("lng") Double lng) throws ApiException {
        checkNotUiThread();
        List<Voucher> couponsList = new ArrayList<>();
        Voucher.Type[] types = new Voucher.Type[]{Voucher.Type.SHOP_COUPON_AD, Voucher.Type.SINGLE_COUPON_AD};
        for (int i = 0; i < 10; i++) {
            Voucher couponSets = new Voucher();

            couponSets.activityName = "抢面包" + i;
            couponSets.activityVoucherName = "代金券" + i;
            couponSets.shopId = Integer.toString(i + 201);
            couponSets.shopName = "好邻居小卖部" + i;
            couponSets.couponDiscountPrice = i;
            couponSets.voucherId = "20151002203423" + i;
            couponSets.voucherActivityTime = "2015-09-05 至 2015-10-05";
            // i % 2 alternates the two types: even i gives SHOP_COUPON_AD and odd i gives
            // SINGLE_COUPON_AD.
            couponSets.voucherType = types[i % types.length];
            couponsList.add(couponSets);
        }
        return new ApiResponse<List<Voucher>>(couponsList);
    }

    /**
     * Returns fixed counts for any account: 3 used, 4 not used and 5 overdue.
     */
    @Override
    public ApiResponse<Statistics> getStatistics(@Path("dyId") AccountId accountId) throws ApiException {
        checkNotUiThread();
        Statistics statistics = new Statistics();
        statistics.totalHasUsed = 3;
        statistics.totalNotUsed = 4;
        statistics.totalOverdue = 5;

        return new ApiResponse<Statistics>(statistics);
    }

    /**
     * Random price in hundredths. nextInt(10000) gives 0..9999, dividing by 100f gives
     * 0.00..99.99, and +0.1f shifts the range to 0.1..100.09; for example, 1234 becomes 12.34 +
     * 0.1 = 12.44. The sum is a float widened to double, so results carry float rounding error.
     */
    double nextPrice() {
        return random.nextInt(10000) / 100f + 0.1f;
    }

    /**
     * Compares the main Looper with the calling thread's Looper. myLooper returns null on a worker
     * thread without a Looper, so only the main thread matches. The unchecked
     * IllegalStateException escapes through the throws ApiException signatures without being
     * declared.
     */
    private void checkNotUiThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Should not execute network request in ui thread");
        }
    }

    /**
     * Returns pageSize pairs, each a new fixed shop and product; filters and paging are not read.
     * marketPrice 20.60 is above discountPrice 19.90 in each entry.
     */
    @Override
    public ApiResponse<List<DirectSellingBean>> searchDirectSellingProducts(@Query("lat") Double latitude, @Query("lng") Double longitude,
                                                                            @Query("page") int page, @Query("pageSize") int pageSize, @Query("categoryId") String categoryId,
                                                                            @Query("sort") DirectSellingSortBy sortBy, @Query("cityId") int cityId) throws ApiException {
        checkNotUiThread();
        List<DirectSellingBean> products = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; i++) {
            DirectSellingShop shop = new DirectSellingShop();
            shop.shopId = "1000058674";//商铺id
            shop.shopName = "某某商铺";//商铺名称
            shop.distance = 600L;//距离

            DirectSellingProduct product = new DirectSellingProduct();
            product.discountId = "10069892";//商品id
            product.name = "可口可乐";//商品名称
            product.logoPath = new ImageUri("");//商品封面图
            product.marketPrice = 20.60;//市场价
            product.discountPrice = 19.90;//折扣价
            product.hasShowMarketPrice = false;// 市场价是否显示，true显示，false不显示

            products.add(new DirectSellingBean(shop,product));
        }
        return new ApiResponse<>(products);
    }

    /**
     * Returns one fixed detail whatever discountId is; the product's own discountId is "1", not
     * the requested id. The shop's tel is a fixed-size two-element list.
     */
    @Override
    public ApiResponse<DirectSellingBean> getDirectSellingProductDetail(@Path("discountId") String discountId, @Query("lat") Double latitude, @Query("lng") Double longitude) throws ApiException {
        checkNotUiThread();
        DirectSellingBean directSellingDetail = new DirectSellingBean();

        directSellingDetail.directSellingShop  = new DirectSellingShop();
        directSellingDetail.directSellingShop.shopId = "1";//商铺id
        directSellingDetail.directSellingShop.shopName = "某某商铺";//商铺名称
        directSellingDetail.directSellingShop.address = "address";//地址
        directSellingDetail.directSellingShop.tel = Arrays.asList(new String[]{"1231123131", "123123"});//电话号码
        directSellingDetail.directSellingShop.distance = 600L;//距离
        directSellingDetail.directSellingShop.icon = null;//图标

        directSellingDetail.directSellingProduct = new DirectSellingProduct();
        directSellingDetail.directSellingProduct.discountId = "1";//商品id
        directSellingDetail.directSellingProduct.discountPrice = 4;//折扣价
        directSellingDetail.directSellingProduct.marketPrice = 5;//市场价
        directSellingDetail.directSellingProduct.name = "这是商品名称";//商品名称
        directSellingDetail.directSellingProduct.logoPath = new ImageUri("http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg");//商品封面图
        directSellingDetail.directSellingProduct.views = 12806;//浏览数
        directSellingDetail.directSellingProduct.description = "这就是商品描述";//商品描述
        directSellingDetail.directSellingProduct.hasShowMarketPrice = false;//市场价是否显示，true显示，false不显示

        directSellingDetail.directSellingProduct.images = new ArrayList<>();//图文描述
        // Three entries with the same address, so the gallery holds three identical pictures.
        for (int i = 0; i < 3; i++) {
            directSellingDetail.directSellingProduct.images.add(new ImageUri("http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg"));
        }

        return new ApiResponse<>(directSellingDetail);
    }

    /**
     * Returns twenty identical entries, all with categoryId "132" and the same name, so any lookup
     * or de-duplication by categoryId collapses them into one.
     */
    @Override
    public ApiResponse<List<DirectSellingProductDepartment>> listDirectSellingProductDepartments() throws ApiException {
        List<DirectSellingProductDepartment> productsCategoryList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            DirectSellingProductDepartment directSellingProductDepartment = new DirectSellingProductDepartment();
            directSellingProductDepartment.categoryId = "132";
            directSellingProductDepartment.categoryName = "类目1";
            productsCategoryList.add(directSellingProductDepartment);
        }
        return new ApiResponse<>(productsCategoryList);
    }

}
