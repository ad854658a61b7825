/*
 * Implements DgApi entirely in memory, building each response from fixed field values instead of
 * making any network request. Every endpoint method first calls checkNotUiThread, so callers must
 * invoke it off the Android main thread. Two sources of variation feed the results: the
 * MockRestAdapter's calculateIsFailure, whose draws flip boolean flags or pick a shorter
 * department list, and a shared Random for item counts, ids and prices. Most arguments are
 * ignored: pageSize sets the length of the paged lists, and getShopDetail echoes shopId.
 */
package com.norvivik.solvelia.guide.data.api;

import android.os.Looper;

import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.HotCity;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.Order;
import com.norvivik.solvelia.guide.model.Product;
import com.norvivik.solvelia.guide.model.ProductDepartment;
import com.norvivik.solvelia.guide.model.ProductSortBy;
import com.norvivik.solvelia.guide.model.ServiceDepartment;
import com.norvivik.solvelia.guide.model.ServiceSortBy;
import com.norvivik.solvelia.guide.model.Shop;
import com.norvivik.solvelia.guide.util.DateFormats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit.MockRestAdapter;

public class MockDgApi implements DgApi {

    /**
     * Used only through calculateIsFailure. Each call makes a separate draw, so several flags set
     * on one object can disagree with each other.
     */
    final MockRestAdapter mock;
    /**
     * Shared by every method on this instance for counts, ids and prices; results therefore differ
     * from call to call.
     */
    private final Random random = new Random();

    public MockDgApi(MockRestAdapter mock) {
        this.mock = mock;
    }

    /**
     * nextInt(10000) yields 0..9999, dividing by 100f gives 0.00..99.99, and adding 0.1f shifts
     * the range to 0.10..100.09. For example, 1234 becomes 12.34f + 0.1f, about 12.44. The sum is
     * computed in float and only then widened to double, so the result carries float rounding
     * rather than an exact two-decimal value.
     */
    double nextPrice() {
        return random.nextInt(10000) / 100f + 0.1f;
    }

    @Override
    public ApiResponse<List<Shop>> listShopCollections(AccountId accountId, Double latitude, Double longitude, int page, int pageSize) throws ApiException {
        // The thread check comes before any object is built, so a call from the main thread fails
        // without doing any work.
        checkNotUiThread();
        // pageSize is both the capacity and the loop bound. Zero returns an empty list, while a
        // negative value makes the ArrayList constructor throw IllegalArgumentException. The page,
        // accountId and location arguments have no effect.
        List<Shop> list = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; ++i) {
            Shop shop = new Shop();
            shop.id = "1";
            shop.name = "七匹狼";
            shop.icon = null;
            shop.description = "某一商铺";
            shop.distance = 600L;
            // Drawn separately for each shop, so one page can mix valid and invalid entries even
            // though every entry shares id "1".
            shop.valid = !mock.calculateIsFailure();
            list.add(shop);
        }
        return new ApiResponse<>(list);
    }

    @Override
    public ApiResponse<List<CommunityService>> listCommunityServiceCollections(AccountId accountId, Double latitude, Double longitude, int page, int pageSize) throws ApiException {
        checkNotUiThread();
        List<CommunityService> list = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; ++i) {
            CommunityService service = new CommunityService();
            service.id = "1";
            service.name = "七匹狼";
            service.icon = null;
            service.description = "某一服务";
            service.distance = 600L;
            service.valid = !mock.calculateIsFailure();
            list.add(service);
        }
        return new ApiResponse<>(list);
    }

    @Override
    public ApiResponse<List<Product>> listProductCollections(AccountId accountId, int page, int pageSize) throws ApiException {
        checkNotUiThread();
        List<Product> list = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; ++i) {
            Product product  = new Product();
            product.id = "1";
            product.name = "可口可乐";
            product.icon = null;
            product.price = 1.3f;
            product.description = "商品详细描述";
            product.valid = !mock.calculateIsFailure();
            list.add(product);
        }
        return new ApiResponse<>(list);
    }

    @Override
    public ApiResponse<List<Order>> listOrders(AccountId accountId, int page, int pageSize) throws ApiException {
        checkNotUiThread();
        List<Order> list = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; ++i) {
            Order order = new Order();
            order.id = "1";
            order.name = "某某商铺";
            order.confirmed = !mock.calculateIsFailure();

            // nextInt(5) returns 0..4, so each order gets 1..5 products and never an empty product
            // list. The items here have no id, unlike the ones built in getOrder.
            int productCount = random.nextInt(5) + 1;
            List<Order.Product> productList = new ArrayList<>(productCount);
            for (int j = 0; j < productCount; ++j) {
                Order.Product product = new Order.Product();
                product.name = "可口可乐";
                product.price = 1.5f;
                product.quantity = 2;
                product.icon = null;
                product.description = "商品详细描述";
                productList.add(product);
            }
            order.products = productList;
            list.add(order);
        }
        return new ApiResponse<>(list);
    }

    @Override
    public ApiResponse<Order> getOrder(AccountId accountId, String orderId) throws ApiException {
        checkNotUiThread();

        Order order = new Order();
        order.id = "12345678";
        Shop shop = new Shop();
        shop.id = "1";
        shop.name = "某某商铺";
        shop.address = "某某地方";
        shop.linkman = "陈先生";
        order.shop = shop;
        // The creation time is parsed from a fixed string through DateFormats.api(), so every
        // order carries the same timestamp.
        order.createAt = DateFormats.api().fromDatetime("2014-12-17 12:12:12", null);
        order.confirmed = !mock.calculateIsFailure();

        int productCount = random.nextInt(5) + 1;
        List<Order.Product> productList = new ArrayList<>(productCount);
        for (int j = 0; j < productCount; ++j) {
            Order.Product product = new Order.Product();
            product.id = "1";
            product.name = "可口可乐";
            product.price = 1.5f;
            product.quantity = 2;
            product.icon = null;
            product.description = "商品详细描述";
            productList.add(product);
        }
        order.products = productList;

        Order.Delivery delivery = new Order.Delivery();
        delivery.recipient = "元宝君";
        delivery.address = "另一个地方";
        delivery.mobileNumber = "12313123123";
        order.delivery = delivery;
        return new ApiResponse<>(order);
    }

    @Override
    public ApiResponse collectShop(AccountId accountId, String shopId) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    @Override
    public ApiResponse collectProduct(AccountId accountId, String ProductId) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    @Override
    public ApiResponse collectService(AccountId accountId, String serviceId) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    @Override
    public ApiResponse removeShopCollection(AccountId accountId, String shopId) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    @Override
    public ApiResponse removeProductCollection(AccountId accountId, String ProductId) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    @Override
    public ApiResponse removeServiceCollection(AccountId accountId, String serviceId) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    @Override
    public ApiResponse<List<ServiceDepartment>> listServiceDepartments() throws ApiException {
        checkNotUiThread();
        List<ServiceDepartment> list = new ArrayList<>();
        if (!mock.calculateIsFailure()) {
            list.add(new ServiceDepartment("1", "家政服务", null));
            list.add(new ServiceDepartment("2", "维修服务", null));
            list.add(new ServiceDepartment("3", "课外辅导", null));
            list.add(new ServiceDepartment("4", "干衣洗衣", null));
            list.add(new ServiceDepartment("5", "家居装饰", null));
            list.add(new ServiceDepartment("6", "代驾服务", null));
            list.add(new ServiceDepartment("7", "搬运服务", null));
        } else {
            list.add(new ServiceDepartment("1", "家政服务", null));
            list.add(new ServiceDepartment("2", "维修服务", null));
        }
        return new ApiResponse<>(list);
    }

    @Override
    public ApiResponse<List<CommunityService>> listAdServices(Double latitude, Double longitude, int page, int pageSize) throws ApiException {
        checkNotUiThread();
        List<CommunityService> list = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; ++i) {
            CommunityService service = new CommunityService();
            service.id = "1";
            service.name = "天天洗衣";
            service.icon = null;
            service.description = "服务描述";
            service.distance = 600L;
            list.add(service);
        }
        return new ApiResponse<>(list);
    }

    @Override
    public ApiResponse<List<CommunityService>> searchServices(String keyword, Double latitude, Double longitude, int page, int pageSize, String departmentId, Integer distance, ServiceSortBy sortBy, String regionId) throws ApiException {
        checkNotUiThread();
        List<CommunityService> list = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; ++i) {
            CommunityService service = new CommunityService();
            service.id = "1";
            service.name = "天天洗衣";
            service.icon = null;
            service.description = "服务描述";
            service.distance = 600L;
            list.add(service);
        }
        return new ApiResponse<>(list);
    }

    @Override
    public ApiResponse<ServiceDetail> getServiceDetail(String serviceId, Double latitude, Double longitude) throws ApiException {
        checkNotUiThread();
        Shop shop = new Shop();
        shop.id = "1";
        shop.name = "家政无优";
        shop.icon = null;
        shop.description = "某一家政";
        shop.tel = Collections.singletonList("020-131231312");
        shop.distance = 600L;
        shop.hasProduct = !mock.calculateIsFailure();
        shop.address = "";
        CommunityService service = new CommunityService();
        service.name = "家政服务";
        service.departmentName = "家政服务";
        service.description = "家政服务";
        service.price = 128.0;
        service.collected = !mock.calculateIsFailure();
        service.images = Arrays.asList(null, null);
        service.valid = !mock.calculateIsFailure();

        return new ApiResponse<>(new ServiceDetail(shop, service));
    }

    @Override
    public ApiResponse<ServiceDetail> getServiceDetailByShopId(String shopId, Double latitude, Double longitude) throws ApiException {
        checkNotUiThread();
        Shop shop = new Shop();
        shop.id = "1";
        shop.name = "家政无优";
        shop.icon = null;
        shop.description = "某一家政";
        shop.tel = Collections.singletonList("020-131231312");
        shop.distance = 600L;
        shop.hasProduct = !mock.calculateIsFailure();
        shop.address = "";
        CommunityService service = new CommunityService();
        service.id = "1";
        service.name = "家政服务";
        service.departmentName = "家政服务";
        service.description = "家政服务";
        service.price = 128.0;
        service.collected = !mock.calculateIsFailure();
        service.images = Arrays.asList(null, null);
        service.valid = !mock.calculateIsFailure();

        return new ApiResponse<>(new ServiceDetail(shop, service));
    }

    @Override
    public ApiResponse<List<AdProduct>> searchAdProducts(Double latitude, Double longitude, int page, int pageSize, String departmentId, ProductSortBy sortBy, String keyword) throws ApiException {
        checkNotUiThread();
        List<AdProduct> list = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; ++i) {
            Shop shop = new Shop();
            shop.id = "1";
            shop.name = "某某商铺";
            shop.distance = 600L;
            shop.homeDelivery = !mock.calculateIsFailure();

            Product product = new Product();
            product.id = "1";
            product.name = "可口可乐";
            product.price = nextPrice();
            product.oldPrice = 5.0;

            list.add(new AdProduct(shop, product));
        }
        return new ApiResponse<>(list);
    }

    /**
     * Every boolean except collected, which is fixed at false, comes from its own draw:
     * homeDelivery, hasService and valid. views is constant.
     */
    @Override
    public ApiResponse<ProductDetail> getProductDetail(String productId, Double latitude, Double longitude) throws ApiException {
        checkNotUiThread();
        ProductDetail productDetail = new ProductDetail();
        productDetail.shop = new Shop();
        productDetail.shop.id = "1";
        productDetail.shop.name = "某某商铺";
        productDetail.shop.address = "address";
        productDetail.shop.tel = Arrays.asList("1231123131", "123123");
        productDetail.shop.distance = 600L;
        productDetail.shop.icon = null;
        productDetail.shop.homeDelivery = !mock.calculateIsFailure();
        productDetail.shop.hasService = !mock.calculateIsFailure();
        productDetail.product = new Product();
        productDetail.product.id = "1";
        productDetail.product.price = 4.0;
        productDetail.product.oldPrice = 5.0;
        productDetail.product.collected = false;
        productDetail.product.name = "这是商品名称";
        productDetail.product.icon = null;
        productDetail.product.views = 12806;
        productDetail.product.description = "这就是商品描述";
        // Unlike the Arrays.asList image lists elsewhere, this is a growable ArrayList holding
        // three null entries, so callers may modify it.
        productDetail.product.images = new ArrayList<>();
        for (int i = 0; i < 3; ++i) {
            productDetail.product.images.add(null);
        }
        productDetail.product.valid = !mock.calculateIsFailure();
        return new ApiResponse<>(productDetail);
    }

    @Override
    public ApiResponse<List<ProductDepartment>> listProductDepartments(int page, int pageSize) throws ApiException {
        checkNotUiThread();
        List<ProductDepartment> list = new ArrayList<>();
        if (!mock.calculateIsFailure()) {
            list.add(new ProductDepartment("1", "生鲜蔬果"));
            list.add(new ProductDepartment("2", "副食品"));
            list.add(new ProductDepartment("3", "酒水饮料"));
            list.add(new ProductDepartment("4", "面包早餐"));
            list.add(new ProductDepartment("5", "小区零食"));
            list.add(new ProductDepartment("6", "日杂用品"));
            list.add(new ProductDepartment("7", "美容美发"));
            list.add(new ProductDepartment("8", "餐饮"));
            list.add(new ProductDepartment("9", "衣服鞋包"));
            list.add(new ProductDepartment("11", "1生鲜蔬果"));
            list.add(new ProductDepartment("12", "1副食品"));
            list.add(new ProductDepartment("13", "1酒水饮料"));
            list.add(new ProductDepartment("14", "1面包早餐"));
            list.add(new ProductDepartment("15", "1小区零食"));
            list.add(new ProductDepartment("16", "1日杂用品"));
            list.add(new ProductDepartment("17", "1美容美发"));
            list.add(new ProductDepartment("21", "2生鲜蔬果"));
            list.add(new ProductDepartment("22", "2副食品"));
            list.add(new ProductDepartment("23", "2酒水饮料"));
            list.add(new ProductDepartment("24", "2面包早餐"));
            list.add(new ProductDepartment("25", "2小区零食"));
            list.add(new ProductDepartment("26", "2日杂用品"));
            list.add(new ProductDepartment("27", "2美容美发"));
            list.add(new ProductDepartment("28", "2餐饮"));
            list.add(new ProductDepartment("29", "2衣服鞋包"));
        } else {
            list.add(new ProductDepartment("1", "生鲜蔬果"));
            list.add(new ProductDepartment("2", "副食品"));
            list.add(new ProductDepartment("3", "酒水饮料"));
        }
        return new ApiResponse<>(list);
    }

    @Override
    public ApiResponse createOrder(AccountId accountId, OrderRequest order) throws ApiException {
        checkNotUiThread();
        // Uses the raw ApiResponse constructor, and the order request is not inspected.
        return new ApiResponse();
    }

    @Override
    public ApiResponse<ShopDetail> getShopDetail(String shopId, Double latitude, Double longitude) throws ApiException {
        checkNotUiThread();
        // The only method that echoes its input: shop.id is copied from shopId, so a null shopId
        // produces a null id.
        ShopDetail shopDetail = new ShopDetail();
        Shop shop = new Shop();
        shop.id = shopId;
        shop.name = "某某商铺";
        shop.address = "地球上...";
        shop.tel = Arrays.asList("1231123131", "123123");
        shop.collected = !mock.calculateIsFailure();
        shop.homeDelivery = !mock.calculateIsFailure();
        shop.distance = 600L;
        shop.icon = null;
        shop.description = "店铺描述";
        shop.hasService = !mock.calculateIsFailure();
        shopDetail.shop = shop;
        shopDetail.products = new ArrayList<>();
        // nextInt(10) gives 0..9 products, so the product list can be empty. Each id is a random
        // number 0..9999 rendered as a string, so two products in one response can share an id.
        int count = random.nextInt(10);
        for (int i = 0; i < count; ++i) {
            Product product = new Product();
            product.name = "这是第" + i + "件商品";
            product.id = Integer.toString(random.nextInt(10000));
            product.price = nextPrice();
            product.icon = null;
            shopDetail.products.add(product);
        }
        return new ApiResponse<>(shopDetail);
    }

    @Override
    public ApiResponse<Shop> getShopInfo(String shopId) throws ApiException {
        checkNotUiThread();
        Shop shop = new Shop();
        shop.id = "1";
        shop.name = "某某商铺";
        shop.address = "某某市某某区某某路 1 号 101";
        shop.tel = Arrays.asList("1231123131", "123123");
        shop.images = Collections.singletonList(new ImageUri("http://192........"));
        shop.description = "店铺描述";

        return new ApiResponse<>(shop);
    }

    @Override
    public ApiResponse<HomeDeliveryResponse> getHomeDelivery(String shopId, double totalPrice, Double latitude, Double longitude) throws ApiException {
        checkNotUiThread();
        HomeDeliveryResponse data = new HomeDeliveryResponse();
        data.homeDelivery = !mock.calculateIsFailure();
        return new ApiResponse<>(data);
    }

    @Override
    public ApiResponse reportShop(AccountId accountId, String shopId, String content) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    @Override
    public ApiResponse reportProduct(AccountId accountId, String productId, String content) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    @Override
    public ApiResponse reportService(AccountId accountId, String serviceId, String content) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<>();
    }

    @Override
    public ApiResponse<List<HotCity>> listHotCities() throws ApiException {
        checkNotUiThread();
        List<HotCity> list = new ArrayList<>();
        HotCity hotCity = new HotCity();
        hotCity.name = "北京";
        hotCity.latitude = 39.947136;
        hotCity.longitude = 116.359332;
        list.add(hotCity);
        return new ApiResponse<>(list);
    }

    /**
     * Looper.myLooper() is null on threads without a looper, so the equality holds only on the
     * main thread. The IllegalStateException is unchecked, so it is not caught by handlers that
     * only catch ApiException.
     */
    private void checkNotUiThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Should not execute network request in ui thread");
        }
    }
}
