package com.norvivik.solvelia.shop.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvivik.solvelia.skeleton.Skeleton;

/**
 * Every key is a prefix plus the current account id, so switching account switches the whole set
 * of values. In Java a null id becomes the text "null", so every null id shares one slot. The
 * single instance is created lazily under the class lock.
 */
public class ShopPrefs {
    private static ShopPrefs instance = null;

    public synchronized static ShopPrefs getInstance() {
        if (instance == null) {
            instance = new ShopPrefs(Skeleton.app());
        }
        return instance;
    }

    private static final String PREFERENCE_NAME = "shop__info";
    private final SharedPreferences prefs;

    private ShopPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Clears only the shop flag, id, completion flag, mobile and category. Name, address, the
     * recommendation flag and the ad counts stay stored for the account.
     */
    public void resetByCurrentAccount(){
        String dyId = ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit()
                .remove(HAS_SHOP + dyId)
                .remove(SHOP_ID + dyId)
                .remove(SHOP_INFO_COMPLETED + dyId)
                .remove(SHOP_MOBILE + dyId)
                .remove(SHOP_IS_PRODUCT_CATEGORY + dyId)
                .apply();
    }

    private static final String HAS_SHOP = "has_shop/user:";

    public boolean hasShop() {
        String key = HAS_SHOP + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getBoolean(key, false);
    }

    public void setHasShop(boolean hasShop) {
        String key = HAS_SHOP + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putBoolean(key, hasShop).apply();
    }

    private static final String SHOP_ID = "shop_id/user:";

    public void saveShopId(String shopId) {
        String key = SHOP_ID + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putString(key, shopId).apply();
    }

    public String getShopId() {
        String key = SHOP_ID + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getString(key, "");
    }

    /**
     * Saving "" when hasShop is false keeps hasOwnShop() false, even if an earlier id was stored.
     */
    public void setOwnShop(boolean hasShop, String shopId) {
        setHasShop(hasShop);
        if (hasShop) saveShopId(shopId);
        else saveShopId("");
    }

    /**
     * Both conditions are required: the flag alone is not enough without a non-empty stored id.
     */
    public boolean hasOwnShop() {
        return hasShop() && !TextUtils.isEmpty(getShopId());
    }

    private static final String SHOP_INFO_COMPLETED = "shop_info_completed/user:";

    public void setShopInfoCompleted(boolean completed) {
        String key = SHOP_INFO_COMPLETED + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putBoolean(key, completed).apply();
    }

    public boolean getShopInfoCompleted() {
        String key = SHOP_INFO_COMPLETED + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getBoolean(key, false);
    }

    //店铺联系电话
    private static final String SHOP_MOBILE = "shop_mobile/user:";

    /**
     * Only a non-empty value starting with "1" is kept. Null, "" and, for example, a value
     * starting with "0" are stored as "", which getShopMobile then returns.
     */
    public void setShopMobile(String mobile) {
        String key = SHOP_MOBILE + ShopLoginPrefs.getInstance().getAccountId();
        if (!TextUtils.isEmpty(mobile) && mobile.startsWith("1")) {
            prefs.edit().putString(key, mobile).apply();
        } else {
            prefs.edit().putString(key, "").apply();
        }
    }

    public String getShopMobile() {
        String key = SHOP_MOBILE + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getString(key, "");
    }

    //店铺类型
    private static final String SHOP_IS_PRODUCT_CATEGORY = "shop_is_product_category/user:";

    public void setShopIsProductCategory(boolean isProductCategory) {
        String key = SHOP_IS_PRODUCT_CATEGORY + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putBoolean(key, isProductCategory).apply();
    }

    public boolean shopIsProductCategory() {
        String key = SHOP_IS_PRODUCT_CATEGORY + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getBoolean(key, false);
    }

    //店铺名称
    private static final String KEY_SHOP_NAME_MOBILE = "shop_name_mobile/user:";

    public String getShopName() {
        String key = KEY_SHOP_NAME_MOBILE + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getString(key, "");
    }

    public void setShopName(String name) {
        String key = KEY_SHOP_NAME_MOBILE + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putString(key, name).apply();
    }

    private static final String KEY_SHOP_ADDRESS_MOBILE = "shop_address_mobile/user:";

    public String getShopAddress() {
        String key = KEY_SHOP_ADDRESS_MOBILE + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getString(key, "");
    }

    public void setShopAddress(String address) {
        String key = KEY_SHOP_ADDRESS_MOBILE + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putString(key, address).apply();
    }

    private static final String HAS_RECOMMENDED = "has_recommended/user:";

    public void setHasRecommended(boolean hasRecommended) {
        String key = HAS_RECOMMENDED + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putBoolean(key, hasRecommended).apply();
    }

    public boolean hasRecommended() {
        String key = HAS_RECOMMENDED + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getBoolean(key, false);
    }

    private static final String KEY_FIRST_INTO_AND_HAS_RECOMMENDED = "first_into_and_has_recommended/used:";

    /**
     * Each prefix ends with ":" and the account id follows it, so for account "42" the voucher
     * total key is "shop_user/vercher_ads:42". Unset counts and limits read 0.
     */
    private static final String TOTAL_VOURCHER_ADS = "shop_user/vercher_ads:";
    private static final String TOTAL_DISCOUNT_ADS = "shop_user/discount_ads:";
    private static final String ALLOW_PUBLISH_VOURCHER_AD_MAXNUM = "shop_user/max_vercher_ads:";
    private static final String ALLOW_PUBLISH_DISCOUNT_AD_MAXNNUM = "shop_user/max_discount_ads:";

    public void saveShopTotalVorucherAds(int totalVorucherAds) {
        String key = TOTAL_VOURCHER_ADS + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putInt(key, totalVorucherAds).apply();
    }

    public void saveShopTotalDiscountAds(int totalDiscountAds) {
        String key = TOTAL_DISCOUNT_ADS + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putInt(key, totalDiscountAds).apply();
    }

    public void saveShopTotalVorucherMaxAds(int maxVorucherAds) {
        String key = ALLOW_PUBLISH_VOURCHER_AD_MAXNUM + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putInt(key, maxVorucherAds).apply();
    }

    public void saveShopTotalDiscountMaxAds(int maxDiscountAds) {
        String key = ALLOW_PUBLISH_DISCOUNT_AD_MAXNNUM + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putInt(key, maxDiscountAds).apply();
    }

    public int getShopTotalVorucherAds() {
        String key = TOTAL_VOURCHER_ADS + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getInt(key, 0);
    }

    public int getShopTotalDiscountAds() {
        String key = TOTAL_DISCOUNT_ADS + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getInt(key, 0);
    }

    public int getShopTotalVorucherMaxAds() {
        String key = ALLOW_PUBLISH_VOURCHER_AD_MAXNUM + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getInt(key, 0);
    }

    public int getShopTotalDiscountMaxAds() {
        String key = ALLOW_PUBLISH_DISCOUNT_AD_MAXNNUM + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getInt(key, 0);
    }
}
