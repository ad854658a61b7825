/*
 * Implements the shared navigator interface for this package. The three goTo methods open the
 * collections, orders and vouchers screens behind a login check. The notify and reset methods
 * forward to DgModel, DgNotificationPrefs and PushNotificationObserver. showNotHashShopDialog
 * raises a non-cancelable prompt on the last registered activity.
 */
package com.norvivik.solvelia.guide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.guide.data.prefs.DgNotificationPrefs;
import com.norvivik.solvelia.guide.data.push.PushNotificationObserver;
import com.norvivik.solvelia.guide.ui.collect.CollectionsActivity;
import com.norvivik.solvelia.guide.ui.voucher.order.OrderListActivity;
import com.norvivik.solvelia.guide.ui.voucher.own.MyVouchersActivity;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.ActivityRegistry;

import java.util.List;

public class GuideNavigator implements com.norvivik.solvelia.skeleton.guide.GuideNavigator {

    @Override
    public void goToMyCollections(Activity from) {
        // Without an account id the user is sent to the login prompt and nothing opens; the other
        // two screens use the same guard.
        if (!DgModel.model().hasAccountId()) {
            Skeleton.component().userCenterNavigator().promptLogin(from);
            return;
        }
        Intent intent = CollectionsActivity.actionView(from);
        from.startActivity(intent);
        // Called right after startActivity so the slide animations replace the default transition
        // for this launch.
        from.overridePendingTransition(R.anim.dg_push_left_in, R.anim.dg_push_left_out);
    }

    @Override
    public void goToMyOrders(Activity from) {
        if (!DgModel.model().hasAccountId()) {
            Skeleton.component().userCenterNavigator().promptLogin(from);
            return;
        }
        Intent intent = OrderListActivity.actionView(from);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.dg_push_left_in, R.anim.dg_push_left_out);
    }

    @Override
    public void goToMyTickets(Activity from) {
        if (!DgModel.model().hasAccountId()) {
            Skeleton.component().userCenterNavigator().promptLogin(from);
            return;
        }
        Intent intent = MyVouchersActivity.actionView(from);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.dg_push_left_in, R.anim.dg_push_left_out);
    }

    @Override
    public void notifyGiftVoucherGot() {
        DgModel.model().notifyGiftVoucherGot();
    }

    @Override
    public void notifyUnPaidVoucherList() {
        DgModel.model().notifyUnPaidVoucherList();
    }

    @Override
    public void resetUnreadMerchantsCount() {
        DgNotificationPrefs.getInstance().resetUnreadMerchantsCount();
    }

    @Override
    public void cleanMerchantsNotification() {
        PushNotificationObserver.clearMerchantsNotifications();
    }

    @Override
    public void showNotHashShopDialog(final boolean isBreak, final Context context) {
        // The dialog is hosted on the last activity in the registry; nothing is shown when no
        // activity is registered or the UI is not visible.
        List<Activity> activities = ActivityRegistry.getActivities(Activity.class);
        boolean userVisible = ActivityRegistry.isUiVisible();
        if (activities.isEmpty() || !userVisible) return;
        // Captured as final so both button handlers navigate from the same activity that hosts the
        // dialog.
        final Activity starter = activities.get(activities.size() - 1);

        // setCancelable(false) is applied to the result of show(), so the back key and outside
        // taps do not close the prompt.
        CommonDialogs.simpleDialogBuilder(starter)
                .setTitle("\u63d0\u793a")
                .setMessage("\u60a8\u8fd8\u6ca1\u6709\u5f00\u901a\u5e97\u94fa\u54e6\uff0c\u5148\u53bb\u5f00\u4e2a\u5e97\u94fa\u5427~")
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only when isBreak is true does cancelling also leave the current flow,
                        // calling goHome with index 0 from the host activity.
                        if (isBreak) {
                            Skeleton.component().appNavigator().goHome(starter, 0);
                        }
                    }
                })
                .setPositiveButton("\u65b0\u5efa\u5e97\u94fa", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button sends the user to the shop flow through
                        // shopNavigator, starting from the host activity.
                        Skeleton.component().shopNavigator().goToMyShopCheckComplain(starter);
                    }
                })
                .show()
                .setCancelable(false);
    }
}
