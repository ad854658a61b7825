/*
 * Gives the app one shared gateway to the shop backend. Each public method reads the current shop
 * id from ShopPrefs, adds it to its own arguments and calls the matching ShopApi method. It then
 * returns that response's data field, the whole response, or nothing. Because the id is read again
 * on every call, a newly stored shop id applies to the next request without rebuilding the model.
 * Paged discount listing goes through a PageCallable, which asks for one page at a time through
 * the same API.
 */
package com.norvivik.solvelia.shop;

import android.os.Handler;
import android.os.Looper;

import com.norvivik.solvelia.common.data.DataException;
import com.norvivik.solvelia.common.data.PageCallable;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.shop.data.api.FakeShopApi;
import com.norvivik.solvelia.shop.data.api.ShopApi;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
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
import com.norvivik.solvelia.skeleton.Skeleton;

import java.util.Collection;
import java.util.List;

import retrofit.MockRestAdapter;
import retrofit.RestAdapter;

public class ShopModel {
    /**
     * Lazily created single instance, assigned only inside model().
     */
    private static ShopModel singleton;

    private final boolean isFakeApi;
    private final ShopApi fakeApi;
    private final ShopApi api;
    final Handler uiThread;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from building two models.
     */
    public static ShopModel model() {
        if (null == singleton) synchronized (ShopModel.class) {
            if (null == singleton) singleton = new ShopModel();
        }
        return singleton;
    }

    private ShopModel() {
        isFakeApi = false;
        // Bound to the main looper, so work posted here runs on the UI thread whichever thread
        // first called model().
        uiThread = new Handler(Looper.getMainLooper());
        // The Skeleton component must already be set up before the first model() call, because the
        // constructor takes its RestAdapter from there.
        RestAdapter apiAdapter = Skeleton.component().apiAdapter();
        fakeApi = createFakeApi(apiAdapter);
        api = apiAdapter.create(ShopApi.class);
    }

    /**
     * Not cached: every request re-reads the stored shop id.
     */
    public String getShopId() {
        return ShopPrefs.getInstance().getShopId();
    }

    /**
     * Builds a ShopApi answered by FakeShopApi instead of the network. Error percentage 0 means
     * calls never fail. Each reply is delayed around 2500 ms, varied by up to 10%, so roughly 2250
     * to 2750 ms.
     */
    private ShopApi createFakeApi(RestAdapter restAdapter) {
        MockRestAdapter fakeRestAdapter = MockRestAdapter.from(restAdapter);
        fakeRestAdapter.setErrorPercentage(0);
        fakeRestAdapter.setDelay(2500);
        fakeRestAdapter.setVariancePercentage(10);
        return fakeRestAdapter.create(ShopApi.class, new FakeShopApi(fakeRestAdapter));
    }

    public MerchSummaryInfo getMerhInformation() throws ApiException {
        return api.getMerhInformation(getShopId()).data;
    }

    public List<Category> getdiscountOrCouponClass() throws ApiException {
        return api.getdiscountOrCouponClass(getShopId()).data;
    }

    public void createDiscount(Discount discount) throws Exception {
        api.createDiscount(getShopId(), discount);
    }

    public void editDiscount(String productId, Discount discount) throws Exception {
        api.editDiscount(getShopId(), productId, discount);
    }

    public void deleteDiscount(String productId) throws Exception {
        api.deleteDiscount(getShopId(), productId);
    }

    public Discount getDiscount(String productId) throws Exception {
        return api.getDiscount(getShopId(), productId).data;
    }

    public void offlineDiscount(String productOrServiceId) throws Exception {
        api.offlineDiscount(getShopId(), productOrServiceId);
    }

    public List<CoverBean> getCoverList() throws Exception {
        return api.getCoverList(getShopId()).data;
    }

    public void releaseSignCouponAd(CouponAd couponAd) throws ApiException {
        api.releaseSignCouponAd(getShopId(), couponAd);
    }

    public void releaseAllCouponAd(CouponAd couponAd) throws ApiException {
        api.releaseAllCouponAd(getShopId(), couponAd);
    }

    public CouponAd getSignCouponAd(String productId) throws ApiException {
        return api.getSignCouponAd(getShopId(), productId).data;
    }

    public CouponAd getAllCouponAd(String couponAdId) throws ApiException {
        return api.getAllCouponAd(getShopId(), couponAdId).data;
    }


    /**
     * Each page load calls loadResources with a page index. That index goes to the server together
     * with pageSize and the status filter. The collection the server returns for that page is
     * handed back as is.
     */
    public PageCallable<DiscountBean> listShopDiscountMgr(final DiscountAdStatus discountAdStatus, int pageSize) {
        return new PageCallable.Simple<DiscountBean>(1, pageSize) {

            @Override
            protected Collection<DiscountBean> loadResources(int pageIndex) throws DataException {
                // The shop id is fetched per page, so pages loaded after a shop id change use the
                // new id.
                Collection<DiscountBean> res = api.listShopDiscountMgr(getShopId(), pageIndex, pageSize,
                        discountAdStatus).data;
                return res;
            }
        };
    }

    public void delCouponAd(String couponAdId) throws ApiException {
        api.deleteCouponAd(getShopId(), couponAdId);
    }

    public void offlineCouponAd(String couponAdId) throws ApiException {
        api.offlineCouponAd(getShopId(), couponAdId);
    }

    public void editAllCouponAd(CouponAd couponAd) throws ApiException {
        // The coupon ad id is read from the object itself, so couponAd.couponAdId must be set
        // before editing.
        api.ediAllCouponAd(getShopId(), couponAd.couponAdId, couponAd);
    }

    public void editSignCouponAd(CouponAd couponAd) throws ApiException {
        api.editSignCouponAd(getShopId(), couponAd.couponAdId, couponAd);
    }

    /**
     * No shop id is sent here, unlike the other calls, because the shop is being created and the
     * server returns the new Shop.
     */
    public Shop createShop(MerchantInfo info, boolean hasContinueSave) throws ApiException {
        return api.createShop(info, hasContinueSave).data;
    }

    public void editShopInfo(MerchantInfo info, boolean hasContinueSave) throws ApiException {
        // Argument order differs from createShop: the shop id comes first, then the save flag,
        // then the info.
        api.editShopInfo(getShopId(), hasContinueSave, info);
    }

    public BrandOfficial improveShopInfo(CompletedShopInfo info) throws ApiException {
        return api.improveShopInfo(getShopId(), info).data;
    }

    public MerchantInfo getShopInfo() throws ApiException {
        return api.getShopInfo(getShopId()).data;
    }

    public CompletedShopInfo getImproveShopInfo() throws ApiException {
        return api.getImproveShopInfo(getShopId()).data;
    }

    //获取是否有未读信息
    public HasNotRead getHasNotRead(String dyId) throws ApiException {
        // Not scoped to the shop; the unread status is looked up only by the dyId passed in.
        return api.getHasNotRead(dyId).data;
    }

    public DirectSellingProductDiscountInfo getDirectSellingProductDiscountInfo(String discountId) throws ApiException {
        return api.getDirectSellingProductDiscountInfo(getShopId(), discountId).data;
    }

    public DirectSellingProductDetail getDirectSellingProductInfo(String discountId) throws ApiException {
        // Looked up by discount id alone; no shop id is sent.
        return api.getDirectSellingProductInfo(discountId).data;
    }

    public ApiResponseWithMessage modifyDirectSellingProductDiscountInfo(String discountId,
                                                                         DirectSellingProductDiscountInfo info)
            throws ApiException {
        // Returns the whole response object rather than its data field, so the caller receives
        // everything the server replied, including its message.
        return api.modifyDirectSellingProductDiscount(getShopId(), discountId, info);
    }

    public ApiResponseWithMessage deleteDirectSellingProductDiscountInfo(String discountId)
            throws ApiException {
        return api.deleteDirectSellingProductDiscount(getShopId(), discountId);
    }

    public ApiResponseWithMessage offlineDirectSellingProductDiscountInfo(String discountId)
            throws ApiException {
        return api.offlineDirectSellingProductDiscount(getShopId(), discountId);
    }

    public ApiResponseWithMessage releaseDirectSellingProductDiscountInfo(
            DirectSellingProductDiscountInfo info) throws ApiException {
        return api.releaseDirectSellingProductDiscount(getShopId(), info);
    }

}
