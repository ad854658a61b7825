/*
 * Implements the skeleton's BpbNavigator by starting purchase-feature activities from the intents
 * their actionView helpers build. Opening merchant info first checks through the shop navigator
 * that the user has a shop. If there is none, it shows a non-cancelable prompt on the topmost
 * registered activity offering to open a shop. purchaseOrder does nothing.
 */
package com.norvivik.solvelia.bpb;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.norvivik.solvelia.bpb.ui.merchants.InvestmentInfoActivity;
import com.norvivik.solvelia.bpb.ui.merchants.MerchantsBaseInfoActivity;
import com.norvivik.solvelia.bpb.ui.order.OrderListActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.CreateAddressActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.products.ProductsActivity;
import com.norvivik.solvelia.bpb.ui.selling.DirectSellingListActivity;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.ActivityRegistry;
import com.norvivik.solvelia.skeleton.app.AppNavigator;

import java.util.List;

public class BpbNavigator implements com.norvivik.solvelia.skeleton.bpb.BpbNavigator{
  @Override
  public void goToMerchantsInfo(Activity activity) {
    activity.startActivity(InvestmentInfoActivity.actionView(activity));
  }

  @Override
  public void goToOrderList(final Activity activity) {
    activity.startActivity(OrderListActivity.actionView(activity));
  }

  @Override
  public void purchaseOrder() {

  }

  @Override
  public void goToMerchantsInfo(Context context, String merchantsId, boolean isBack) {

    // isBreak is false here, so cancelling the prompt only dismisses it and leaves the user on the
    // current screen.
    if(!Skeleton.component().shopNavigator().hasShop()){
      showNotHashShopDialog(false,context);
    } else {
      context.startActivity(MerchantsBaseInfoActivity.actionView(context,merchantsId,isBack));
    }
  }

  @Override
  public AppNavigator.SubIntent actionFromNotification(Context context, String accountId, String  merchantsId) {
    return MerchantsBaseInfoActivity.actionFromNotification(context,accountId,merchantsId,true);
  }

  @Override
  public void showNotHashShopDialog(final boolean isBreak,final Context context) {

    // The dialog is hosted by the last activity in the registry rather than by the given context.
    // Nothing is shown when none is registered or no UI is visible.
    List<Activity> activities = ActivityRegistry.getActivities(Activity.class);

    boolean uiVisible = ActivityRegistry.isUiVisible();
    if (activities.isEmpty() || !uiVisible) return;

    final Context starter = activities.get(activities.size() - 1);
    // setCancelable is applied to the shown dialog, so back presses and outside taps cannot close
    // it, and the user must pick one of the two buttons.
    CommonDialogs.simpleDialogBuilder(starter)

        .setTitle("提示")
        .setMessage("您还没有开通店铺哦，先去开个店铺吧~")
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Only when isBreak is set does cancelling also send the user home, with 0 passed to
            // goHome.
            if(isBreak){
              Skeleton.component().appNavigator().goHome(((Activity)starter),0);
            }

          }
        })
        .setPositiveButton("新建店铺", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // The cast holds because the registry was queried for Activity instances.
            Skeleton.component().shopNavigator().goToMyShopCheckComplain((Activity)starter);

          }
        })
        .show()
    .setCancelable(false);
  }

  @Override
  public void setAddress(String address, List<Integer> zoneCode) {
    // Hands the chosen address and zone codes to CreateAddressActivity through its static setter.
    CreateAddressActivity.setAddress(address,zoneCode);
  }

  @Override
  public void immediatelyBuy(Activity activity) {
    activity.startActivity(ProductsActivity.actionView(activity));
  }
  @Override
  public void releaseDirectSelling(Activity activity) {
    activity.startActivity(DirectSellingListActivity.actionView(activity));
  }
}
