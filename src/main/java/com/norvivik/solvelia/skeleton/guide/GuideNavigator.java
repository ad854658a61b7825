/*
 * Declares order, collection and ticket screens plus voucher and merchant notification updates
 * that other modules can trigger.
 */
package com.norvivik.solvelia.skeleton.guide;

import android.app.Activity;
import android.content.Context;

public interface GuideNavigator {

    void showNotHashShopDialog(boolean isHasShop, Context context);

    void goToMyOrders(Activity activity);

    void goToMyCollections(Activity activity);

    void notifyUnPaidVoucherList();

    void cleanMerchantsNotification();

    void resetUnreadMerchantsCount();

    void goToMyTickets(Activity activity);

    void notifyGiftVoucherGot();
}
