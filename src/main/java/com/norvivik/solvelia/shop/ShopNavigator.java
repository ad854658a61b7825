/*
 * Implements the shop navigation interface. It routes a user into the shop appeal screens based on
 * shop and complaint status fetched from the server, and it exposes shop state kept in ShopPrefs
 * and AuthenticatePrefs. The three complaint entry points check login, and two of them also check
 * for a bound phone, before calling handleComplain. handleComplain shows a wait dialog, sends an
 * async GET and passes the parsed JSON to handleComplainResult, which updates ShopPrefs before
 * choosing a screen. requestHasShop fetches shop status on its own, writes several ShopPrefs flags
 * and reports back through a callback.
 */
package com.norvivik.solvelia.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultJsonResponseHandler;
import com.norvivik.solvelia.shop.activity.AppealEditActivity;
import com.norvivik.solvelia.shop.activity.AppealFailedActivity;
import com.norvivik.solvelia.shop.activity.AppealingActivity;
import com.norvivik.solvelia.shop.activity.Login;
import com.norvivik.solvelia.shop.activity.OwnActivity;
import com.norvivik.solvelia.shop.activity.ShopDepartmentSelectActivity;
import com.norvivik.solvelia.shop.activity.direct.ReleaseDirectSellingActivity;
import com.norvivik.solvelia.shop.activity.shop.ImproveShopInfoActivity;
import com.norvivik.solvelia.shop.activity.shop.RegisterShopActivity;
import com.norvivik.solvelia.shop.dao.impl.SHKCityDaoImpl;
import com.norvivik.solvelia.shop.data.prefs.AuthenticatePrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.ComplainStatus;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.SelectCityPopupWindow;
import com.norvivik.solvelia.skeleton.Skeleton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * @description 实现导航接口中的各个方法
 */
public class ShopNavigator implements com.norvivik.solvelia.skeleton.shop.ShopNavigator {

    /**
     * Created lazily on the first openSelectCityPopupWindow call and reused afterwards, so its
     * confirm listener is registered only once per navigator instance.
     */
    private SelectCityPopupWindow cityPopupWindow;
    /**
     * Holds the codes from the last confirmed city selection. It is empty until the first confirm
     * and is used to preselect the popup on later openings.
     */
    private List<Integer> zoneCode = new ArrayList<>();

    /**
     * Passes a null target shop id, so handleComplainResult takes the own-shop branch. If no phone
     * is bound, checkUserPhone opens phone binding and no request is sent.
     */
    @Override
    public void goToMyShopCheckComplain(Activity activity) {
        if (!Login.hasAccountId()) {
            Skeleton.component().userCenterNavigator().promptLogin(activity);
        } else if (checkUserPhone(activity)) {
            handleComplain(activity, Login.dyID, null, false);
        }
    }

    /**
     * Skips the phone check. Passing a non-null shopId sends handleComplainResult into its
     * target-shop branch.
     */
    @Override
    public void complain(Activity activity, String shopId) {
        if (!Login.hasAccountId()) {
            Skeleton.component().userCenterNavigator().promptLogin(activity);
        } else {
            handleComplain(activity, Login.dyID, shopId, false);
        }
    }

    /**
     * Passes afreshComplain as true, so the result handler reopens the edit screen only for a
     * denied complaint.
     */
    @Override
    public void afreshComplain(Activity activity) {
        if (!Login.hasAccountId()) {
            Skeleton.component().userCenterNavigator().promptLogin(activity);
        } else if (checkUserPhone(activity)) {
            handleComplain(activity, Login.dyID, null, true);
        }
    }

    /**
     * The wait dialog is shown in onStart and dismissed in both onSuccess and onFailure, so it
     * closes whichever way the request ends.
     */
    private void handleComplain(final Activity activity, String accountId, final String targetShopId, final boolean afreshComplain) {
        final WaitDialog waitDialog = new WaitDialog(activity, 180, 180, R.layout.shk_wait_dialog, R.style.shk_wait_dialog);
        // The account id is formatted into the URL template, so a null id is inserted as the text
        // "null".
        final String url = String.format(UrlCommand.GET_HAS_SHOP_AND_COMPLAIN_STATUS, accountId);
        Skeleton.component().asyncHttpClient().get(url, new ResultJsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                waitDialog.show(activity.getString(R.string.shk_data_loading_hint));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
                waitDialog.dismiss();
                handleComplainResult(response, activity, targetShopId, afreshComplain);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
                waitDialog.dismiss();
                // On network failure only a toast is shown, and neither prefs nor navigation are
                // touched.
                CustomToast.showToast(activity, "网络异常");
            }
        });

    }

    /**
     * A JSONException returns before the shop prefs are touched. Any other non-zero result
     * likewise shows a toast and returns before the shop prefs are touched.
     */
    private void handleComplainResult(JSONObject response, Activity activity, String targetShopId, boolean afreshComplain) {
        Timber.v("-----handleComplain--------------" + response);
        boolean resultHasComplain = false;
        String resultComplainStatus = null;
        String resultShopId = null;
        boolean resultHasShop = false;
        try {
            // All four data fields are required. If any one is missing, a JSONException is thrown
            // and the method returns before anything is saved.
            if (response.getInt("result") == 0) {
                JSONObject dataObject = response.getJSONObject("data");
                resultComplainStatus = dataObject.getString("complainStatus");
                resultHasComplain = dataObject.getBoolean("hasComplain");
                // The shop id arrives as an int and is stored as a string, for example 42 becomes
                // "42".
                resultShopId = String.valueOf(dataObject.getInt("shopId"));
                resultHasShop = dataObject.getBoolean("hasShop");
            } else if (response.getInt("result") == 1) {
                CustomToast.showToast(activity, "系统未知错误");
                return;
            } else if (response.getInt("result") == 2) {
                CustomToast.showToast(activity, "用户未登录");
                return;
            } else {
                CustomToast.showToast(activity, response.getString("message"));
                return;
            }
        } catch (JSONException e) {
            CustomToast.showToast(activity, "数据异常，请稍候重试");
            return;
        }

        // Without a shop, both per-account prefs are reset before setOwnShop runs, so stale
        // authentication and shop data do not survive.
        if (!resultHasShop) {
            AuthenticatePrefs.getInstance().resetByCurrentAccount();
            ShopPrefs.getInstance().resetByCurrentAccount();
        }
        // Runs for both outcomes and stores the server's shop id even when hasShop is false.
        ShopPrefs.getInstance().setOwnShop(resultHasShop, resultShopId);

        if (targetShopId != null) {
            // This check comes first, so NO_COMPLAIN opens the edit screen only for a user without
            // a shop. Any status outside the three listed ones does nothing.
            if (resultHasShop && ComplainStatus.NO_COMPLAIN.toString().equals(resultComplainStatus)) {
                CustomToast.showToast(activity, "您已经拥有店铺，无法使用申诉！");
            } else if (ComplainStatus.NO_COMPLAIN.toString().equals(resultComplainStatus)) {
                // The edit screen is opened for the requested shop, and its result returns to the
                // caller under REQUEST_APPEAL.
                activity.startActivityForResult(AppealEditActivity.actionAppealEdit(activity, targetShopId), REQUEST_APPEAL);
            } else if (ComplainStatus.COMPLAINING.toString().equals(resultComplainStatus)) {
                activity.startActivity(AppealingActivity.actionAppealing(activity));
            } else if (ComplainStatus.COMPLAIN_DENIED.toString().equals(resultComplainStatus)) {
                activity.startActivity(AppealFailedActivity.actionView(activity));
            }
        } else {
            // Own-shop branch: an existing complaint takes priority over shop state.
            if (resultHasComplain) {
                // In the retry flow, COMPLAINING and NO_COMPLAIN do nothing. A denial reopens the
                // edit screen for the server's shop id under AppealFailedActivity's request code.
                if (afreshComplain) {
                    if (ComplainStatus.COMPLAIN_DENIED.toString().equals(resultComplainStatus)) {
                        activity.startActivityForResult(AppealEditActivity.actionAppealEdit(activity, resultShopId), AppealFailedActivity.REQUEST_APPEAL);
                    }
                } else if (ComplainStatus.COMPLAINING.toString().equals(resultComplainStatus)) {
                    activity.startActivity(AppealingActivity.actionAppealing(activity));
                } else if (ComplainStatus.COMPLAIN_DENIED.toString().equals(resultComplainStatus)) {
                    activity.startActivity(AppealFailedActivity.actionView(activity));
                }
            } else {
                // With no complaint, a shop owner whose info is incomplete goes to the
                // improve-info screen. Otherwise the owner goes to the own-shop screen, and a user
                // without a shop goes to department selection.
                if (resultHasShop) {
                    // Reads a flag that requestHasShop writes, so its value depends on whether
                    // that request has already completed.
                    if (!ShopPrefs.getInstance().getShopInfoCompleted()) {
                        activity.startActivity(ImproveShopInfoActivity.actionView(activity, true));
                    } else {
                        activity.startActivity(OwnActivity.actionView(activity));
                    }
                } else {
                    activity.startActivity(ShopDepartmentSelectActivity.newAction(activity));
                }
            }
        }

    }


    @Override
    public int getShopAuthenticationState() {
        return AuthenticatePrefs.getInstance().getAuthenticationState();
    }


    @Override
    public String getAuthenticationMobile(String account) {
        return AuthenticatePrefs.getInstance().getAuthenticationMobile(account);
    }

    /**
     * Reads the flag that requestHasShop sets with setHasShop, not the value stored by setOwnShop.
     */
    @Override
    public boolean hasShop() {
        return ShopPrefs.getInstance().hasShop();
    }

    /**
     * onStart and onFinish are forwarded to the callback alongside the success or failure result.
     */
    @Override
    public void requestHasShop(String accountId, final RequestCallback requestCallback) {
        String url = String.format(UrlCommand.GET_HAS_SHOP, accountId);
        Skeleton.component().asyncHttpClient().get(url, new ResultJsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
                boolean shopInfoCompleted;
                String recommendId;
                try {
                    if (response.getInt("result") == 0 && response.getJSONObject("data") != null) {
                        JSONObject dataObject = response.getJSONObject("data");
                        boolean hasShop = dataObject.getBoolean("hasShop");
                        String shopBusinessType = dataObject.getString("shopBusinessType");
                        // Only the exact value "product" sets the category flag to true. Any other
                        // string, including an empty one, sets it to false.
                        if ("product".equals(shopBusinessType)) {
                            ShopPrefs.getInstance().setShopIsProductCategory(true);
                        } else {
                            ShopPrefs.getInstance().setShopIsProductCategory(false);
                        }
                        // This flag is already written before this line, so a missing
                        // recommendInfo still leaves the category updated while the fields below
                        // are not, and the callback gets "数据错误".
                        JSONObject recommendInfoObject = dataObject.getJSONObject("recommendInfo");
                        recommendId = recommendInfoObject.getString("recommendId");
                        shopInfoCompleted = recommendInfoObject.getBoolean("isImproveShop");
                        ShopPrefs.getInstance().setShopInfoCompleted(shopInfoCompleted);
                        ShopPrefs.getInstance().setHasShop(hasShop);
                        // Set to true only when recommendId contains a non-whitespace character.
                        // For example "  " gives false and "17" gives true.
                        ShopPrefs.getInstance().setHasRecommended(!TextUtils.isEmpty(recommendId) && !TextUtils.isEmpty(recommendId.trim()));
                        // Called after all prefs writes, so the callback can read the updated
                        // ShopPrefs.
                        requestCallback.onSuccess(hasShop, recommendId, shopInfoCompleted);
                    } else if (response.getInt("result") == 1) {
                        requestCallback.onFailure("系统未知错误");
                    } else if (response.getInt("result") == 2) {
                        requestCallback.onFailure("用户未登录");
                    } else {
                        requestCallback.onFailure(response.getString("message"));
                    }
                } catch (JSONException e) {
                    requestCallback.onFailure("数据错误");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
                requestCallback.onFailure("网络异常，请稍后再试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                requestCallback.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
                requestCallback.onStart();
            }
        });

    }


    /**
     * Returns false after starting phone binding, which lets callers stop before sending a
     * request.
     */
    private boolean checkUserPhone(Activity activity) {
        boolean hasPhone = true;
        if (!Skeleton.component().userCenterNavigator().hasPhone()) {
            Skeleton.component().userCenterNavigator().bindPhone(activity);
            hasPhone = false;
        }
        return hasPhone;
    }

    @Override
    public String getZoneName(Activity activity, int provinceId, int cityId, int regionId) {
        // A new DAO is built on each call and resolves the zone name from the three ids.
        SHKCityDaoImpl shkCityDao = new SHKCityDaoImpl(activity);
        return shkCityDao.getZone(provinceId, cityId, regionId);
    }

    @Override
    public void goToUpdateShopInfo(Activity activity, boolean improveViewSelected, String percent) {
        // The percent string and the flag are passed unchanged to the register screen's intent.
        activity.startActivity(RegisterShopActivity.actionImproveInfoView(activity, improveViewSelected, percent));
    }

    @Override
    public String getShopId() {
        return ShopPrefs.getInstance().getShopId();
    }

    @Override
    public void openSelectCityPopupWindow(Activity activity, View view) {
        if (cityPopupWindow == null) {
            cityPopupWindow = new SelectCityPopupWindow(activity);
            cityPopupWindow.setIConfirmListenre(new SelectCityPopupWindow.IConfirmListener() {
                @Override
                public void onConfirm(String address, List<Integer> code) {
                    // The codes are copied into the field rather than keeping the caller's list,
                    // so later changes to that list do not alter the stored selection.
                    zoneCode.clear();
                    zoneCode.addAll(code);
                    // The chosen address and codes are also pushed to the bpb navigator on each
                    // confirm.
                    Skeleton.component().bpbNavigator().setAddress(address, code);
                }
            });
        }
        // Preselection happens only after a previous confirm. Before that, the popup opens with
        // its own default position.
        if (!zoneCode.isEmpty()) {
            cityPopupWindow.setSelectPosition(zoneCode);
        }
        // The popup is anchored to the bottom of the window that holds the view, with no offset.
        cityPopupWindow.showAtLocation(view, android.view.Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void goToOwnActivity(Activity activity) {
        activity.startActivity(OwnActivity.actionView(activity));
    }

    @Override
    public void goToProductsCategory(Activity activity, Intent intent) {
        // The given intent is passed to OwnActivity.actionJump, which builds the intent that is
        // started.
        activity.startActivity(OwnActivity.actionJump(activity, intent));
    }

    @Override
    public void goToReleaseDirectSellingDiscount(Activity activity, String productId) {
        // The product id is forwarded to the discount screen together with two fixed boolean
        // arguments.
        activity.startActivity(ReleaseDirectSellingActivity.actionDiscount(activity, true, productId, false));
    }



    /**
     * Returns the count stored in ShopPrefs without any network request.
     */
    @Override
    public int getShopTotalDiscountAds() {
        return ShopPrefs.getInstance().getShopTotalDiscountAds();
    }

    @Override
    public int getShopTotalDiscountMaxAds() {
        return ShopPrefs.getInstance().getShopTotalDiscountMaxAds();
    }


}
