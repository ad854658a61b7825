/*
 * Serves canned shop-management data in place of the remote ShopApi, so screens can run without a
 * server. Each method builds its answer from constants and wraps it in ApiResponse or
 * ApiResponseWithMessage. Apart from the status filter in listShopDiscountMgr, no method reads its
 * arguments. The only state shared between calls is one Random instance, which listShopDiscountMgr
 * uses to vary list length and item fields. Many methods first call checkNotUiThread, so invoking
 * them from the main thread fails with IllegalStateException.
 */
package com.norvivik.solvelia.shop.data.api;

import android.os.Looper;

import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.data.api.ApiResponse;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.shop.model.Authentication;
import com.norvivik.solvelia.shop.model.BrandInfo;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.model.Community;
import com.norvivik.solvelia.shop.model.CompletedShopInfo;
import com.norvivik.solvelia.shop.model.Coupon;
import com.norvivik.solvelia.shop.model.CouponAd;
import com.norvivik.solvelia.shop.model.CouponRules;
import com.norvivik.solvelia.shop.model.CouponType;
import com.norvivik.solvelia.shop.model.CoverBean;
import com.norvivik.solvelia.shop.model.DirectSellingProductDetail;
import com.norvivik.solvelia.shop.model.DirectSellingProductDiscountInfo;
import com.norvivik.solvelia.shop.model.Discount;
import com.norvivik.solvelia.shop.model.DiscountAdStatus;
import com.norvivik.solvelia.shop.model.DiscountBean;
import com.norvivik.solvelia.shop.model.DiscountType;
import com.norvivik.solvelia.shop.model.HasNotRead;
import com.norvivik.solvelia.shop.model.LimitType;
import com.norvivik.solvelia.shop.model.MerchSummaryInfo;
import com.norvivik.solvelia.shop.model.MerchantInfo;
import com.norvivik.solvelia.shop.model.Shop;
import com.norvivik.solvelia.shop.model.ShopAttribute;
import com.norvivik.solvelia.shop.model.ShopCategory;
import com.norvivik.solvelia.shop.model.ShopZone;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.MockRestAdapter;
import retrofit.http.Body;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Results depend only on the constants below and on the shared Random, never on earlier calls, so
 * a create or edit is not reflected by a later get.
 */
public class FakeShopApi implements ShopApi{
    final MockRestAdapter mock;
    /**
     * One generator shared by all calls on this instance; java.util.Random is safe to use from
     * several worker threads, though concurrent callers then see interleaved sequences.
     */
    private final Random random = new Random();
    public FakeShopApi(MockRestAdapter mockRestAdapter) {
        mock = mockRestAdapter;
    }

    /**
     * nextInt(10000) yields 0..9999, dividing by 100f gives 0.00..99.99, and the 0.1f offset keeps
     * the price above zero, for a range of 0.1 to about 100.09. Example: a draw of 2550 gives 25.5
     * + 0.1 = 25.6. The arithmetic is done in float and then widened, so the double carries float
     * rounding.
     */
    double nextPrice() {
        return random.nextInt(10000) / 100f + 0.1f;
    }

    /**
     * Returns one fixed merchant summary without a thread check. The voucher and discount ad
     * totals are strings ("2" and "21"), not numbers, so consumers must parse them.
     */
    @Override
    public ApiResponseWithMessage<MerchSummaryInfo> getMerhInformation(@Path("shopId") String shopId) throws ApiException {
        MerchSummaryInfo merchSummaryInfo = new MerchSummaryInfo();
        merchSummaryInfo.shopName = "某某商家";
        merchSummaryInfo.logoPath = "http://203.0.113.10:9101/uploadfiles/images/20150612/b0857e605d404149bdaff2cf0347b54f20150612_HH0518.jpg";
        merchSummaryInfo.isAuthentication = false;
        merchSummaryInfo.authenticationState = 1;
        merchSummaryInfo.shopBusinessType = "goods";
        merchSummaryInfo.totalVouchersAds = "2";
        merchSummaryInfo.totalDiscountAds  = "21";
        merchSummaryInfo.address = "店铺地址";
        merchSummaryInfo.hasAllowDirectselling = true;
        return new ApiResponseWithMessage(merchSummaryInfo);
    }

    @Override
    public ApiResponse<List<Category>> getdiscountOrCouponClass(@Path("shopId")String shopId) throws com.norvivik.solvelia.common.data.api.ApiException {
        List<Category> result = new ArrayList<Category>();
        // Builds exactly ten categories with ids 0 through 9, each name being the same prefix
        // followed by its index, e.g. id 3 gets the prefix plus "3".
        for (int i = 0; i < 10; i++) {
            Category item = new Category();
            item.setId(i);
            item.setName("七匹狼" + i);
            result.add(item);
        }
        return new ApiResponse<List<Category>>(result);
    }

    @Override
    public ApiResponse createDiscount(@Path("shopId") String shopId,  @Body Discount discount) throws ApiException {
        // Throws before any work when called on the main thread.
        checkNotUiThread();
        Discount temp = new Discount();
        temp.categoryId = 101;
        temp.startTime = "2015-10-29 20:46:10";
        temp.endTime = "2016-1-19 20:46:10";
        temp.description = "哈哈哈哈";
        temp.discountPrice = 12.0;
        temp.originalPrice = 14.0;
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add("http://img05.tooopen.com/images/20151003/tooopen_sy_144338856273.jpg");
        urlList.add("http://img05.tooopen.com/images/20151006/tooopen_sy_144620286981.jpg");
        urlList.add("http://img02.tooopen.com/images/20150911/tooopen_sy_142295235117.jpg");
        temp.imagePath = urlList;
        temp.name = "示例公司";
        // The response wraps a null payload, so callers can read only the wrapper itself and no
        // Discount.
        return new ApiResponse(null);
    }

    @Override
    public ApiResponse editDiscount(@Path("shopId") String shopId, @Path("productId") String productId, @Body Discount discount) throws ApiException {
        checkNotUiThread();
        Discount temp = new Discount();
        Category category = new Category();
        category.setId(101);
        category.setName("哈哈");
        // Only the numeric id is copied into categoryId here, whereas getDiscount attaches the
        // whole Category object to the category field.
        temp.categoryId = category.getId();
        temp.startTime = "2015-10-29 20:46:10";
        temp.endTime = "2016-1-19 20:46:10";
        temp.description = "哈哈哈哈";
        temp.discountPrice = 12.0;
        temp.originalPrice = 14.0;
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add("http://img05.tooopen.com/images/20151003/tooopen_sy_144338856273.jpg");
        urlList.add("http://img05.tooopen.com/images/20151006/tooopen_sy_144620286981.jpg");
        urlList.add("http://img02.tooopen.com/images/20150911/tooopen_sy_142295235117.jpg");
        temp.imagePath = urlList;
        temp.name = "示例公司";
        return new ApiResponse(null);
    }

    /**
     * Unlike the other discount methods, this one performs no thread check and returns the
     * populated Discount: category 101 with its name, original price 14.0, discounted price 12.0
     * and three image URLs.
     */
    @Override
    public ApiResponse<Discount> getDiscount(@Path("shopId") String shopId, @Path("productId") String productId) throws ApiException {
        Discount temp = new Discount();
        Category category = new Category();
        category.setId(101);
        category.setName("哈哈");
        temp.category = category;
        temp.startTime = "2015-10-29 20:46:10";
        temp.endTime = "2016-1-19 20:46:10";
        temp.description = "哈哈哈哈";
        temp.discountPrice = 12.0;
        temp.originalPrice = 14.0;
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add("http://img05.tooopen.com/images/20151003/tooopen_sy_144338856273.jpg");
        urlList.add("http://img05.tooopen.com/images/20151006/tooopen_sy_144620286981.jpg");
        urlList.add("http://img02.tooopen.com/images/20150911/tooopen_sy_142295235117.jpg");
        temp.imagePath = urlList;
        temp.name = "示例公司";
        return new ApiResponse(temp);
    }

    /**
     * Same thread check and null-payload response as createDiscount.
     */
    @Override
    public ApiResponse deleteDiscount(@Path("shopId")String shopId, @Path("productId")String productId) throws ApiException {
        checkNotUiThread();
        Discount temp = new Discount();
        Category category = new Category();
        category.setId(101);
        category.setName("哈哈");
        temp.categoryId = category.getId();
        temp.startTime = "2015-10-29 20:46:10";
        temp.endTime = "2016-1-19 20:46:10";
        temp.description = "哈哈哈哈";
        temp.discountPrice = 12.0;
        temp.originalPrice = 14.0;
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add("http://img05.tooopen.com/images/20151003/tooopen_sy_144338856273.jpg");
        urlList.add("http://img05.tooopen.com/images/20151006/tooopen_sy_144620286981.jpg");
        urlList.add("http://img02.tooopen.com/images/20150911/tooopen_sy_142295235117.jpg");
        temp.imagePath = urlList;
        temp.name = "示例公司";
        return new ApiResponse(null);
    }

    @Override
    public ApiResponse offlineDiscount(@Path("shopId") String shopId, @Path("productOrServiceId") String productOrServiceId) throws ApiException {
        checkNotUiThread();
        return null;
    }

    @Override
    public ApiResponse<List<CoverBean>> getCoverList(@Path("shopId") String shopId) throws ApiException {
        checkNotUiThread();
        List<CoverBean> beanList = new ArrayList<CoverBean>();
        // Loop runs for i = 1, 2, 3, so three beans come back with areas 1000, 2000, 3000 and
        // people counts 3000, 6000, 9000.
        for (int i = 1; i< 4; i++){
            CoverBean coverBean = new CoverBean();
            coverBean.setCoverageArea(i*1000);
            coverBean.setCoveragePeopleNum(i*3000);
            beanList.add(coverBean);
        }
        return new ApiResponse<List<CoverBean>>(beanList);
    }

    @Override
    public ApiResponse editSignCouponAd(@Path("shopId")String shopId, @Path("couponAdId")String couponAdId, @Body CouponAd couponAd) throws ApiException {
        return null;
    }

    @Override
    public ApiResponse ediAllCouponAd(@Path("shopId")String shopId, @Path("couponAdId")String couponAdId, @Body CouponAd couponAd) throws ApiException {
        return null;
    }

    @Override
    public ApiResponse offlineCouponAd(@Path("shopId")String shopId, @Path("couponAdId")String couponAdId) throws ApiException {
        return null;
    }

    @Override
    public ApiResponse deleteCouponAd(@Path("shopId")String shopId, @Path("couponId")String couponId) throws ApiException {
        return null;
    }

    /**
     * Builds a single-item coupon ad with no thread check. Compared with getAllCouponAd it also
     * fills the coupon name, the category, two quick-select tags and the rule's name, price and
     * discount price.
     */
    @Override
    public ApiResponse<CouponAd> getSignCouponAd(@Path("shopId") String shopId, @Path("productId") String productId) throws ApiException {
        CouponAd couponAd = new CouponAd();
        CouponRules couponRules = new CouponRules();
        Coupon coupon = new Coupon();
        // The Coupon and CouponRules objects must be attached before the chained assignments
        // below, which write through couponAd.coupon and couponAd.couponRules.
        couponAd.coupon = coupon;
        couponAd.couponRules = couponRules;
        couponAd.coupon.fullPrice = 5;
        couponAd.coupon.canReducedPrice = "2";
        couponAd.coupon.description = "描述";
        couponAd.coupon.couponName = "代金券名称";
        Category category = new Category();
        // The category is attached first because the following setId and setName calls reach it
        // through couponAd.coupon.category.
        couponAd.coupon.category = category;
        couponAd.coupon.category.setId(101);
        couponAd.coupon.category.setName("分类名称");
        ArrayList<String> imagePath = new ArrayList<>();
        imagePath.add("http://img05.tooopen.com/images/20151003/tooopen_sy_144338856273.jpg");
        couponAd.coupon.imagePath = imagePath;
        // Counts and discount price are stored as strings ("2000", "4.01"), while the rule price
        // stays a double of 4.99.
        couponAd.couponRules.totalCoupons = "2000";
        couponAd.couponRules.limitType = LimitType.LIMIT_ONE;
        couponAd.couponRules.startTime = "2014-12-17 10:10:00";
        couponAd.couponRules.endTime = "2015-02-17 10:10:00";
        couponAd.couponRules.status = CouponRules.Status.ADING;
        couponAd.couponRules.hasLimitCoupons = true;
        ArrayList<String> fastSelect = new ArrayList<>();
        fastSelect.add("可叠加");
        fastSelect.add("免费wifi");
        couponAd.couponRules.fastSelect = fastSelect;
        couponAd.couponRules.otherDesc = "其它说明";
        couponAd.couponRules.name = "美食/商品/服务名称";
        couponAd.couponRules.price = 4.99;
        couponAd.couponRules.discountPrice = "4.01";
        return new ApiResponse(couponAd);
    }

    /**
     * Returns the shop-wide variant: the same coupon amounts, period, limit type and status as
     * getSignCouponAd, but without coupon name, category or rule name and price, and with a single
     * quick-select tag.
     */
    @Override
    public ApiResponse<CouponAd> getAllCouponAd(@Path("shopId") String shopId, @Path("couponAdId") String couponAdId) throws ApiException {
        CouponAd couponAd = new CouponAd();
        CouponRules couponRules = new CouponRules();
        Coupon coupon = new Coupon();
        couponAd.coupon = coupon;
        couponAd.couponRules = couponRules;
        couponAd.coupon.fullPrice = 5;
        couponAd.coupon.canReducedPrice = "2";
        couponAd.coupon.description = "描述";
        ArrayList<String> imagePath = new ArrayList<>();
        imagePath.add("http://img05.tooopen.com/images/20151003/tooopen_sy_144338856273.jpg");
        couponAd.coupon.imagePath = imagePath;
        couponAd.couponRules.totalCoupons = "2000";
        couponAd.couponRules.limitType = LimitType.LIMIT_ONE;
        couponAd.couponRules.startTime = "2014-12-17 10:10:00";
        couponAd.couponRules.endTime = "2015-02-17 10:10:00";
        couponAd.couponRules.status = CouponRules.Status.ADING;
        couponAd.couponRules.hasLimitCoupons = true;
        ArrayList<String> fastSelect = new ArrayList<>();
        fastSelect.add("不支持特价商品");
        couponAd.couponRules.fastSelect = fastSelect;
        couponAd.couponRules.otherDesc = "其它说明";
        return new ApiResponse(couponAd);
    }

    @Override
    public ApiResponse releaseAllCouponAd(@Path("shopId") String shopId, @Body CouponAd couponAd) throws ApiException {
        return null;
    }

    @Override
    public ApiResponse releaseSignCouponAd(@Path("shopId") String shopId, @Body CouponAd couponAd) throws ApiException {
        return null;
    }

    /**
     * Produces a random page of discount ads; page and pageSize do not bound the size, and each
     * call may return a different count and mix.
     */
    @Override
    public ApiResponse<List<DiscountBean>> listShopDiscountMgr(@Path("shopId") String shopId, @Query("page") int page, @Query("pageSize") int pageSize, @Query("status") DiscountAdStatus discountAdStatus) throws ApiException {
        checkNotUiThread();
        List<DiscountBean> discountBeans = new ArrayList<DiscountBean>();
        // nextInt(30) gives 0..29, so the list can be empty; callers should handle an empty page.
        int count = random.nextInt(30);
        for (int i = 0; i< count; i++){
            DiscountBean discountBean = new DiscountBean();
            discountBean.shopId = "100052655";
            discountBean.busiId = "1003";
            discountBean.adId = "101";
            discountBean.discountImage = "http://img02.tooopen.com/images/20150911/tooopen_sy_142295235117.jpg";
            discountBean.discountName = "代金券名称代金券名称";
            // Each bean flips two independent coins: nextInt(2) > 0 picks DISCOUNT or VOUCHER,
            // then a second draw picks a single-coupon or shop-coupon ad type.
            discountBean.discountType = random.nextInt(2) > 0 ? DiscountType.DISCOUNT : DiscountType.VOUCHER;
            discountBean.voucherType = random.nextInt(2) > 0 ? CouponType.SINGLE_COUPON_AD : CouponType.SHOP_COUPON_AD;
            // A draw of 0..3 maps to ADING, WAIT, EXPIRE, OFFLINE in that order, e.g. 2 gives
            // EXPIRE. The draw is taken even when the filter below discards it, so the random
            // sequence advances identically for every filter.
            int temp = random.nextInt(4);
            DiscountAdStatus adStatus = DiscountAdStatus.ADING;
            if (temp == 0){
                adStatus = DiscountAdStatus.ADING;
            }else if(temp == 1){
                adStatus = DiscountAdStatus.WAIT;
            }else if(temp == 2){
                adStatus = DiscountAdStatus.EXPIRE;
            }else if(temp == 3){
                adStatus = DiscountAdStatus.OFFLINE;
            }
            // With the ALL filter each bean keeps its random status; for any other filter every
            // bean reports exactly the requested status, mimicking a server-side filter. A null
            // filter also takes the else branch and yields null statuses.
            if (discountAdStatus == DiscountAdStatus.ALL){
                discountBean.adStatus =  adStatus;
            }else{
                discountBean.adStatus =  discountAdStatus;
            }
            discountBean.marketPrice = 11.6;
            discountBean.originalPrice = 10.8;
            discountBean.voucherPrice = 11.0;
            discountBean.canReducedPrice = 2.0;
            discountBean.fullPrice = 200.0;
            // Concatenating with "" turns the numbers into the strings "22" and "203", matching
            // the String-typed fields.
            discountBean.totalReceiveds  = 22 + "";
            discountBean.totalVoucherCount = 203+ "";
            discountBean.browseQuantity = "1235";
            discountBeans.add(discountBean);
        }
        return new ApiResponse(discountBeans);
    }

    @Override
    public ApiResponse<Shop> createShop(@Body MerchantInfo merchantInfo, @Query("hasContinueSave") boolean hasContinueSave) throws ApiException {
        checkNotUiThread();
        Shop shop = new Shop();
        // Every created shop gets id 1234, whatever MerchantInfo is sent, so repeated creates
        // return the same id.
        shop.setShopId(1234);
        return new ApiResponse<Shop>(shop);
    }

    /**
     * Returns the same merchant record as getShopInfo, wrapped as ApiResponse<MerchantInfo>,
     * rather than echoing the submitted info.
     */
    @Override
    public ApiResponse editShopInfo(@Path("shopId") String shopId, @Query("hasContinueSave") boolean hasContinueSave, @Body MerchantInfo merchantInfo) throws  ApiException {
        checkNotUiThread();
        MerchantInfo info = new MerchantInfo();
        info.address = "示例科技园1号楼";
        info.mobile = "13800000000";
        info.name = "示例公司";
        info.recommendId = "DT00001";
        info.isProductCategory = true;
        info.lat = 23.125;
        info.lng = 24.231;
        ShopZone shopZone = new ShopZone();
        shopZone.city = 111;
        shopZone.province = 222;
        shopZone.region = 333;
        info.shopZone = shopZone;
        Authentication authentication = new Authentication();
        authentication.businessLicense = "1245657895456";
        List<String> url = new ArrayList<>();
        url.add("http://img02.tooopen.com/images/20150911/tooopen_sy_142295235117.jpg");
        authentication.licenseImagePath = url;
        info.authentication = authentication;
        return new ApiResponse<MerchantInfo>(info);
    }

    /**
     * Fixed merchant record: address, phone, name, recommend id, coordinates 23.125 / 24.231, zone
     * codes 111/222/333 and one license image.
     */
    @Override
    public ApiResponse<MerchantInfo> getShopInfo(@Path("shopId") String shopId) throws ApiException {
        checkNotUiThread();
        MerchantInfo info = new MerchantInfo();
        info.address = "示例科技园1号楼";
        info.mobile = "13800000000";
        info.name = "示例公司";
        info.recommendId = "DT00001";
        info.isProductCategory = true;
        info.lat = 23.125;
        info.lng = 24.231;
        ShopZone shopZone = new ShopZone();
        shopZone.city = 111;
        shopZone.province = 222;
        shopZone.region = 333;
        info.shopZone = shopZone;
        Authentication authentication = new Authentication();
        authentication.businessLicense = "1245657895456";
        List<String> url = new ArrayList<>();
        url.add("http://img02.tooopen.com/images/20150911/tooopen_sy_142295235117.jpg");
        authentication.licenseImagePath = url;
        info.authentication = authentication;
        return new ApiResponse<MerchantInfo>(info);
    }

    /**
     * Builds the same completed-shop record as getImproveShopInfo and returns it instead of the
     * submitted data.
     */
    @Override
    public ApiResponse improveShopInfo(@Path("shopId") String shopId, @Body CompletedShopInfo completedShopInfo) throws ApiException {
        checkNotUiThread();
        CompletedShopInfo info = new CompletedShopInfo();
        List<BrandInfo> brandInfos = new ArrayList<BrandInfo>();
        // Three brands with ids 123..125; the loops below add shop categories 12..14 and
        // communities 123..125, each name suffixed with its loop index.
        for (int i = 0; i < 3 ; i++){
            BrandInfo brandInfo = new BrandInfo();
            brandInfo.setId(i+123);
            brandInfo.setName("示例公司" + i);
            brandInfos.add(brandInfo);
        }
        info.brands = brandInfos;
        info.description = "示例公司";
        List<String> url = new ArrayList<>();
        url.add("http://img02.tooopen.com/images/20150911/tooopen_sy_142295235117.jpg");
        info.imagePaths = url;
        info.shopArea = "123";
        List<ShopCategory> shopCategories = new ArrayList<ShopCategory>();
        for (int i = 0;i < 3;i++) {
            ShopCategory shopCategory = new ShopCategory();
            shopCategory.setName("嘿嘿" + i);
            shopCategory.setId(i+12);
            shopCategories.add(shopCategory);
        }
        info.shopCategories = shopCategories;
        List<Community> communities = new ArrayList<Community>();
        for (int i = 0; i< 3; i++) {
            Community community = new Community();
            community.setId(i+123);
            community.setName("示例公司"+i);
            communities.add(community);
        }
        info.nearbyCommunity = communities;
        ShopAttribute shopAttribute = new ShopAttribute();
        shopAttribute.setId(123);
        shopAttribute.setName("示例公司");
        info.shopAttribute = shopAttribute;
        return new ApiResponse<CompletedShopInfo>(info);
    }

    /**
     * Identical construction to improveShopInfo, so both calls return equal data: three brands,
     * three categories, three communities, one attribute with id 123.
     */
    @Override
    public ApiResponse<CompletedShopInfo> getImproveShopInfo(@Path("shopId") String shopId) throws ApiException {
        checkNotUiThread();
        CompletedShopInfo info = new CompletedShopInfo();
        List<BrandInfo> brandInfos = new ArrayList<BrandInfo>();
        for (int i = 0; i < 3 ; i++){
            BrandInfo brandInfo = new BrandInfo();
            brandInfo.setId(i+123);
            brandInfo.setName("示例公司" + i);
            brandInfos.add(brandInfo);
        }
        info.brands = brandInfos;
        info.description = "示例公司";
        List<String> url = new ArrayList<>();
        url.add("http://img02.tooopen.com/images/20150911/tooopen_sy_142295235117.jpg");
        info.imagePaths = url;
        info.shopArea = "123";
        List<ShopCategory> shopCategories = new ArrayList<ShopCategory>();
        for (int i = 0;i < 3;i++) {
            ShopCategory shopCategory = new ShopCategory();
            shopCategory.setName("嘿嘿" + i);
            shopCategory.setId(i+12);
            shopCategories.add(shopCategory);
        }
        info.shopCategories = shopCategories;
        List<Community> communities = new ArrayList<Community>();
        for (int i = 0; i< 3; i++) {
            Community community = new Community();
            community.setId(i+123);
            community.setName("示例公司"+i);
            communities.add(community);
        }
        info.nearbyCommunity = communities;
        ShopAttribute shopAttribute = new ShopAttribute();
        shopAttribute.setId(123);
        shopAttribute.setName("示例公司");
        info.shopAttribute = shopAttribute;
        return new ApiResponse<CompletedShopInfo>(info);
    }

    /**
     * Checks the thread, then wraps a null HasNotRead, so callers get a response with no payload.
     */
    @Override
    public ApiResponse<HasNotRead> getHasNotRead(@Path("dyId") String dyId) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<HasNotRead>(null);
    }

    @Override
    public ApiResponse<DirectSellingProductDetail> getDirectSellingProductInfo(@Path("productId") String productId) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<DirectSellingProductDetail>(null);
    }

    /**
     * Like the other direct-selling methods below, it only performs the thread check and wraps a
     * null payload; the submitted discount is not kept, so a later get still yields null.
     */
    @Override
    public ApiResponseWithMessage releaseDirectSellingProductDiscount(@Path("shopId") String shopId, @Body DirectSellingProductDiscountInfo discount) throws ApiException {
        checkNotUiThread();
        return new ApiResponseWithMessage<DirectSellingProductDiscountInfo>(null);
    }

    @Override
    public ApiResponse<DirectSellingProductDiscountInfo> getDirectSellingProductDiscountInfo(@Path("shopId") String shopId, @Path("discountId") String discountId) throws ApiException {
        checkNotUiThread();
        return new ApiResponse<DirectSellingProductDiscountInfo>(null);
    }

    @Override
    public ApiResponseWithMessage modifyDirectSellingProductDiscount(@Path("shopId") String shopId, @Path("discountId") String discountId, @Body DirectSellingProductDiscountInfo discount) throws ApiException {
        checkNotUiThread();
        return new ApiResponseWithMessage<DirectSellingProductDiscountInfo>(null);
    }

    @Override
    public ApiResponseWithMessage deleteDirectSellingProductDiscount(@Path("shopId") String shopId, @Path("discountId") String discountId) throws ApiException {
        checkNotUiThread();
        return new ApiResponseWithMessage<DirectSellingProductDiscountInfo>(null);
    }

    @Override
    public ApiResponseWithMessage offlineDirectSellingProductDiscount(@Path("shopId") String shopId, @Path("discountId") String discountId) throws ApiException {
        checkNotUiThread();
        return new ApiResponseWithMessage<DirectSellingProductDiscountInfo>(null);
    }


    /**
     * Guards the methods that call it. Looper.myLooper() returns the current thread's Looper, or
     * null when the thread has none, so the check fails only on the thread that owns the main
     * Looper; ordinary worker threads pass.
     */
    private void checkNotUiThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Should not execute network request in ui thread");
        }
    }
}
