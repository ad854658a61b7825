/*
 * Gives the UI a single entry point to the server API, the user's location and account, and
 * cross-screen events. A static singleton holds an API client (a Retrofit client, or a
 * MockRestAdapter-backed fake when requested), a LocationSource for coordinates and city, an
 * AccountId and an Otto bus wrapper. Data methods run the API call on the calling thread and
 * return its data field. Many first read latitude and longitude from LocationSource; when the user
 * is viewing another city, they null out the distance fields before returning. Paged lists are
 * returned as PageCallable.Simple objects starting at page 1, and their loadResources runs once
 * per page. Mutations post change events through postToUi, which hands them to the bus on the main
 * thread after the call returns.
 */
package com.norvivik.solvelia.guide;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norvivik.solvelia.common.data.DataException;
import com.norvivik.solvelia.common.data.PageCallable;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.data.api.ApiResponseWithTotal;
import com.norvivik.solvelia.guide.data.api.AccountId;
import com.norvivik.solvelia.guide.data.api.AdLike;
import com.norvivik.solvelia.guide.data.api.AdProduct;
import com.norvivik.solvelia.guide.data.api.CollectAndShareResponse;
import com.norvivik.solvelia.guide.data.api.DgApi;
import com.norvivik.solvelia.guide.data.api.FakeDgApi;
import com.norvivik.solvelia.guide.data.api.HomeAd;
import com.norvivik.solvelia.guide.data.api.HomeAlterMessage;
import com.norvivik.solvelia.guide.data.api.HomeDeliveryResponse;
import com.norvivik.solvelia.guide.data.api.OrderRequest;
import com.norvivik.solvelia.guide.data.api.ProductDetail;
import com.norvivik.solvelia.guide.data.api.ServiceDetail;
import com.norvivik.solvelia.guide.data.api.ShopDetail;
import com.norvivik.solvelia.guide.data.api.TicketOrderRequest;
import com.norvivik.solvelia.guide.data.api.VoucherUseRequest;
import com.norvivik.solvelia.guide.data.prefs.DgNotificationPrefs;
import com.norvivik.solvelia.guide.data.push.PushNotificationObserver;
import com.norvivik.solvelia.guide.event.AccountChangedEvent;
import com.norvivik.solvelia.guide.event.CommentChangedEvent;
import com.norvivik.solvelia.guide.event.CouponAdStateChangedEvent;
import com.norvivik.solvelia.guide.event.LocationChangedEvent;
import com.norvivik.solvelia.guide.event.ProductCollectionChangedEvent;
import com.norvivik.solvelia.guide.event.ServiceCollectionChangedEvent;
import com.norvivik.solvelia.guide.event.ShopCollectionChangedEvent;
import com.norvivik.solvelia.guide.event.ShoppingCartChangedEvent;
import com.norvivik.solvelia.guide.event.VoucherPaidChangedEvent;
import com.norvivik.solvelia.guide.event.VoucherStatisticsChangedEvent;
import com.norvivik.solvelia.guide.event.VoucherUnusedChangedEvent;
import com.norvivik.solvelia.guide.event.VoucherUsedChangedEvent;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.Brand;
import com.norvivik.solvelia.guide.model.BreadVoucherDetail;
import com.norvivik.solvelia.guide.model.City;
import com.norvivik.solvelia.guide.model.Comment;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.Coupons;
import com.norvivik.solvelia.guide.model.CouponsDetail;
import com.norvivik.solvelia.guide.model.CouponsSortBy;
import com.norvivik.solvelia.guide.model.DgLocation;
import com.norvivik.solvelia.guide.model.DirectSellingBean;
import com.norvivik.solvelia.guide.model.DirectSellingProductDepartment;
import com.norvivik.solvelia.guide.model.DirectSellingShop;
import com.norvivik.solvelia.guide.model.DirectSellingSortBy;
import com.norvivik.solvelia.guide.model.Food;
import com.norvivik.solvelia.guide.model.FoodCategories;
import com.norvivik.solvelia.guide.model.GiftVoucher;
import com.norvivik.solvelia.guide.model.HotCity;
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
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.GeoCity;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.squareup.otto.Bus;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import retrofit.MockRestAdapter;
import retrofit.RestAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * Holds mutable per-process state: in-memory caches, the single shopping cart and the marquee
 * flag. None of it is persisted, so a new instance starts with empty caches, no cart and the
 * marquee bar open.
 */
public class DgModel {

    /**
     * Package-private and assigned outside the constructor. model(), app() and uiBus() read it
     * without a check: before assignment, model() returns null and the other two throw
     * NullPointerException.
     */
    static DgModel singleton;

    /**
     * A PublishSubject does not replay, so subscribers to locationChangedEvents() receive only
     * events emitted after they subscribe. locationChanged() is what feeds it.
     */
    private final PublishSubject<LocationChangedEvent> locationChangedSubject
            = PublishSubject.create();

    private final Application app;
    /**
     * Sent with account-scoped API calls. Some anonymous-capable lists pass
     * accountId.nullAllowed() instead. hasAccountId() checks that get() is non-empty.
     */
    final AccountId accountId;
    /**
     * Source of coordinates, city id and picked city for this class. getLatLng() is read as a
     * two-element array: index 0 is latitude and index 1 is longitude.
     */
    final LocationSource locationSource;
    private final DgEventBus uiEventBus;
    /**
     * Built in every constructor run, even when the real API is in use. api may point to this same
     * instance.
     */
    private final DgApi fakeApi;
    private final DgApi api;

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * queues them.
     */
    final Handler uiThread = new Handler(Looper.getMainLooper());

    /**
     * Kept only in memory, so a recreated model starts with the marquee bar shown again.
     */
    private boolean marqueeBarClosed;
    /**
     * Null until listAllProductDepartments() succeeds, then holds the last list fetched. The
     * getter hands out this same reference.
     */
    private List<ProductDepartment> cachedProductDepartments;
    private List<ServiceDepartment> cachedServiceDepartments;

    /**
     * At most one cart exists at a time. getOrCreateShoppingCart() replaces it when the shop
     * changes.
     */
    private ShoppingCart shoppingCart;
    /**
     * Null until getFoodsCategories() succeeds.
     */
    private FoodCategories cachedFoodCategories;

    /**
     * Returns null until singleton has been assigned.
     */
    public static DgModel model() {
        return singleton;
    }

    public static Application app() {
        return singleton.app;
    }

    public static DgEventBus uiBus() {
        return singleton.uiEventBus;
    }


    /**
     * The order matters: locationSource must exist before its city id is pushed to the HTTP
     * header. String.valueOf on a null Integer yields the text "null", so an unresolved city is
     * sent as "null" and not as a number.
     */
    DgModel(Application app, boolean useFakeApi) {
        this.app = app;
        accountId = new AccountId();
        locationSource = new LocationSource(app);

        Skeleton.notifyHttpHeaderCityIdChanged(String.valueOf(locationSource.getCityId()));

        RestAdapter apiAdapter = Skeleton.component().apiAdapter();
        fakeApi = createFakeApi(apiAdapter);
        // With useFakeApi true, every call goes to FakeDgApi through the mock adapter. Otherwise
        // Retrofit generates the client from the shared RestAdapter.
        api = useFakeApi ? fakeApi : apiAdapter.create(DgApi.class);
        uiEventBus = new DgEventBus(new Bus());
    }

    /**
     * Wraps the shared RestAdapter in a Retrofit MockRestAdapter with no simulated errors. The
     * delay is 2500 ms with 10% variance, so each fake response takes roughly 2250 to 2750 ms.
     * FakeDgApi supplies the response bodies.
     */
    private DgApi createFakeApi(RestAdapter restAdapter) {
        MockRestAdapter fakeRestAdapter = MockRestAdapter.from(restAdapter);
        {
            fakeRestAdapter.setErrorPercentage(0);
            fakeRestAdapter.setDelay(2500);
            fakeRestAdapter.setVariancePercentage(10);
        }
        return fakeRestAdapter.create(DgApi.class, new FakeDgApi(fakeRestAdapter));
    }



    /**
     * TextUtils.isEmpty is true for both null and "", so either counts as having no account.
     */
    public boolean hasAccountId() {
        return !TextUtils.isEmpty(accountId.get());
    }

    public String getAccountId() {
        return accountId.get();
    }

    /**
     * Returns false without consulting the shop navigator when there is no account id.
     */
    public boolean hasMyShop() {
        if (!hasAccountId()) {
            return false;
        }
        return Skeleton.component().shopNavigator().hasShop();
    }



    /**
     * Passes no callback, so nothing is returned here. Callers can observe changes through
     * locationChangedEvents() or the bus.
     */
    public void updateLocation() {
        Skeleton.component().location().requestOnce(null);
    }

    /**
     * Delegates the timer and both intervals unchanged to the skeleton location service, again
     * with no callback.
     */
    public void updateLocationPeriodically(Timer timer,
                                           long checkingMills, long locationIntervalMillis) {
        Skeleton.component().location().requestPeriodically(timer,
                checkingMills, locationIntervalMillis, null);
    }

    public boolean hasValidCityId() {
        // The null test must come first: comparing a null Integer with -1 unboxes it and would
        // throw NullPointerException.
        Integer cityId = getCityId();
        // -1 marks an unknown city
        return cityId != null && cityId != -1;
    }

    public boolean hasValidLocation() {
        return locationSource.hasValidLocation();
    }

    public void setPickedCity(GeoCity city) {
        locationSource.setPickedCity(city);
    }

    public void clearPickedCity() {
        locationSource.clearPickedCity();
    }

    public void setSelectedLocation(Geolocation location) {
        locationSource.setPickedLocation(location);
    }

    public void clearSelectedLocation(boolean useMyLocation) {
        locationSource.clearPickedLocation(useMyLocation);
    }

    /**
     * May return null if LocationSource holds no coordinate. The value is passed straight into the
     * many API calls below.
     */
    public Double getLatitude() {
        return locationSource.getLatLng()[0];
    }

    public Double getLongitude() {
        return locationSource.getLatLng()[1];
    }

    public String getLocationDesc() {
        DgLocation location = locationSource.getLocation();
        return location != null ? location.getDesc() : null;
    }

    public Integer getCityId() {
        return locationSource.getCityId();
    }

    public boolean hasPickedCity() {
        return locationSource.hasPickedCity();
    }

    public String getCityName() {
        DgLocation location = locationSource.getLocation();
        return location != null ? location.getCityName() : null;
    }

    public String getMyCityName() {
        return locationSource.getMyCityName();
    }

    public boolean canSwitchToMyCity() {
        return locationSource.canSwitchToMyCity();
    }

    public boolean switchToMyCity() {
        return locationSource.switchToMyCity();
    }

    /**
     * When LocationSource reports the user is in a different city from the one being browsed,
     * distances from the device mean nothing. Methods that read this then clear the distance
     * fields on returned items.
     */
    public boolean isDistanceIgnored() {
        return locationSource.isInOtherCity();
    }


    public boolean isMarqueeBarClosed() {
        return marqueeBarClosed;
    }

    public void setMarqueeBarClosed(boolean marqueeBarClosed) {
        this.marqueeBarClosed = marqueeBarClosed;
    }

    /**
     * Returns whatever the last successful listAllServiceDepartments() stored, or null if it has
     * never succeeded.
     */
    public List<ServiceDepartment> getCachedServiceDepartments() {
        return cachedServiceDepartments;
    }

    public List<ServiceDepartment> listAllServiceDepartments() throws ApiException {
        // The cache is assigned only when the call returns. If the API throws, the previously
        // cached list stays in place.
        cachedServiceDepartments = api.listServiceDepartments().data;
        return cachedServiceDepartments;
    }

    public List<ProductDepartment> getCachedProductDepartments() {
        return cachedProductDepartments;
    }

    /**
     * Filled by listAllDirectSellingProductDepartments() near the end of the class and read by its
     * cached getter.
     */
    private List<DirectSellingProductDepartment> cachedDirectSellingProductDepartments;

    public List<ProductDepartment> listAllProductDepartments() throws ApiException {
        cachedProductDepartments = api.listProductDepartments().data;
        return cachedProductDepartments;
    }

    /**
     * Coordinates and the distance flag are read inside loadResources, so each page uses the
     * location current at the time that page loads, not when the callable was built. The flag is
     * read before the request, so it matches the coordinates sent. Scrubbing dereferences
     * food.shop for every result.
     */
    public PageCallable<Food> pageGlobalSearch(final String keyword, int pageSize) {
        return new PageCallable.Simple<Food>(1, pageSize) {
            @Override
            protected Collection<Food> loadResources(int pageIndex) throws DataException {
                Double[] locations = locationSource.getLatLng();
                boolean distanceIgnored = isDistanceIgnored();
                List<Food> shops = api.globalSearch(
                        locations[0], locations[1], pageIndex, pageSize, keyword).data;
                if (distanceIgnored) {
                    for (Food food : shops) food.shop.distance = null;
                }
                return shops;
            }
        };
    }

    /**
     * Sends the current city id along with the coordinates and filters. When distance is ignored,
     * the distance on each product's shop is nulled.
     */
    public PageCallable<AdProduct> pageSearchAdProducts(
            final String productDepartmentId, final ProductSortBy sortBy, final String keyword,
            int pageSize,
            final ProductDepartment.DiscountType discountType) {
        return new PageCallable.Simple<AdProduct>(1, pageSize) {
            @Override
            protected Collection<AdProduct> loadResources(int pageIndex) throws DataException {
                Double[] locations = locationSource.getLatLng();
                boolean distanceIgnored = isDistanceIgnored();
                List<AdProduct> products = api.searchAdProducts(
                        locations[0],
                        locations[1],
                        pageIndex,
                        pageSize,
                        productDepartmentId,
                        sortBy,
                        keyword,
                        discountType,
                        getCityId()
                ).data;
                if (distanceIgnored) {
                    scrubAdProductDistances(products);
                }
                return products;
            }
        };
    }

    /**
     * Page indices start at 1. The loop reads coordinates per page and scrubs service distances
     * when the user is in another city.
     */
    public PageCallable<CommunityService> pageAdServices(int pageSize) {
        return new PageCallable.Simple<CommunityService>(1, pageSize) {
            @Override
            protected Collection<CommunityService> loadResources(int pageIndex) throws DataException {
                Double[] locations = locationSource.getLatLng();
                boolean distanceIgnored = isDistanceIgnored();
                List<CommunityService> services = api.listAdServices(
                        locations[0], locations[1], pageIndex, pageSize).data;
                if (distanceIgnored) {
                    scrubServiceDistances(services);
                }
                return services;
            }
        };
    }

    /**
     * The API takes the arguments in a different order from this method's parameters: keyword
     * comes first and districtId last. Keep them aligned if either side changes.
     */
    public PageCallable<CommunityService> pageSearchServices(
            final String keyword, final String serviceSubclassId, final String districtId,
            final Integer scope, final ServiceSortBy sortBy, int pageSize) {
        return new PageCallable.Simple<CommunityService>(1, pageSize) {
            @Override
            protected Collection<CommunityService> loadResources(int pageIndex) throws DataException {
                Double[] locations = locationSource.getLatLng();
                boolean distanceIgnored = isDistanceIgnored();
                List<CommunityService> services = api.searchServices(
                        keyword,
                        locations[0],
                        locations[1],
                        pageIndex,
                        pageSize,
                        serviceSubclassId,
                        scope,
                        sortBy,
                        districtId
                ).data;
                if (distanceIgnored) {
                    scrubServiceDistances(services);
                }
                return services;
            }
        };
    }

    public ServiceDetail getServiceDetail(String serviceId) throws ApiException  {
        Double[] locations = locationSource.getLatLng();
        boolean distanceIgnored = isDistanceIgnored();
        ServiceDetail serviceDetail = api.getServiceDetail(
                serviceId, locations[0], locations[1]).data;
        // Writes the requested id onto the returned service. collectService() and
        // removeServiceCollection() later read service.id from that object.
        if (serviceDetail.service != null)  {
            serviceDetail.service.id = serviceId;
        }
        // The ServiceDetail overload clears the distance on both the nested service and the nested
        // shop.
        if (distanceIgnored) scrubDistance(serviceDetail);
        return serviceDetail;
    }

    public ServiceDetail getServiceDetailByShopId(String shopId) throws ApiException  {
        Double[] locations = locationSource.getLatLng();
        boolean distanceIgnored = isDistanceIgnored();
        ServiceDetail serviceDetail = api.getServiceDetailByShopId(
                shopId, locations[0], locations[1]).data;
        // Same as getServiceDetail: the requested shop id is stamped onto the returned shop so
        // later shop calls can use shop.id.
        if (serviceDetail.shop != null) serviceDetail.shop.id = shopId;
        if (distanceIgnored) scrubDistance(serviceDetail);
        return serviceDetail;
    }

    /**
     * The response body is discarded and no event is posted. Screens showing orders must reload
     * themselves.
     */
    public void createOrder(OrderRequest order) throws ApiException {
        api.createOrder(accountId, order);
    }

    /**
     * Account-scoped and location-free, so orders are not affected by the distance flag.
     */
    public PageCallable<Order> pageMyOrders(int pageSize) {
        return new PageCallable.Simple<Order>(1, pageSize) {
            @Override
            protected Collection<Order> loadResources(int pageIndex) throws DataException {
                return api.listOrders(accountId, pageIndex, pageSize).data;
            }
        };
    }

    public PageCallable<Product> pageProductCollections(int pageSize) {
        return new PageCallable.Simple<Product>(1, pageSize) {
            @Override
            protected Collection<Product> loadResources(int pageIndex) throws DataException {
                return api.listProductCollections(accountId, pageIndex, pageSize).data;
            }
        };
    }


    public ProductDetail getProductDetail(String productId) throws ApiException {
        Double[] locations = locationSource.getLatLng();
        boolean distanceIgnored = isDistanceIgnored();
        ProductDetail productDetail = api.getProductDetail(
                productId, locations[0], locations[1]).data;
        // Stamps the requested id onto the product, then, if needed, clears only the shop's
        // distance through the ProductDetail overload.
        if (productDetail.product != null) productDetail.product.id = productId;
        if (distanceIgnored) scrubDistance(productDetail);
        return productDetail;
    }

    public ShopDetail getShopDetail(String shopId) throws ApiException {
        Double[] locations = locationSource.getLatLng();
        boolean distanceIgnored = isDistanceIgnored();
        ShopDetail shopDetail = api.getShopDetail(
                shopId, locations[0], locations[1]).data;
        if (shopDetail.shop != null) shopDetail.shop.id = shopId;
        if (distanceIgnored) scrubDistance(shopDetail);
        return shopDetail;
    }

    public Shop getShopInfo(String shopId) throws ApiException {
        boolean distanceIgnored = isDistanceIgnored();
        // No coordinates are sent for this call, yet the distance flag is still applied.
        // shopInfo.id is written without a null check on the returned object.
        Shop shopInfo = api.getShopInfo(shopId).data;
        shopInfo.id = shopId;
        if (distanceIgnored) scrubDistance(shopInfo);
        return shopInfo;
    }

    public PageCallable<CommunityService> pageCommunityServiceCollections(int pageSize) {
        return new PageCallable.Simple<CommunityService>(1, pageSize) {
            @Override
            protected Collection<CommunityService> loadResources(int pageIndex) throws DataException {
                Double[] locations = locationSource.getLatLng();
                boolean distanceIgnored = isDistanceIgnored();
                // Collections are scoped by accountId and still carry distances from the current
                // coordinates, scrubbed under the same rule as searches.
                List<CommunityService> services = api.listCommunityServiceCollections(
                        accountId, locations[0], locations[1], pageIndex, pageSize).data;
                if (distanceIgnored) scrubServiceDistances(services);
                return services;
            }
        };
    }

    public PageCallable<Shop> pageShopCollections(int pageSize) {
        return new PageCallable.Simple<Shop>(1, pageSize) {
            @Override
            protected Collection<Shop> loadResources(int pageIndex) throws DataException {
                Double[] locations = locationSource.getLatLng();
                boolean distanceIgnored = isDistanceIgnored();
                List<Shop> shops = api.listShopCollections(
                        accountId, locations[0], locations[1], pageIndex, pageSize).data;
                if (distanceIgnored) scrubShopDistances(shops);
                return shops;
            }
        };
    }

    /**
     * The event is built only if the API call returns without throwing. A failure propagates as
     * ApiException and listeners see nothing. Delivery happens later on the main thread, so it may
     * arrive after this method returns.
     */
    public void collectService(CommunityService service) throws ApiException {
        api.collectService(accountId, service.id);
        postToUi(new ServiceCollectionChangedEvent(service.id, true));
    }

    public void collectProduct(Product product) throws ApiException {
        api.collectProduct(accountId, product.id);
        postToUi(new ProductCollectionChangedEvent(product.id, true));
    }

    public void collectShop(Shop shop) throws ApiException {
        api.collectShop(accountId, shop.id);
        postToUi(new ShopCollectionChangedEvent(shop.id, true));
    }

    /**
     * Mirrors collectService with false in the event, so listeners can flip the collected state
     * off for this id.
     */
    public void removeServiceCollection(CommunityService service) throws ApiException {
        api.removeServiceCollection(accountId, service.id);
        postToUi(new ServiceCollectionChangedEvent(service.id, false));
    }

    public void removeProductCollection(Product product) throws ApiException {
        api.removeProductCollection(accountId, product.id);
        postToUi(new ProductCollectionChangedEvent(product.id, false));
    }

    public void removeShopCollection(Shop shop) throws ApiException {
        api.removeShopCollection(accountId, shop.id);
        postToUi(new ShopCollectionChangedEvent(shop.id, false));
    }

    public Order getOrderDetail(String orderId) throws ApiException {
        Order order = api.getOrder(accountId, orderId).data;
        // The order id in the result is overwritten with the one requested.
        order.id = orderId;
        return order;
    }

    public List<Advert> listServiceBanners() throws ApiException {
        // Throws the unchecked IllegalStateException, not ApiException, when no city id is known.
        // Callers catching only ApiException will not catch it.
        if (getCityId() == null) {
            throw new IllegalStateException("cityId is null");
        }
        return api.listServiceBanners(getCityId()).data;
    }

    public List<MarqueeProduct> listMarqueeProducts() throws ApiException {
        if (getCityId() == null) {
            throw new IllegalStateException("cityId is null");
        }
        return api.listMarqueeProducts(getCityId()).data;
    }

    public List<SubjectItem> listSpecialProducts(int subjectId) throws ApiException {
        return api.listSpecialProducts(subjectId).data;
    }

    public List<SubjectItem> listSpecialServices(int subjectId) throws ApiException {
        return api.listSpecialServices(subjectId).data;
    }

    /**
     * The category and subject id are sent with the current coordinates. Each returned item's shop
     * distance is cleared when distance is ignored.
     */
    public List<AdProduct> listSpecialListServices(String category, int subjectId) throws ApiException {
        Double[] locations = locationSource.getLatLng();
        boolean distanceIgnored = isDistanceIgnored();
        List<AdProduct> adProductList = api.listSpecialListServices(category, subjectId,
                locations[0], locations[1]).data;
        if (distanceIgnored) scrubAdProductDistances(adProductList);
        return adProductList;
    }

    public List<Coupons> listSpecialCoupons(int subjectId) throws ApiException {
        Double[] locations = locationSource.getLatLng();
        return api.listSpecialCoupons(subjectId, locations[0], locations[1]).data;
    }

    /**
     * The bill amount is sent with the shop and the user's position. The returned boolean is read
     * directly from the response's homeDelivery field.
     */
    public boolean getHomeDelivery(String shopId, double bills) throws ApiException {
        Double[] locations = locationSource.getLatLng();
        HomeDeliveryResponse homeDeliveryResponse = api.getHomeDelivery(
                shopId, bills, locations[0], locations[1]).data;
        return homeDeliveryResponse.homeDelivery;
    }

    public void reportShop(String shopId, String reason) throws ApiException {
        api.reportShop(accountId, shopId, reason);
    }

    public void reportService(String serviceId, String reason) throws ApiException {
        api.reportService(accountId, serviceId, reason);
    }

    public void reportProduct(String productId, String reason) throws ApiException {
        api.reportProduct(accountId, productId, reason);
    }

    /**
     * Posts the same ProductCollectionChangedEvent as collectProduct, so listeners cannot tell the
     * two paths apart.
     */
    @Deprecated
    public CollectAndShareResponse collectAndShareProduct(Product product) throws ApiException {
        CollectAndShareResponse responseCollectAndShareProduct = api.collectAndShareProduct(accountId, product.id).data;
        postToUi(new ProductCollectionChangedEvent(product.id, true));
        return responseCollectAndShareProduct;
    }

    @Deprecated
    public CollectAndShareResponse collectAndShareShop(Shop shop) throws ApiException {
        CollectAndShareResponse responseCollectAndShareShop = api.collectAndShareShop(accountId, shop.id).data;
        postToUi(new ShopCollectionChangedEvent(shop.id, true));
        return responseCollectAndShareShop;
    }

    @Deprecated
    public CollectAndShareResponse collectAndShareService(CommunityService communityService) throws ApiException {
        CollectAndShareResponse collectAndShareService = api.collectAndShareService(accountId, communityService.id).data;
        postToUi(new ServiceCollectionChangedEvent(communityService.id, true));
        return collectAndShareService;
    }

    /**
     * After each page loads successfully, not only the first, the unread message and merchant
     * counters are reset and message notifications are cleared. If the API call throws, the
     * counters stay as they were.
     */
    public PageCallable<Message> pageMessages(int pageSize) {
        return new PageCallable.Simple<Message>(1, pageSize) {
            @Override
            protected Collection<Message> loadResources(int pageIndex) throws DataException {
                List<Message> messages = api.listMessages(pageIndex, pageSize).data;
                DgNotificationPrefs.getInstance().resetUnreadMessagesCount();
                DgNotificationPrefs.getInstance().resetUnreadMerchantsCount();
                PushNotificationObserver.clearAllMessageNotifications();
                return messages;
            }
        };
    }

    public HomeAlterMessage getAlterMessage() throws ApiException {
        return api.alterMessages(accountId).data;
    }

    /**
     * Unlike the scrub helpers, nearby shop distances are set to 0L here rather than null. The
     * distance flag is read after the request returns, so a location change during the call is
     * reflected.
     */
    public HomeAd getHomeAd() throws ApiException {
        if (getCityId() == null) {
            throw new IllegalStateException("cityId is null");
        }
        Double[] locations = locationSource.getLatLng();
        HomeAd homeAd = api.getHomeAd(locations[0], locations[1], getCityId()).data;
        boolean distanceIgnored = isDistanceIgnored();
        if (distanceIgnored) {
            for (NearbyShop nearbyShop : homeAd.nearbyShops) {
                nearbyShop.distance = 0L;
            }
        }
        return homeAd;
    }

    /**
     * The city check runs inside loadResources, so a missing city surfaces as
     * IllegalStateException on each page load rather than when the callable is built.
     */
    public PageCallable<AdLike> pageAdLikes(int pageSize) {
        return new PageCallable.Simple<AdLike>(1, pageSize) {
            @Override
            protected Collection<AdLike> loadResources(int pageIndex) throws DataException {
                if (getCityId() == null) {
                    throw new IllegalStateException("cityId is null");
                }
                Double[] locations = locationSource.getLatLng();
                return api.listAdLikes(
                        locations[0], locations[1], getCityId(), pageIndex, pageSize).data;
            }
        };
    }

    public List<HotCity> listHotCities() throws ApiException {
        return api.listHotCities().data;
    }

    /**
     * Both shop and coupon ad ids are sent with the current coordinates. The detail is returned as
     * received, without distance scrubbing.
     */
    public CouponsDetail getAllCouponDetail(String shopId, String couponAdId) throws ApiException {
        Double[] locations = locationSource.getLatLng();
        return api.getAllCouponDetail(locations[0], locations[1], shopId, couponAdId).data;
    }

    public CouponsDetail getSingleCouponDetail(String shopId, String couponAdId) throws ApiException {
        Double[] locations = locationSource.getLatLng();
        return api.getSingleCouponDetail(locations[0], locations[1], shopId, couponAdId).data;
    }

    /**
     * The "my" variants send accountId and a coupon id instead of shop and ad ids.
     */
    public CouponsDetail getMyAllCouponDetail(String couponId) throws ApiException {
        Double[] locations = locationSource.getLatLng();
        return api.getMyAllCouponDetail(locations[0], locations[1], accountId, couponId).data;
    }

    public CouponsDetail getMySingleCouponDetail(String couponId) throws ApiException {
        Double[] locations = locationSource.getLatLng();
        return api.getMySingleCouponDetail(locations[0], locations[1], accountId, couponId).data;
    }

    /**
     * A received ticket changes the unused-voucher list, so VoucherUnusedChangedEvent is posted
     * after the call succeeds.
     */
    public ReceiveTicket receiveTicket(String couponId) throws ApiException  {
        ReceiveTicket receiveTicket = api.receiveTicket(accountId, couponId).data;
        postToUi(new VoucherUnusedChangedEvent());
        return receiveTicket;
    }

    public List<TicketPriceConfig> getTicketPriceConfig() throws ApiException {
        return api.getTicketPriceConfig().data;
    }

    public PageCallable<TicketConsumer> pageTicketConsumer(int pageSize) {
        return new PageCallable.Simple<TicketConsumer>(1, pageSize) {
            @Override
            protected Collection<TicketConsumer> loadResources(int pageIndex) throws DataException {
                return api.listTicketConsumerList(accountId, pageIndex, pageSize).data;
            }
        };
    }

    public PageCallable<MyOrder> pageTicketRecharge(int pageSize) {
        return new PageCallable.Simple<MyOrder>(1, pageSize) {
            @Override
            protected Collection<MyOrder> loadResources(int pageIndex) throws DataException {
                return api.listTicketRechargeList(accountId, pageIndex, pageSize).data;
            }
        };
    }

    /**
     * Only CouponAdStateChangedEvent is posted here. Voucher list events come later, through
     * notifyUnPaidVoucherList().
     */
    public TicketOrder createTicketOrder(String couponAdId, TicketOrderRequest ticketOrderRequest) throws ApiException {
        TicketOrder ticketOrder = api.createTicketOrder(accountId, couponAdId, ticketOrderRequest).data;
        postToUi(new CouponAdStateChangedEvent());
        return ticketOrder;
    }

    /**
     * Returns the whole response so the caller can read the server message along with the
     * PayOrder. No event is posted.
     */
    public ApiResponseWithMessage<PayOrder> createPayOrder(String orderId, PayOrderRequest payOrderRequest) throws ApiException {
        return api.createPayOrder(accountId, orderId, payOrderRequest);
    }

    public PageCallable<GiftVoucher> pageGiftVoucher(int pageSize) {
        return new PageCallable.Simple<GiftVoucher>(1, pageSize) {
            @Override
            protected Collection<GiftVoucher> loadResources(int pageIndex) throws DataException {
                // The API takes pageIndex before the city id and pageSize last, unlike most list
                // calls.
                return api.listGiftVoucherList(
                        accountId.nullAllowed(), pageIndex, getCityId(), pageSize).data;
            }
        };
    }

    /**
     * pageNum is handed to Simple as the page size, and loadResources reads it back through
     * Simple's pageSize. Pages are indexed from 1 by pageIndex. Coordinates and city id are read
     * fresh for each page.
     */
    public PageCallable<Coupons> pageCoupons(final String classifyId,
                                             final CouponsSortBy couponsSortBy,
                                             final ScreenBy screenBy,
                                             final String keyword,
                                             int pageNum,
                                             final int isDisplayShopCoupon,
                                             final ProductDepartment.DiscountType discountType) {
        return new PageCallable.Simple<Coupons>(1, pageNum) {
            @Override
            protected Collection<Coupons> loadResources(int pageIndex) throws DataException {
                Double[] locations = locationSource.getLatLng();
                return api.listCouponsList(accountId.nullAllowed(),
                        pageIndex,
                        pageSize,
                        locations[0],
                        locations[1],
                        classifyId,
                        couponsSortBy,
                        screenBy,
                        keyword,
                        getCityId(),
                        isDisplayShopCoupon,
                        discountType
                ).data;
            }
        };
    }

    /**
     * Keyword-only search: no account, classification or sort filters. City and coordinates are
     * read per page.
     */
    public PageCallable<Coupons> searchCoupons(final String keyword, int pageNum) {
        return new PageCallable.Simple<Coupons>(1, pageNum) {

            @Override
            protected Collection<Coupons> loadResources(int pageIndex) throws DataException {
                Double[] locations = locationSource.getLatLng();
                return api.searchCouponsList(pageIndex, pageSize, locations[0], locations[1], keyword, getCityId()).data;
            }
        };
    }

    /**
     * Sends exactly the same listCouponsList request as pageCoupons with the same arguments.
     */
    public PageCallable<Coupons> searchCoupons(final String classifyId,
                                             final CouponsSortBy couponsSortBy,
                                             final ScreenBy screenBy,
                                             final String keyword,
                                             int pageNum,
                                             final int isDisplayShopCoupon,
                                             final ProductDepartment.DiscountType discountType) {
        return new PageCallable.Simple<Coupons>(1, pageNum) {
            @Override
            protected Collection<Coupons> loadResources(int pageIndex) throws DataException {
                Double[] locations = locationSource.getLatLng();
                return api.listCouponsList(accountId.nullAllowed(),
                        pageIndex,
                        pageSize,
                        locations[0],
                        locations[1],
                        classifyId,
                        couponsSortBy,
                        screenBy,
                        keyword,
                        getCityId(),
                        isDisplayShopCoupon,
                        discountType
                ).data;
            }
        };
    }

    /**
     * The voucherState filter and current coordinates go with each page request. The results are
     * returned without scrubbing.
     */
    public PageCallable<Voucher> pageMyDiscountVouchers(final VoucherState voucherState, int pageSize) {
        return new PageCallable.Simple<Voucher>(1, pageSize) {
            @Override
            protected Collection<Voucher> loadResources(int pageIndex) throws DataException {
                Double[] locations = locationSource.getLatLng();
                return api.listMyDiscountVoucher(accountId, voucherState,
                        pageIndex, pageSize, locations[0], locations[1]).data;
            }
        };
    }

    /**
     * An event is posted only when fireType is not INIT and both snapshots are non-null and
     * unequal. For example, with prev equal to the new statistics nothing is posted. With prev
     * null (first load) nothing is posted either, but the fresh value is still returned for the
     * caller to keep as the next prev.
     */
    public Statistics getMyDiscountStatistics(VoucherStatisticsChangedEvent.FireType fireType,
                                              Statistics prev) throws ApiException {
        Statistics statistics = api.getStatistics(accountId).data;
        if (fireType != VoucherStatisticsChangedEvent.FireType.INIT
                && prev != null && statistics != null && !statistics.equals(prev)) {
            postToUi(VoucherStatisticsChangedEvent.create(fireType, prev, statistics));
        }
        return statistics;
    }

    public PageCallable<Coupons> pageShopCouponsList(final String _shopId, int pageSize) {
        // Coordinates are captured once when the callable is built, so every page uses that
        // position. The request carries only shop, account and those coordinates; pageIndex and
        // pageSize are not sent.
        final Double[] locations = locationSource.getLatLng();
        return new PageCallable.Simple<Coupons>(1, pageSize) {
            @Override
            protected Collection<Coupons> loadResources(int pageIndex) throws DataException {
                return api.getShopCouponsList(_shopId,
                        accountId.nullAllowed(),
                        locations[0],
                        locations[1]).data;
            }
        };
    }

    public List<InitDataValue> getDBInitData() throws ApiException {
        return api.getInitData().data;
    }

    /**
     * The version string is forwarded as-is. The area list returned is whatever the server sends
     * for that version.
     */
    public List<City> getUpdateAreaList(String version) throws ApiException {
        return api.getUpdateAreaData(version).data;
    }

    public List<Brand> getUpdateBrandList(String version) throws ApiException {
        return api.getUpdateBrandData(version).data;
    }

    public BreadVoucherDetail getBreadVoucherDetail(String voucherId) throws ApiException {
        return api.getBreadVoucherDetail(accountId, voucherId).data;
    }

    public void updateUserDiscountShareState() throws ApiException {
        api.updateUserDiscountShareState(accountId);
    }

    /**
     * The response is returned whole so the caller can read the message. Both voucher lists are
     * told to refresh because a use moves a voucher from unused to used.
     */
    public ApiResponseWithMessage<VoucherUseResult> useVoucher(String voucherCode) throws ApiException {
        ApiResponseWithMessage<VoucherUseResult> voucherUseResultApiResponseWithMessage = api.useVoucher(accountId, new VoucherUseRequest(voucherCode));
        postToUi(new VoucherUnusedChangedEvent());
        postToUi(new VoucherUsedChangedEvent());
        return voucherUseResultApiResponseWithMessage;
    }

    public void addComment(String shopId, Comment comment) throws ApiException {
        // The event carries the comment returned by the server, not the one sent, together with
        // true and 1.
        Comment mComment = api.addComment(shopId, accountId, comment).data;
        postToUi(new CommentChangedEvent(shopId, mComment, true, 1));
    }

    public PageCallable<Comment> pageShopComments(final String shopId, int pageSize) {
        return new PageCallable.Simple<Comment>(1, pageSize) {
            @Override
            protected Collection<Comment> loadResources(int pageIndex) throws DataException {
                ApiResponseWithTotal<List<Comment>> apiResponseWithTotal = api.listComments(shopId, pageIndex, pageSize);
                // Only page 1 with at least one item posts an event. It carries the first comment
                // of that page and the total from the response with false, so a header can show
                // the latest summary without another request.
                if (pageIndex == 1 && apiResponseWithTotal.data.size() > 0) {
                    postToUi(new CommentChangedEvent(shopId,
                            apiResponseWithTotal.data.get(0), false,
                            apiResponseWithTotal.total));
                }
                return apiResponseWithTotal.data;
            }
        };
    }

    public FoodCategories getCachedFoodCategories() {
        return this.cachedFoodCategories;
    }

    /**
     * Replaces the cache only on success. getCachedFoodCategories() returns null until then.
     */
    public FoodCategories getFoodsCategories() throws ApiException {
        this.cachedFoodCategories = api.getFoodCategories().data;
        return cachedFoodCategories;
    }

    /**
     * pos is forwarded as the last API argument for every page. Distance scrubbing dereferences
     * food.shop just like pageGlobalSearch.
     */
    public PageCallable<Food> pageFood(final int pos, int pageSize) {
        return new PageCallable.Simple<Food>(1, pageSize) {
            @Override
            protected Collection<Food> loadResources(int pageIndex) throws DataException {
                Double[] locations = locationSource.getLatLng();
                boolean distanceIgnored = isDistanceIgnored();
                List<Food> foods = api.getFood(locations[0], locations[1], pageIndex, pageSize, pos).data;
                if (distanceIgnored) {
                    for (Food food : foods) food.shop.distance = null;
                }
                return foods;
            }
        };
    }

    /**
     * Rejects a shop without an id with NullPointerException. If the current cart belongs to the
     * same shop it is returned unchanged and productList is ignored. For example, with a cart for
     * shop A, a call for shop B cleans A's cart and builds a new one for B; a second call for B
     * returns that same cart.
     */
    public ShoppingCart getOrCreateShoppingCart(Shop shop, List<Order.Product> productList) {
        if (shop.id == null) {
            throw new NullPointerException("shop id is null");
        }
        if (shoppingCart == null || !shoppingCart.isSameShop(shop.id)) {
            if (shoppingCart != null) {
                shoppingCart.clean();
            }
            shoppingCart = new ShoppingCart(shop, productList);
        }
        return shoppingCart;
    }

    /**
     * Cleans the cart but keeps the reference. A later getOrCreateShoppingCart for the same shop
     * returns this cleaned instance rather than a new one.
     */
    public void resetShoppingCart() {
        if (shoppingCart != null) {
            shoppingCart.clean();
        }
    }

    void shoppingCartChanged(ShoppingCart shoppingCart) {
        postToUi(new ShoppingCartChangedEvent(shoppingCart.getShopId()));
    }

    /**
     * The bus post is deferred to the main thread, while the subject emits right away on the
     * calling thread. Subscribers of locationChangedEvents() are switched to the main thread by
     * observeOn.
     */
    void locationChanged(LocationChangedEvent event) {
        postToUi(event);
        locationChangedSubject.onNext(event);
    }

    void accountChanged() {
        postToUi(new AccountChangedEvent());
    }

    void notifyGiftVoucherGot() {
        postToUi(new VoucherUnusedChangedEvent());
    }

    /**
     * Three events are posted because unpaid vouchers affect the unused list, the paid list and
     * the coupon ad state.
     */
    void notifyUnPaidVoucherList() {
        postToUi(new VoucherUnusedChangedEvent());
        postToUi(new VoucherPaidChangedEvent());
        postToUi(new CouponAdStateChangedEvent());
    }

    public void notifyPayCouponAdHasReceived() {
        postToUi(new CouponAdStateChangedEvent());
    }

    /**
     * Each call returns a new main-thread view of the subject. Nothing emitted before subscription
     * is delivered.
     */
    public Observable<LocationChangedEvent> locationChangedEvents() {
        return locationChangedSubject.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Handler.post queues the runnable, so events are delivered after the current main-thread
     * message finishes, even when called from the main thread. postSync then dispatches within
     * that runnable. Event order from one thread is kept because the handler runs posts in queue
     * order.
     */
    private void postToUi(final Object event) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                uiEventBus.postSync(event);
            }
        });
    }


    /**
     * Nulls the distance on each product's shop. A product with no shop would throw
     * NullPointerException here.
     */
    private static void scrubAdProductDistances(List<AdProduct> items) {
        for (AdProduct item : items)  {
            scrubDistance(item.shop);
        }
    }

    private static void scrubDirectSellingDistances(List<DirectSellingBean> items) {
        for (DirectSellingBean item : items) {
            scrubDistance(item.directSellingShop);
        }

    }

    private static void scrubServiceDistances(List<CommunityService> services) {
        for (CommunityService service : services) {
            scrubDistance(service);
        }
    }

    private static void scrubShopDistances(List<Shop> shops) {
        for (Shop shop : shops) {
            scrubDistance(shop);
        }
    }

    private void scrubCouponsDistances(List<Coupons> couponsList) {
        for (Coupons coupons : couponsList) {
            scrubDistance(coupons);
        }
    }

    /**
     * These overloads are chosen by the argument's declared type at compile time. Passing a detail
     * object clears only its nested shop or service.
     */
    private static void scrubDistance(ProductDetail productDetail) {
        scrubDistance(productDetail.shop);
    }

    private static void scrubDistance(DirectSellingBean directSellingBean) {
        scrubDistance(directSellingBean.directSellingShop);
    }

    /**
     * Clears both parts of the detail. Either field being null would throw NullPointerException.
     */
    private static void scrubDistance(ServiceDetail serviceDetail) {
        scrubDistance(serviceDetail.service);
        scrubDistance(serviceDetail.shop);
    }

    private static void scrubDistance(ShopDetail shopDetail) {
        scrubDistance(shopDetail.shop);
    }

    /**
     * null rather than 0 is used for shops and services, whereas getHomeAd writes 0L for nearby
     * shops.
     */
    private static void scrubDistance(Shop shop) {
        shop.distance = null;
    }

    private static void scrubDistance(CommunityService service) {
        service.distance = null;
    }

    private static void scrubDistance(DirectSellingShop directSellingShop) {
        directSellingShop.distance = null;
    }

    private void scrubDistance(Coupons coupons) {
        coupons.distance = null;
    }

    /**
     * Same shape as pageSearchAdProducts: coordinates, page, department, sort order and city are
     * sent per page. Each item's directSellingShop distance is cleared when distance is ignored.
     */
    public PageCallable<DirectSellingBean> pageSearchDirectSellingProducts(
            final String productDepartmentId, final DirectSellingSortBy directSellingSortBy,
            int pageSize) {
        return new PageCallable.Simple<DirectSellingBean>(1, pageSize) {
            @Override
            protected Collection<DirectSellingBean> loadResources(int pageIndex) throws DataException {
                Double[] locations = locationSource.getLatLng();
                boolean distanceIgnored = isDistanceIgnored();
                List<DirectSellingBean> products = api.searchDirectSellingProducts(
                        locations[0],
                        locations[1],
                        pageIndex,
                        pageSize,
                        productDepartmentId,
                        directSellingSortBy,
                        getCityId()
                ).data;
                if (distanceIgnored) {
                    scrubDirectSellingDistances(products);
                }
                return products;
            }
        };
    }

    /**
     * Unlike the other detail methods, no id is written back onto the result. Only its
     * directSellingShop distance may be cleared.
     */
    public DirectSellingBean getDirectSellingProductDetail(String productId) throws ApiException {
        Double[] locations = locationSource.getLatLng();
        boolean distanceIgnored = isDistanceIgnored();
        DirectSellingBean directSellingBean = api.getDirectSellingProductDetail(
                productId, locations[0], locations[1]).data;
        if (distanceIgnored) scrubDistance(directSellingBean);
        return directSellingBean;
    }

    public List<DirectSellingProductDepartment> getCachedDirectSellingProductDepartments() {
        return cachedDirectSellingProductDepartments;
    }

    public List<DirectSellingProductDepartment> listAllDirectSellingProductDepartments() throws ApiException {
        // Assigned only on success. A thrown ApiException leaves the earlier cached list, or null,
        // in place.
        cachedDirectSellingProductDepartments =
                api.listDirectSellingProductDepartments().data;
        return cachedDirectSellingProductDepartments;
    }

}
