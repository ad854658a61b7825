/*
 * Opens this module's map screens. Both shop overloads show a non-cancelable wait dialog and ask
 * the location service for one fix. Only in that callback do they dismiss the dialog and start the
 * shop map with the user's position. The first overload passes the shop address alone, and the
 * second also passes the shop's known coordinates. The select-location method only builds an
 * intent and leaves starting it to the caller.
 */
package com.norvivik.solvelia.ext.bdmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.ext.bdmap.activities.SelectLocationActivity;
import com.norvivik.solvelia.ext.bdmap.activities.ShopMapActivity;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LocationFacade;
import com.norvivik.solvelia.skeleton.map.MapNavigator;

public class BaiduMapNavigator implements MapNavigator {

  @Override
  public void showShopLocationInfo(final Activity packageContext, final String shopName, final String shopAddress) {
    final WaitDialog waitDialog = new WaitDialog(packageContext, 180, 180,
        R.layout.bdmap__wait_dialog, R.style.bdmap__DialogThemeWait);
    // Not cancelable, so the back key cannot close the dialog and it stays until the location
    // callback dismisses it.
    waitDialog.setCancelable(false);
    waitDialog.show("加载中，请稍候...");
    Skeleton.component().location().requestOnce(new LocationFacade.ResultCallback() {
      @Override
      public void onReceiveLocation(Geolocation location) {
        waitDialog.dismiss();
        packageContext.startActivity(ShopMapActivity.actionView(packageContext, shopName, shopAddress, location));
      }
    });
  }

  @Override
  public void showShopLocationInfo(final Activity packageContext, final String shopName,
                                   final String shopAddress, final double shopLat, final double shopLng) {
    final WaitDialog waitDialog = new WaitDialog(packageContext, 180, 180,
        R.layout.bdmap__wait_dialog, R.style.bdmap__DialogThemeWait);
    waitDialog.setCancelable(false);
    // Same flow as the address-only overload; only the launch helper differs, because the shop
    // coordinates are already known.
    waitDialog.show("加载中，请稍候...");
    Skeleton.component().location().requestOnce(new LocationFacade.ResultCallback() {
      @Override
      public void onReceiveLocation(Geolocation location) {
        waitDialog.dismiss();
        packageContext.startActivity(ShopMapActivity.actionLaunch(packageContext, shopName, shopAddress,
            shopLat, shopLng, location));
      }
    });
  }

  @Override
  public Intent actionShowSelectLocation(@NonNull Context context, Double latitude, Double longitude, String address) {
    // The launch helper takes longitude before latitude, so the two values are passed in that
    // order rather than in this method's parameter order.
    return SelectLocationActivity.actionLaunch(context, longitude, latitude, address);
  }

}
