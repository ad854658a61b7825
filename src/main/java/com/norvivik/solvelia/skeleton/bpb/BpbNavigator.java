/*
 * Declares shop and order actions for other modules: handling a notification into an
 * AppNavigator.SubIntent, merchant pages, buying, selling and order lists. goToMerchantsInfo is
 * overloaded, one form taking a Context, id and notification flag, the other an Activity.
 */
package com.norvivik.solvelia.skeleton.bpb;

import android.app.Activity;
import android.content.Context;

import com.norvivik.solvelia.skeleton.app.AppNavigator;

import java.util.List;

public interface BpbNavigator {

    AppNavigator.SubIntent actionFromNotification(Context context, String type, String dataId);

    // 设置地址信息
    void setAddress(String address, List<Integer> districtIds);

    void goToMerchantsInfo(Context context, String merchantId, boolean fromNotification);

    void showNotHashShopDialog(boolean isHasShop, Context context);

    // 生成订单
    void purchaseOrder();

    void immediatelyBuy(Activity activity);

    void goToMerchantsInfo(Activity activity);

    void releaseDirectSelling(Activity activity);

    void goToOrderList(Activity activity);
}
