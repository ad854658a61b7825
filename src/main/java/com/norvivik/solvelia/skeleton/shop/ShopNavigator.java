/*
 * Shop operations for the current user: complaint screens and queries about whether the user has a
 * shop. It also reports the shop's authentication state and discount-ad counts, and navigates to
 * shop pages.
 */
package com.norvivik.solvelia.skeleton.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public interface ShopNavigator {

    /**申诉请求*/
    int REQUEST_APPEAL = 111;

    void afreshComplain(Activity activity);

    void complain(Activity activity, String reason);

    boolean hasShop();

    /**
     * Asynchronous counterpart of hasShop. The callback reports whether a shop exists, its id and
     * its authentication status, with onStart and onFinish around the request.
     */
    void requestHasShop(String userId, RequestCallback callback);

    int getShopAuthenticationState();

    String getShopId();

    int getShopTotalDiscountAds();

    int getShopTotalDiscountMaxAds();

    String getAuthenticationMobile(String shopId);

    /**
     * The region is given as numeric province, city and area codes.
     */
    String getZoneName(Activity activity, int provinceCode, int cityCode, int areaCode);

    void goToReleaseDirectSellingDiscount(Activity activity, String shopId);

    void openSelectCityPopupWindow(Activity activity, View view);

    void goToUpdateShopInfo(Activity activity, boolean isAuthenticated, String shopId);

    void goToProductsCategory(Activity activity, Intent data);

    void goToMyShopCheckComplain(Activity activity);

    void goToOwnActivity(Activity activity);

    interface RequestCallback {

        void onStart();

        void onSuccess(boolean hasShop, String shopId, boolean shopHasAuthenticated);

        void onFailure(String messageOnFailure);

        void onFinish();
    }
}
