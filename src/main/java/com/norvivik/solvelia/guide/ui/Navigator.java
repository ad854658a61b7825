/*
 * Static entry points that route UI actions to the navigators and services exposed by
 * Skeleton.component(), so screens never call those services themselves. Login-gated actions check
 * DgModel.model().hasAccountId() first and otherwise show the login prompt. The sharing methods
 * build a title, a promotional text and a link filled in from a URL template looked up by key,
 * then open the share sheet. Every successful share goes through handleShareSuccess, which asks
 * for a reward only for logged-in users. openAd picks a destination screen from an Advert's type
 * and returns without navigating when a required field is missing.
 */
package com.norvivik.solvelia.guide.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.DirectSellingProduct;
import com.norvivik.solvelia.guide.model.DirectSellingShop;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.Product;
import com.norvivik.solvelia.guide.model.Shop;
import com.norvivik.solvelia.guide.ui.misc.StaticHtmlActivity;
import com.norvivik.solvelia.guide.ui.special.CouponSpecialActivity;
import com.norvivik.solvelia.guide.ui.special.FavourableSpecialListActivity;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.AppBar;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.account.UserCenterNavigator;
import com.norvivik.solvelia.skeleton.share.ShareFacade;

import java.util.List;

public class Navigator {

    public static void goHome(Activity activity) {
        Skeleton.component().appNavigator().goHome(activity);
    }

    /**
     * Opens the user's own shop through the shop navigator's complaint-checking path, but only
     * when an account id exists; guests get the login prompt instead.
     */
    public static void goToMyShop(Activity activity) {
        if (DgModel.model().hasAccountId()) {
            Skeleton.component().shopNavigator().goToMyShopCheckComplain(activity);
        } else {
            // 请登录
            promptLogin(activity, "请登录");
        }
    }

    /**
     * Uses the same login gate as goToMyShop and hands shopId to the shop navigator's complaint
     * flow; LodgeComplaintActivity's appeal link reaches this method.
     */
    public static void goToComplain(Activity activity, String shopId) {
        if (DgModel.model().hasAccountId()) {
            Skeleton.component().shopNavigator().complain(activity, shopId);
        } else {
            // 请登录
            promptLogin(activity, "请登录");
        }
    }

    /**
     * Only the activity is passed on to the user-center navigator's login prompt.
     */
    public static void promptLogin(Activity activity, String msg) {
        Skeleton.component().userCenterNavigator().promptLogin(activity);
    }

    public static void openAddress(Activity activity, String title, String address) {
        Skeleton.component().mapNavigator().showShopLocationInfo(activity, title, address);
    }

    /**
     * Passes the latitude and longitude to the map navigator along with the title and address.
     */
    public static void openAddress(Activity activity, String title, String shopAddress, double shopLat, double shopLng) {
        Skeleton.component().mapNavigator().showShopLocationInfo(activity, title, shopAddress, shopLat, shopLng);
    }

    public static void phoneCall(Activity activity, List<String> phones, View parent) {
        Skeleton.component().appNavigator().phoneCall(activity, phones, parent);
    }

    public static void openSharing(final Activity activity, @NonNull Product product,
            @NonNull Shop shop) {
        // Both ids fill the placeholders of the share link, so if either is null an error toast is
        // shown and no share sheet opens.
        if (shop.id == null || product.id == null) {
            Toaster.show(activity, R.string.dg_share_err_toast);
            return;
        }

        String title = product.name;
        // With shop name "A", product name "B" and price p, the text becomes "AB降价啦，仅" +
        // wrapPriceYuan(p) + "。 快来抢购啊！" followed by the description; Java string concatenation
        // turns a null description into the text "null".
        String content = shop.name + title + "降价啦，仅" + Units.wrapPriceYuan(product.discountingPrice) + "。 "
                + "快来抢购啊！" + product.description;

        // The template is looked up by key, and {0} is replaced by the shop id and {1} by the item
        // id; for example, with shop id 12 and product id 34, "x/{0}/{1}" becomes "x/12/34".
        // replace swaps every occurrence of each placeholder.
        String discountAdShareUrl = Skeleton.component().appNavigator().getShareUrlType(
                "discountAdShareUrl");
        discountAdShareUrl = discountAdShareUrl.replace("{0}", shop.id);
        discountAdShareUrl = discountAdShareUrl.replace("{1}", product.id);
        String url = discountAdShareUrl;
        // In the callback, success goes to handleShareSuccess, a failure toasts the reason text,
        // and a cancel shows a fixed toast; activity is final so these anonymous callbacks can
        // capture it.
        Skeleton.component().share().openShare(activity,
                title, content, ImageUri.getPath(product.icon), url,
                new ShareFacade.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        handleShareSuccess(activity);
                    }

                    @Override
                    public void onFailure(String reason) {
                        Toaster.show(activity, reason);
                    }

                    @Override
                    public void onCancel() {
                        Toaster.show(activity, R.string.dg_share_cancel);
                    }
                });
    }

    public static void openSellingSharing(final Activity activity,
                                          @NonNull DirectSellingProduct product, @NonNull DirectSellingShop shop) {
        // shopId and discountId fill the link placeholders, and name supplies both the title and
        // the text, so a null in any of them aborts with the error toast.
        if (shop.shopId == null || product.discountId == null || product == null || product.name == null) {
            Toaster.show(activity, R.string.dg_share_err_toast);
            return;
        }

        String title = product.name;
        String cutname = product.name;
        // Only the share text uses the shortened name, while the title keeps the full name; a
        // 12-character name becomes its first 10 characters plus "...", 13 characters in total.
        if (cutname.length() > 10) {
            cutname = cutname.substring(0, 10) + "...";
        }

        double discountPrice = product.discountPrice;
        // A discount price of exactly 0 counts as having no discount, so the market price is
        // quoted instead; for example, discountPrice 0 and marketPrice 59 shows 59.
        if (product.discountPrice == 0) {
            discountPrice = product.marketPrice;
        }
        String content = shop.shopName + cutname + "降价啦，仅" + Units.wrapPriceYuan(discountPrice) + "。 "
                + "快来抢购啊！" + product.description;
        //分享链接（第一参数为shopid, 第二个参数为商品id）
        String dsDiscountAdShareUrl = Skeleton.component().appNavigator().getShareUrlType(
                "dsDiscountAdShareUrl");
        dsDiscountAdShareUrl = dsDiscountAdShareUrl.replace("{0}", shop.shopId);
        dsDiscountAdShareUrl = dsDiscountAdShareUrl.replace("{1}", product.discountId);
        String url = dsDiscountAdShareUrl;
        Skeleton.component().share().openShare(activity,
                title, content, ImageUri.getPath(product.logoPath), url,
                new ShareFacade.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        handleShareSuccess(activity);
                    }

                    @Override
                    public void onFailure(String reason) {
                        Toaster.show(activity, reason);
                    }

                    @Override
                    public void onCancel() {
                        Toaster.show(activity, R.string.dg_share_cancel);
                    }
                });
    }

    /**
     * Builds the text and link the same way as the product overload, but uses the service's id,
     * name and price.
     */
    public static void openSharing(final Activity activity, @NonNull CommunityService service,
            @NonNull Shop shop) {
        if (shop.id == null || service.id == null) {
            Toaster.show(activity, R.string.dg_share_err_toast);
            return;
        }

        String title = service.name;
        String content =
                shop.name + service.name + "降价啦，仅" + Units.wrapPriceYuan(service.discountingPrice) + "。 "
                        + "快来抢购啊！"
                        + service.description;

        String discountAdShareUrl = Skeleton.component().appNavigator().getShareUrlType(
                "discountAdShareUrl");
        discountAdShareUrl = discountAdShareUrl.replace("{0}", shop.id);
        discountAdShareUrl = discountAdShareUrl.replace("{1}", service.id);
        String url = discountAdShareUrl;
        // The image is the first entry of service.images, or null when the list is null or empty.
        Skeleton.component().share().openShare(activity,
                title, content,
                service.images == null || service.images.isEmpty() ? null : ImageUri.getPath(service.images.get(0)), url,
                new ShareFacade.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        handleShareSuccess(activity);
                    }

                    @Override
                    public void onFailure(String reason) {
                        Toaster.show(activity, reason);
                    }

                    @Override
                    public void onCancel() {
                        Toaster.show(activity, R.string.dg_share_cancel);
                    }
                });
    }

    /**
     * The shop argument is not read: this method shares the app's name and share text with a null
     * image, and calls the openShare overload that takes no link.
     */
    public static void openSharing(final Activity activity, Shop shop) {
        // 不分享商家，只分享应用本身
        Skeleton.component().share().openShare(activity,
                activity.getString(R.string.dg_app_name),
                activity.getString(R.string.app_share_content),
                null,
                new ShareFacade.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        handleShareSuccess(activity);
                    }

                    @Override
                    public void onFailure(String reason) {
                        Toaster.show(activity, reason);
                    }

                    @Override
                    public void onCancel() {
                        Toaster.show(activity, R.string.dg_share_cancel);
                    }
                });
    }

    /**
     * 分享成功的动作处理（由积分的要加积分）
     */
    private static void handleShareSuccess(final Activity activity) {
        // For logged-in users, the account is first marked as having shared, and then the share
        // gift is requested; guests only see the plain success toast.
        if (DgModel.model().hasAccountId()) {
            Skeleton.component().userCenterNavigator().updateAccountIsShare(true);
            Skeleton.component().userCenterNavigator().requestShareSuccessGift(
                    new UserCenterNavigator.ResultCallback() {
                        @Override
                        public void onSuccess(int score) {
                            // A score of 5 shows "分享成功，积分+5", while a score of 0 or less shows the
                            // generic success string; addScoreForAccount below runs for every
                            // returned score.
                            if (score > 0) {
                                Toaster.show(activity, "分享成功，积分+" + score);
                            } else {
                                Toaster.show(activity, R.string.dg_share_success);
                            }
                            //更新积分
                            Skeleton.component().userCenterNavigator().addScoreForAccount(score);
                        }

                        @Override
                        public void onFailure(String reason) {
                            Toaster.show(activity, reason);
                        }
                    });
        } else {
            Toaster.show(activity, R.string.dg_share_success);
        }

    }

    /**
     * Returns whatever NavHelper.setupNavIcon reports for the app bar's nav icon; the Fragment
     * overload that follows works the same way.
     */
    public static boolean setupAppBarNav(Activity activity, AppBar appBar) {
        return NavHelper.setupNavIcon(activity, appBar.navIcon);
    }

    public static boolean setupAppBarNav(Fragment fragment, AppBar appBar) {
        return NavHelper.setupNavIcon(fragment, appBar.navIcon);
    }

    /**
     * 广告的跳转
     */
    public static void openAd(Context context, Advert advert) {
        // A null advert does nothing, and each ad type checks its own required fields before
        // navigating, returning silently if one is missing.
        if (advert != null) {
            if (Advert.AdType.ACTIVITY == advert.adType) {
                //活动
                if (advert.subjectId == null || Texts.isTrimmedEmpty(advert.staticHtml)
                        || Texts.isTrimmedEmpty(
                        advert.title)) {
                    return;
                }
                // activityInfo decides which of the two activity screens to open; an
                // activityInfoType other than ACTIVITY or BODYGUARD opens nothing.
                if (advert.activityInfo == null) {
                    return;
                }
                if (advert.activityInfo.activityInfoType == Advert.ActivityInfoType.ACTIVITY) {
                    Skeleton.component().activityNavigator().actionBreadActivity(context,
                            advert.subjectId,
                            advert.staticHtml, advert.title);
                } else if (advert.activityInfo.activityInfoType
                        == Advert.ActivityInfoType.BODYGUARD) {
                    // The bodyguard screen additionally receives the shop id from activityInfo.
                    Skeleton.component().activityNavigator().actionBodyguardActivity(context,
                            advert.subjectId,
                            advert.staticHtml, advert.title, advert.activityInfo.shopId);
                }

            } else if (Advert.AdType.SERVICE_SPECIAL == advert.adType) {
                //服务商品专题
                if (advert.subjectId == null || Texts.isTrimmedEmpty(
                        advert.title)) {
                    return;
                }
                // Service specials here and product specials below open the same list screen and
                // pass the whole advert; each needs only subjectId and a non-blank title.
                context.startActivity(FavourableSpecialListActivity.actionView(context, advert));

            } else if (Advert.AdType.PRODUCT_SPECIAL == advert.adType) {
                //实际商品专题
                if (advert.subjectId == null || Texts.isTrimmedEmpty(
                        advert.title)) {
                    return;
                }
                context.startActivity(FavourableSpecialListActivity.actionView(context, advert));

            } else if (Advert.AdType.COUPONS_SPECIAL == advert.adType) {
                // 优惠券专题
                if (advert.subjectId == null || Texts.isTrimmedEmpty(
                        advert.title)) {
                    return;
                }
                // Coupon specials have the same requirements but open CouponSpecialActivity.
                context.startActivity(CouponSpecialActivity.actionView(context, advert));
            } else if (Advert.AdType.STATIC_PAGE == advert.adType) {
                //静态页面
                if (Texts.isTrimmedEmpty(advert.staticHtml) || Texts.isTrimmedEmpty(advert.title)) {
                    // Static pages need the HTML and the title but not subjectId; an unmatched ad
                    // type falls through with no navigation.
                    return;
                }
                context.startActivity(
                        StaticHtmlActivity.actionView(context, advert.staticHtml, advert.title));

            }
        }
    }
}
