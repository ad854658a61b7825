/*
 * Shows the details of one coupon, either a shop-wide coupon ad or a single-product coupon ad,
 * together with the shop that issued it. The launching intent carries a coupon id and a voucher
 * type. onCreate reads both, starts loader 0 and shows a loading dialog. The loader picks the
 * model call by voucher type, and onLoadFinished either stores and renders the coupon and shop or
 * offers a reload-or-back dialog. Every click handler and popup menu action reads the stored
 * coupon and shop, so before a successful load they do nothing or show a toast. Sharing builds its
 * link by putting the shop and ad ids into a URL template.
 */
package com.norvivik.solvelia.guide.ui.voucher.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Coupons;
import com.norvivik.solvelia.guide.model.CouponsDetail;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.appeal.LodgeComplaintActivity;
import com.norvivik.solvelia.guide.ui.comment.CommentActivity;
import com.norvivik.solvelia.guide.ui.misc.ToolbarPopupWindow;
import com.norvivik.solvelia.guide.ui.shop.ShopDetailActivity;
import com.norvivik.solvelia.guide.ui.voucher.misc.VoucherQrCodeShowActivity;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.norvivik.solvelia.skeleton.share.ShareFacade;
import com.zxing.qrcode.produce.GenerateQrCodeHelp;

import java.util.ArrayList;
import java.util.List;

public class ShopCouponDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<CouponsDetail>, ToolbarPopupWindow.OnMenuItemClickListener {
    private static final String EXTRA_COUPON_ID = "coupon_id";
    private static final String EXTRA_COUPON_TYPE = "coupon_type";

    /**
     * onActivityResult handles this code by closing the screen whenever the result is not
     * RESULT_OK.
     */
    private static final int REQUEST_SHARE_HINT_CODE = 100;

    /**
     * The SHOP_COUPON_AD type makes the loader call getMyAllCouponDetail and makes renderCoupon
     * show the spend-at-least full price layout.
     */
    public static Intent actionShopCoupon(Context packageContext, String couponId) {
        return new Intent(packageContext, ShopCouponDetailActivity.class)
                .putExtra(EXTRA_COUPON_ID, couponId)
                .putExtra(EXTRA_COUPON_TYPE, Coupons.VoucherType.SHOP_COUPON_AD);
    }

    /**
     * The SINGLE_COUPON_AD type makes the loader call getMySingleCouponDetail and makes
     * renderCoupon show the minus-sign discount layout instead of a full price.
     */
    public static Intent actionSingleCoupon(Context packageContext, String couponId) {
        return new Intent(packageContext, ShopCouponDetailActivity.class)
                .putExtra(EXTRA_COUPON_ID, couponId)
                .putExtra(EXTRA_COUPON_TYPE, Coupons.VoucherType.SINGLE_COUPON_AD);
    }

    Toolbar appToolbar;
    TextView title;
    ImageView couponShopLogoImg;
    TextView couponPreviewDesc;
    ImageView couponUserState;
    TextView couponDiscountPrice;
    TextView couponFullPrice;
    ImageView couponGetBtn;
    TextView couponActivityTime;
    TextView couponDetailDesc;
    TextView couponDetailDiscountPrice;
    TextView couponDescFull;
    TextView couponShopName;
    TextView couponShopDistance;
    TextView couponShopAddress;

    /**
     * Both coupon and shop stay null until a load succeeds; every handler below checks them before
     * use.
     */
    private Coupons coupon;
    /**
     * If the intent carries neither known type, loadData returns null, so onLoadFinished treats
     * the load as failed.
     */
    private Coupons.VoucherType voucherType;
    private CouponsDetail.Shop shop;
    private String couponId;
    /**
     * Created once in onCreate, shown again on each reload, and dismissed when loading ends and in
     * onDestroy.
     */
    private Dialog loadingDialog;
    /**
     * Built on the first more-menu click and reused afterwards.
     */
    private ToolbarPopupWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_shop_coupon_detail);

        ViewFinder finder = new ViewFinder(this);
        initViews(finder);

        // The extras must be read before initLoader, because loadData reads couponId and
        // voucherType from these fields.
        couponId = getIntent().getStringExtra(EXTRA_COUPON_ID);
        voucherType = (Coupons.VoucherType) getIntent().getSerializableExtra(EXTRA_COUPON_TYPE);

        // Loader id 0 is also the id restartLoader uses when the user asks to reload.
        getSupportLoaderManager().initLoader(0, null, this);
        loadingDialog = CommonDialogs.createLoadingDialog(this);
        loadingDialog.show();

        NavHelper.setupToolbarNav(this, appToolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result for the share-hint request closes the screen; any other request code
        // goes to the base class.
        if (requestCode == REQUEST_SHARE_HINT_CODE) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViews(ViewFinder finder) {
        appToolbar = (Toolbar) finder.find(R.id.app_toolbar);
        title = (TextView) finder.find(R.id.app_toolbar_title);
        couponShopLogoImg = (ImageView) finder.find(R.id.coupon_shop_img);
        couponPreviewDesc = (TextView) finder.find(R.id.coupon_preview_desc);
        couponUserState = (ImageView) finder.find(R.id.coupon_user_state);
        couponDiscountPrice = (TextView) finder.find(R.id.coupon_discount_price);
        couponFullPrice = (TextView) finder.find(R.id.coupon_full_price);
        couponGetBtn = (ImageView) finder.find(R.id.coupon_get_btn);
        couponActivityTime = (TextView) finder.find(R.id.coupon_activity_time);
        couponDetailDesc = (TextView) finder.find(R.id.coupon_detail_desc);
        couponDetailDiscountPrice = (TextView) finder.find(R.id.coupon_detail_discount_price);
        couponDescFull = (TextView) finder.find(R.id.coupon_desc_full);
        couponShopName = (TextView) finder.find(R.id.coupon_shop_name);
        couponShopDistance = (TextView) finder.find(R.id.coupon_shop_distance);
        couponShopAddress = (TextView) finder.find(R.id.coupon_shop_address);

        // A tap before the shop has loaded is ignored.
        finder.find(R.id.coupon_shop_comment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shop != null) {
                    startActivity(CommentActivity.actionView(ShopCouponDetailActivity.this, shop.shopId));
                }
            }
        });
        // The same image shows the rendered QR code; a tap before the coupon has loaded is
        // ignored.
        couponGetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon != null) {
                    startActivity(VoucherQrCodeShowActivity.actionView(ShopCouponDetailActivity.this, coupon.couponCode, coupon.couponName));
                }
            }
        });
        // Navigator.phoneCall takes a list of numbers, so the single shop number is wrapped in
        // one. Without a number, a toast says there is no contact phone.
        finder.onClick(R.id.coupon_shop_tel_call, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shop != null && !TextUtils.isEmpty(shop.tel)) {
                    List<String> tel = new ArrayList<String>();
                    tel.add(shop.tel);
                    Navigator.phoneCall(ShopCouponDetailActivity.this, tel, findViewById(R.id.coupon_shop_tel_call));
                } else {
                    Toaster.show(ShopCouponDetailActivity.this, "没有联系电话");
                }
            }
        });
        finder.onClick(R.id.app_toolbar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreMenuClicked(v);
            }
        });
        // One listener serves both the location icon and the address text.
        finder.onClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressClick();
            }
        }, R.id.coupon_shop_location_ic, R.id.coupon_shop_address);

        finder.onClick(R.id.coupon_shop_row, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShopEntryClick();
            }
        });
    }

    @Override
    public void onShareClicked(TextView t) {
        // Both ids are required because they fill the share URL template.
        if (shop == null || coupon == null || shop.shopId == null || coupon.couponAdId == null) {
            return;
        }
        String shareTitle = coupon.couponName;
        String shareContent;
        String iconUrl = ImageUri.getPath(shop.icon);
        String url;
        // voucherType is non-null here, since a coupon only exists after loadData matched one of
        // the two types. A shop ad's text quotes the spend threshold and the amount off; a single
        // ad's text names the product and its discount.
        if (voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)) {
            shareContent = shop.shopName + "发代金券啦，凭此券消费满" + coupon.fullPrice + "元立减" + coupon.canReducedPrice + "元，速速来抢";
            url = Skeleton.component().appNavigator().getShareUrlType("shopAdShareUrl");
            // {0} becomes the shop id and {1} the ad id, so a template "x/{0}/{1}" with shop "s1"
            // and ad "a9" gives "x/s1/a9".
            url = url.replace("{0}", shop.shopId);
            url = url.replace("{1}", coupon.couponAdId);
        } else {
            shareContent = shop.shopName + "发代金券啦，凭此券购买" + shop.productName + "立减" + coupon.couponDiscountPrice + "元，速速来抢";
            url = Skeleton.component().appNavigator().getShareUrlType("singleAdShareUrl");
            url = url.replace("{0}", shop.shopId);
            url = url.replace("{1}", coupon.couponAdId);
        }
        ShareFacade shareFacade = Skeleton.component().share();
        // Each outcome of the share (success, failure with a message, or cancel) only shows a
        // toast.
        shareFacade.openShare(this, shareTitle, shareContent,
                iconUrl, url, new ShareFacade.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        Toaster.show(ShopCouponDetailActivity.this, R.string.dg_share_success);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Toaster.show(ShopCouponDetailActivity.this, msg);
                    }

                    @Override
                    public void onCancel() {
                        Toaster.show(ShopCouponDetailActivity.this, R.string.dg_share_cancel);
                    }
                });
    }

    @Override
    public void onCollectClicked(TextView t) {
    }

    @Override
    public void onCommentClicked(TextView t) {
    }

    @Override
    public void onLodgeComplaintClicked(TextView t) {
        // The complaint is filed against the shop, but it is allowed only once both coupon and
        // shop have loaded.
        if (coupon != null && shop != null) {
            startActivity(LodgeComplaintActivity.actionReportShop(this, shop.shopId));
        }
    }

    void onMoreMenuClicked(View v) {
        // The menu appears only after a coupon has loaded. A reused popup gets its background set
        // again for the current window, and the collected flag is reset to false on every opening.
        if (coupon != null) {
            if (popWindow == null) {
                popWindow = new ToolbarPopupWindow(this, this);
            } else {
                popWindow.initPopWinBackground(getWindow());
            }
            popWindow.setCollected(false);

            // The offsets are 65dp and 10dp converted to pixels; at a density of 2 that is 130px
            // and 20px, and the negative horizontal value shifts the popup left of the anchor.
            int horizontal = AppContext.dip2px(DgModel.app(), 65.0F);
            int vertical = AppContext.dip2px(DgModel.app(), 10.0F);

            popWindow.showAsDropDown(v, -horizontal, vertical);
        }
    }

    void onAddressClick() {
        // The map opens with the shop's coordinates, and only when an address is present.
        if (shop != null && !TextUtils.isEmpty(shop.address)) {
            Navigator.openAddress(this, shop.shopName, shop.address, shop.latitude, shop.longitude);
        }
    }

    void onShopEntryClick() {
        if (shop != null) {
            startActivity(ShopDetailActivity.actionView(this, shop.shopId, false));
        } else {
            // This toast asks the user to reload because no related content was found.
            Toaster.show(this, "找不到相关内容，请重新加载");
        }
    }

    @Override
    public Loader<CouponsDetail> onCreateLoader(int id, Bundle args) {
        // Any failure in loadData is read back in onLoadFinished through clearException when the
        // result is null.
        return new ThrowableLoader<CouponsDetail>(this, null) {
            @Override
            public CouponsDetail loadData() throws Exception {
                // Any other or missing voucher type falls through to null, which onLoadFinished
                // handles as a failure.
                if (voucherType == Coupons.VoucherType.SHOP_COUPON_AD) {
                    return DgModel.model().getMyAllCouponDetail(couponId);
                } else if (voucherType == Coupons.VoucherType.SINGLE_COUPON_AD) {
                    return DgModel.model().getMySingleCouponDetail(couponId);
                }
                return null;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<CouponsDetail> loader, CouponsDetail data) {
        // A result without a shop counts as a failure even when data itself is non-null.
        if (data == null || data.shop == null) {
            Exception exception = ((ThrowableLoader<CouponsDetail>) loader).clearException();
            if (exception instanceof ApiException) {
                // An unauthorized error dismisses the loading dialog and asks the user to log in,
                // using the message of the exception's cause. It returns early, so no failure
                // dialog is shown.
                if (((ApiException) exception).isUnauthorizedError()) {
                    loadingDialog.dismiss();
                    Navigator.promptLogin(this, exception.getCause().getLocalizedMessage());
                    return;
                }
            }
            showFailDialog(Toaster.formatError(exception));
        } else {
            // shop is stored before renderCoupon runs, because renderCoupon reads the shop field
            // for the preview text and product name.
            coupon = data.coupon;
            shop = data.shop;
            renderCoupon(coupon);
            renderShop(shop);
        }
        // This runs after a successful load and after a shown failure dialog; a reload shows the
        // loading dialog again.
        loadingDialog.dismiss();
    }

    @Override
    public void onLoaderReset(Loader<CouponsDetail> loader) {
    }

    private void renderCoupon(Coupons coupon) {
        if (coupon == null) {
            return;
        }
        title.setText(coupon.couponName);
        // The preview description is filled only when the coupon has a limit type, since
        // getCouponDescribe supplies part of the text.
        if (shop != null && coupon.limitTypeState != null) {
            couponPreviewDesc.setText(getString(R.string.dg_get_coupon_detail_preview_desc, shop.shopName, coupon.getCouponDescribe()));
        }
        if (coupon.couponActivityTime != null) {
            // The activity time is split on "至" and only the second part is shown, so "A至B"
            // displays B. A value without that separator leaves the view unchanged.
            String[] time = coupon.couponActivityTime.split("至");
            if (time.length >= 2) {
                couponActivityTime.setText(getString(R.string.dg_my_coupon_activity_time, time[1]));
            }
        }
        // A shop ad hides the minus sign and shows the full price; a single-product ad does the
        // reverse. Prices pass through Double.valueOf before Units.wrapPrice formats them.
        if (voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)) {
            ViewUtils.setGone(findViewById(R.id.coupon_discount_price_minus), true);
            ViewUtils.setGone(couponFullPrice, false);

            couponFullPrice.setText(getString(R.string.dg_consume_coupon_detail_full_price, Units.wrapPrice(Double.valueOf(coupon.fullPrice))));
            couponDiscountPrice.setText(Units.wrapPrice(Double.valueOf(coupon.canReducedPrice)));
            couponDetailDesc.setText(getString(R.string.dg_get_shop_coupon_detail_brief_desc, coupon.couponName, String.valueOf(coupon.canUseCount)));
            couponDetailDiscountPrice.setText(getString(R.string.dg_get_shop_coupon_detail_price_desc, Units.wrapPrice(Double.valueOf(coupon.canReducedPrice))));
            couponDescFull.setText(getString(R.string.dg_get_shop_coupon_detail_desc, Units.wrapPrice(Double.valueOf(coupon.fullPrice)), String.valueOf(coupon.canUseCount)));
        } else {
            ViewUtils.setGone(findViewById(R.id.coupon_discount_price_minus), false);
            ViewUtils.setGone(couponFullPrice, true);

            couponDiscountPrice.setText(Units.wrapPrice(Double.valueOf(coupon.couponDiscountPrice)));

            if (shop != null) {
                couponDetailDesc.setText(shop.productName);
            }

            // For single-product coupons the detail line shows the market price, while the long
            // description shows the discount price.
            couponDetailDiscountPrice.setText(getString(R.string.dg_get_single_coupon_detail_price_desc, Units.wrapPrice(Double.valueOf(coupon.marketPrice))));
            couponDescFull.setText(getString(R.string.dg_get_single_coupon_detail_desc, Units.wrapPrice(Double.valueOf(coupon.couponDiscountPrice))));
        }

        // The QR image encodes the ticket-code prefix string followed by the coupon code, and it
        // is rebuilt on each render.
        couponGetBtn.setImageBitmap(GenerateQrCodeHelp.getInstance().generateQRImage(
                getString(R.string.dg_ticket_code_prefix) + coupon.couponCode, false));

        // 券已使用或过期状态
        if (coupon.couponState != null) {
            // An unused coupon leaves the state image as it is; a used or overdue coupon gets the
            // matching badge as its background.
            if (coupon.couponState == Coupons.CouponState.NOT_USED) {
            } else if (coupon.couponState == Coupons.CouponState.HAS_USED) {
                couponUserState.setBackgroundResource(R.drawable.dg_ic_has_used);
            } else if (coupon.couponState == Coupons.CouponState.OVERDUE) {
                couponUserState.setBackgroundResource(R.drawable.dg_ic_overdue);
            }
        }
    }

    private void renderShop(CouponsDetail.Shop shop) {
        if (shop == null) {
            return;
        }
        // The shop icon is center-cropped to the placeholder size, and the placeholder is shown
        // while it loads and if it fails.
        ImageUri.load(this, shop.icon).centerCrop()
                .resizeDimen(R.dimen.dg_placeholder_width, R.dimen.dg_placeholder_height)
                .placeholder(R.drawable.dg_ic_placeholder_large)
                .error(R.drawable.dg_ic_placeholder_large)
                .into(couponShopLogoImg);
        couponShopName.setText(shop.shopName);
        couponShopDistance.setText(Units.wrapDistance(shop.distance, false));
        couponShopAddress.setText(shop.address);
    }

    private void showFailDialog(String message) {
        CommonDialogs.showLoadFailedDialog(this, message, new CommonDialogs.OnLoadFailedDialogCallback() {
            @Override
            public void onResult(boolean reload) {
                // A reload shows the loading dialog and restarts loader 0, so loadData runs again
                // with the same id and type; declining acts like the back button.
                if (reload) {
                    loadingDialog.show();
                    getSupportLoaderManager().restartLoader(0, null, ShopCouponDetailActivity.this);
                } else {
                    onBackPressed();
                }
            }
        });
    }
}
