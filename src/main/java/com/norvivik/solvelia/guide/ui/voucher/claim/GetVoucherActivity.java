/*
 * Shows one voucher ad and lets the user claim it. The coupon and its voucher type arrive in the
 * launching intent, and a loader then fetches the full coupon and shop details and renders them. A
 * claim calls receiveTicket and branches on the returned status. A paid claim opens the ticket
 * purchase screen for a result, a failed claim shows a dialog, and a successful one offers to open
 * the claimed coupon. The shared fields coupon, shop and voucherType are read by the rendering,
 * click, share and claim paths. shop stays null until a load succeeds, so every shop-dependent
 * handler checks it first. The activity is registered on the UI bus between onCreate and
 * onDestroy, so comment-count and coupon-state events can update or reload the page.
 */
package com.norvivik.solvelia.guide.ui.voucher.claim;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.event.CommentChangedEvent;
import com.norvivik.solvelia.guide.event.CouponAdStateChangedEvent;
import com.norvivik.solvelia.guide.model.Comment;
import com.norvivik.solvelia.guide.model.Coupons;
import com.norvivik.solvelia.guide.model.CouponsDetail;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.ReceiveTicket;
import com.norvivik.solvelia.guide.model.TicketOrder;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.appeal.LodgeComplaintActivity;
import com.norvivik.solvelia.guide.ui.comment.CommentActivity;
import com.norvivik.solvelia.guide.ui.misc.ToolbarPopupWindow;
import com.norvivik.solvelia.guide.ui.shop.ShopDetailActivity;
import com.norvivik.solvelia.guide.ui.voucher.detail.ShopCouponDetailActivity;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.CommentPreviewView;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.norvivik.solvelia.skeleton.share.ShareFacade;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as loader callback for the single CouponsDetail loader (id 0) and as listener for the
 * toolbar popup menu; the comment and collect menu callbacks are left empty.
 */
public class GetVoucherActivity extends BaseActivity
    implements LoaderManager.LoaderCallbacks<CouponsDetail>, ToolbarPopupWindow.OnMenuItemClickListener {
  /**
   * Intent extra keys written by both factory methods and read back in onCreate; the coupon
   * travels as a Serializable.
   */
  private static final String EXTRA_COUPON = "coupon";
  private static final String EXTRA_COUPON_TYPE = "coupon_type";
  /**
   * Request code for the purchase screen; onActivityResult only handles the result when it matches
   * this value.
   */
  private static final int REQUEST_BUY = 1;
  /**
   * View fields are assigned in initViews before anything is rendered into them.
   */
  Toolbar appToolbar;
  TextView title;
  ImageView couponShopLogoImg;
  TextView couponPreviewDesc;
  TextView couponDiscountPrice;
  TextView couponFullPrice;
  TextView couponGetBtn;
  TextView couponActivityTime;
  TextView couponTotalReceived;
  TextView couponDetailDesc;
  TextView couponDetailDiscountPrice;
  TextView couponDescFull;
  TextView couponShopName;
  TextView couponShopDistance;
  TextView couponShopAddress;
  TextView couponShopImgDesc;
  LinearLayout couponShopImages;
  CommentPreviewView commentPreviewView;

  @SuppressWarnings("ConstantConditions")
  @Subscribe public void onEventMainThread(CommentChangedEvent event) {
    if (shop != null && TextUtils.equals(shop.shopId, event.shopId)) {
      if (event.newlyAdded) {
        shop.commentCount += event.count;
        renderComment(event.recentComment, shop.commentCount);
      } else {
        shop.commentCount = event.count;
        renderComment(event.recentComment, shop.commentCount);
      }
    }
  }

  /**
   * Created on the first More click and reused afterwards.
   */
  private ToolbarPopupWindow popWindow;

  /**
   * Picks the detail endpoint, the price layout, the share template and the detail screen opened
   * after a successful claim.
   */
  private Coupons.VoucherType voucherType;

  /**
   * Starts as the coupon from the intent and is replaced by the loaded coupon in onLoadFinished.
   */
  private Coupons coupon;
  /**
   * Null until a load returns a detail with a shop; click handlers, rendering and sharing check
   * it.
   */
  private CouponsDetail.Shop shop;
  private Dialog loadingDialog;
  /**
   * Taken once from the intent coupon in onCreate and not refreshed on reload; used for the claim
   * request, the purchase order and the share URL.
   */
  private String couponAdId;


  /**
   * Builds an intent for a shop-wide voucher ad, which loads through getAllCouponDetail.
   */
  public static Intent actionShopCoupon(Context context, Coupons coupons) {
    return new Intent(context, GetVoucherActivity.class)
        .putExtra(EXTRA_COUPON, coupons)
        .putExtra(EXTRA_COUPON_TYPE, Coupons.VoucherType.SHOP_COUPON_AD);
  }

  /**
   * Builds an intent for a single-product voucher ad, which loads through getSingleCouponDetail.
   */
  public static Intent actionSingleCoupon(Context context, Coupons coupons) {
    return new Intent(context, GetVoucherActivity.class)
        .putExtra(EXTRA_COUPON, coupons)
        .putExtra(EXTRA_COUPON_TYPE, Coupons.VoucherType.SINGLE_COUPON_AD);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dg_activity_get_voucher);
    initViews(new ViewFinder(this));
    DgModel.uiBus().register(this);
    // The coupon extra is required: if it is missing, coupon is null and reading couponAdId below
    // throws a NullPointerException.
    coupon = (Coupons) getIntent().getSerializableExtra(EXTRA_COUPON);
    voucherType = (Coupons.VoucherType) getIntent().getSerializableExtra(EXTRA_COUPON_TYPE);
    couponAdId = coupon.couponAdId;
    // coupon and voucherType must be set before the loader starts, because loadData reads both.
    getSupportLoaderManager().initLoader(0, null, this);

    // The loading dialog stays up until onLoadFinished dismisses it, on success or failure.
    loadingDialog = CommonDialogs.createLoadingDialog(this);
    loadingDialog.show();

    NavHelper.setupToolbarNav(this, appToolbar);
  }

  @SuppressWarnings("ConstantConditions")
  private void initViews(ViewFinder finder) {
    appToolbar = (Toolbar) finder.find(R.id.app_toolbar);
    title = (TextView) finder.find(R.id.app_toolbar_title);
    couponShopLogoImg = (ImageView) finder.find(R.id.coupon_shop_img);
    couponPreviewDesc = (TextView) finder.find(R.id.coupon_preview_desc);
    couponDiscountPrice = (TextView) finder.find(R.id.coupon_discount_price);
    couponFullPrice = (TextView) finder.find(R.id.coupon_full_price);
    couponGetBtn = (TextView) finder.find(R.id.coupon_get_btn);
    couponActivityTime = (TextView) finder.find(R.id.coupon_activity_time);
    couponTotalReceived = (TextView) finder.find(R.id.coupon_total_received);
    couponDetailDesc = (TextView) finder.find(R.id.coupon_detail_desc);
    couponDetailDiscountPrice = (TextView) finder.find(R.id.coupon_detail_discount_price);
    couponDescFull = (TextView) finder.find(R.id.coupon_desc_full);
    couponShopName = (TextView) finder.find(R.id.coupon_shop_name);
    couponShopDistance = (TextView) finder.find(R.id.coupon_shop_distance);
    couponShopAddress = (TextView) finder.find(R.id.coupon_shop_address);
    couponShopImgDesc = (TextView) finder.find(R.id.coupon_shop_img_desc);
    couponShopImages = (LinearLayout) finder.find(R.id.coupon_shop_images);

    commentPreviewView = (CommentPreviewView) finder.find(R.id.coupon_shop_comment_layout);

    commentPreviewView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (shop != null) {
          startActivity(CommentActivity.actionView(GetVoucherActivity.this, shop.shopId));
        }
      }
    });

    couponGetBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        getCoupon();
      }
    });

    finder.onClick(R.id.coupon_shop_tel_call, new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (shop != null && !TextUtils.isEmpty(shop.tel)) {
          // The number is wrapped in a list because Navigator.phoneCall takes a list of numbers.
          List<String> tel = new ArrayList<>();
          tel.add(shop.tel);
          Navigator.phoneCall(GetVoucherActivity.this, tel, findViewById(R.id.coupon_shop_tel_call));
        }else{
          Toaster.show(GetVoucherActivity.this,"没有联系电话");
        }
      }
    });

    finder.onClick(R.id.app_toolbar_more, new View.OnClickListener() {
      @Override public void onClick(View v) {
        onMoreMenuClicked(v);
      }
    });

    // One handler serves both the location icon and the address text.
    finder.onClick(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onAddressClick();
      }
    }, R.id.coupon_shop_location_ic, R.id.coupon_shop_address);

    finder.onClick(R.id.coupon_shop_row, new View.OnClickListener() {
      @Override public void onClick(View v) {
        onShopEntryClick();
      }
    });
  }

  void onMoreMenuClicked(View view) {
    // Resets the popup's collected state to false each time it opens, then shows it 65dp left and
    // 10dp below the anchor, converted to pixels. When the popup is reused, its window background
    // is initialised again first.
    if (coupon != null) {
      if (popWindow == null) {
        popWindow = new ToolbarPopupWindow(this, this);
      } else {
        popWindow.initPopWinBackground(getWindow());
      }
      popWindow.setCollected(false);
      int xoff = AppContext.dip2px(DgModel.app(), 65);
      int yoff = AppContext.dip2px(DgModel.app(), 10);
      popWindow.showAsDropDown(view, -xoff, yoff);
    }
  }

  void onAddressClick() {
    if (shop != null) {
      // An empty address opens nothing, even when coordinates are present.
      if (TextUtils.isEmpty(shop.address)) return;
      Navigator.openAddress(this, shop.shopName, shop.address, shop.latitude, shop.longitude);
    }
  }

  void onShopEntryClick() {
    if (shop != null) {
      startActivity(ShopDetailActivity.actionView(this, shop.shopId, false));
    } else {
      Toaster.show(this, "找不到相关内容，请重新加载");
    }
  }

  @Override protected void onDestroy() {
    DgModel.uiBus().unregister(this);
    super.onDestroy();
  }

  @Override public Loader<CouponsDetail> onCreateLoader(int id, Bundle args) {
    // The endpoint is chosen by voucherType. Any other type returns null, which onLoadFinished
    // treats as a failure.
    return new ThrowableLoader<CouponsDetail>(this, null) {
      @Override public CouponsDetail loadData() throws Exception {
        if (voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)) {
          return DgModel.model().getAllCouponDetail(coupon.shopId, coupon.couponAdId);
        } else if (voucherType.equals(Coupons.VoucherType.SINGLE_COUPON_AD)) {

          return DgModel.model().getSingleCouponDetail(coupon.shopId, coupon.couponAdId);
        }
        return null;
      }
    };
  }

  @Override public void onLoadFinished(Loader<CouponsDetail> loader, CouponsDetail couponsDetail) {
    // Success needs both the detail and its shop. The shop's id and name are copied into the
    // coupon because gotoBuyView reads coupon.shopName. shop is assigned before renderCoupon,
    // since renderCoupon reads the shop field for the preview text and product name.
    if (couponsDetail != null && couponsDetail.shop != null) {
      coupon = couponsDetail.coupon;
      shop = couponsDetail.shop;

      coupon.shopId = shop.shopId;
      coupon.shopName = shop.shopName;

      renderCoupon(coupon);
      renderShop(shop);
      // Only the first comment is previewed, alongside the shop's total comment count.
      if (shop.comments != null && shop.comments.size() > 0) {
        renderComment(shop.comments.get(0), shop.commentCount);
      }
    } else {
      // Failure path: the exception stored by the loader is taken out, which clears it for the
      // next load.
      Exception exception = ((ThrowableLoader<?>) loader).clearException();
      // An unauthorized error prompts for login instead of showing the retry dialog.
      if (exception instanceof ApiException && ((ApiException) exception).isUnauthorizedError()) {
        // The loading dialog is dismissed here because the return skips the dismiss at the end of
        // the method.
        loadingDialog.dismiss();
        Navigator.promptLogin(this, exception.getCause().getLocalizedMessage());
        return;
      }
      // Other errors show a retry dialog with a formatted message.
      showFailDialog(Toaster.formatError(exception));
    }
    loadingDialog.dismiss();
  }

  @Override public void onLoaderReset(Loader<CouponsDetail> loader) {

  }

  /**
   * Fills the title, activity time and received count, then the price views by voucher type. A
   * shop ad hides the minus sign, shows the full-price threshold and uses canReducedPrice and
   * canUseCount. A single ad shows the minus sign, hides the full price and uses
   * couponDiscountPrice and marketPrice, plus the shop's product name. The preview text is set
   * only when shop and limitTypeState are both non-null.
   */
  private void renderCoupon(Coupons coupon) {
    title.setText(coupon.couponName);
    if (shop != null && coupon.limitTypeState != null) {
      couponPreviewDesc.setText(
          getString(R.string.dg_get_coupon_detail_preview_desc, shop.shopName, coupon.getCouponDescribe()));
    }
    couponActivityTime.setText(coupon.couponActivityTime);
    couponTotalReceived.setText(getString(R.string.dg_get_coupon_detail_received_total, coupon.totalReceiveds));

    if (voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)) {
      ViewUtils.setGone(findViewById(R.id.coupon_discount_price_minus), true);
      ViewUtils.setGone(couponFullPrice, false);
      couponFullPrice.setText(
          getString(R.string.dg_get_coupon_detail_full_price, Units.wrapPrice(Double.valueOf(coupon.fullPrice))));
      couponDiscountPrice.setText(Units.wrapPrice(Double.valueOf(coupon.canReducedPrice)));
      couponDetailDesc.setText(
          getString(R.string.dg_get_shop_coupon_detail_brief_desc, coupon.couponName,
              String.valueOf(coupon.canUseCount)));
      couponDetailDiscountPrice.setText(getString(R.string.dg_get_shop_coupon_detail_price_desc,
          Units.wrapPrice(Double.valueOf(coupon.canReducedPrice))));
      couponDescFull.setText(getString(R.string.dg_get_shop_coupon_detail_desc,
          Units.wrapPrice(Double.valueOf(coupon.fullPrice)), String.valueOf(coupon.canUseCount)));
    } else {
      ViewUtils.setGone(findViewById(R.id.coupon_discount_price_minus), false);
      ViewUtils.setGone(couponFullPrice, true);
      couponDiscountPrice.setText(Units.wrapPrice(Double.valueOf(coupon.couponDiscountPrice)));
      if (shop != null) {
        couponDetailDesc.setText(shop.productName);
      }
      couponDetailDiscountPrice.setText(
          getString(R.string.dg_get_single_coupon_detail_price_desc, Units.wrapPrice(Double.valueOf(coupon.marketPrice))));
      couponDescFull.setText(getString(R.string.dg_get_single_coupon_detail_desc,
          Units.wrapPrice(Double.valueOf(coupon.couponDiscountPrice))));
    }

    // A free coupon gets a plain claim label; otherwise the button shows payPrice formatted as a
    // price.
    if (coupon.hasFreeCoupon) {
      couponGetBtn.setText(getString(R.string.dg_get_coupon_detail_free_btn));
    } else {
      couponGetBtn.setText(getString(R.string.dg_get_coupon_detail_pay_btn, Units.wrapPrice(Double.valueOf(coupon.payPrice))));
    }
  }

  /**
   * Loads the shop logo and text fields, then rebuilds the image list. removeAllViews runs first
   * so a reload does not stack duplicate images. Each image matches the parent width with 15dp
   * side margins and a 2dp top margin, and the same 15dp is passed to loadWithScreenWidth.
   */
  private void renderShop(CouponsDetail.Shop shop) {
    if (shop != null) {
      ImageUri.load(this, shop.icon).centerCrop()
          .resizeDimen(R.dimen.dg_placeholder_width, R.dimen.dg_placeholder_height)
          .placeholder(R.drawable.dg_ic_placeholder_large)
          .error(R.drawable.dg_ic_placeholder_large)
          .into(couponShopLogoImg);
      couponShopName.setText(shop.shopName);
      couponShopDistance.setText(Units.wrapDistance(shop.distance, false));
      couponShopAddress.setText(shop.address);
      couponShopImgDesc.setText(shop.imageDesc);
      couponShopImages.removeAllViews();
      if (shop.images != null) {
        int padding = AppContext.dip2px(DgModel.app(), 15);
        for (int i = 0; i < shop.images.size(); i++) {
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
          lp.setMargins(padding, AppContext.dip2px(DgModel.app(), 2), padding, 0);
          ImageView image = new ImageView(this);
          image.setAdjustViewBounds(true);
          image.setLayoutParams(lp);
          image.setScaleType(ImageView.ScaleType.CENTER_CROP);
          couponShopImages.addView(image);
          ImageUri.loadWithScreenWidth(this, shop.images.get(i), padding)
              .placeholder(R.drawable.dg_ic_placeholder_large)
              .error(R.drawable.dg_ic_placeholder_large)
              .into(image);
        }
      }
      // The fallback text appears only when the description is null or empty and images is null;
      // an empty image list keeps the blank description.
      if ((shop.imageDesc == null || "".equals(shop.imageDesc)) && shop.images == null) {
        couponShopImgDesc.setText("暂无描述");
      }
    }
  }

  /**
   * A null comment switches the preview to its no-comment state instead of rendering.
   */
  private void renderComment(Comment comment, int commentTotal) {
    if (comment != null) {
      commentPreviewView.render(comment, commentTotal);
    } else {
      commentPreviewView.setNoneComment();
    }
  }

  private void showFailDialog(String message) {
    // Retry shows the loading dialog again and restarts loader 0; declining leaves the screen
    // through onBackPressed.
    CommonDialogs.showLoadFailedDialog(this, message, new CommonDialogs.OnLoadFailedDialogCallback() {
      @Override public void onResult(boolean reload) {
        if (reload) {
          loadingDialog.show();
          getSupportLoaderManager().restartLoader(0, null, GetVoucherActivity.this);
        } else {
          onBackPressed();
        }
      }
    });
  }

  /**
   * Sends the claim for couponAdId on the default thread pool behind an indeterminate progress
   * dialog. The result goes to actionView; errors show a toast with a fallback message.
   */
  private void getCoupon() {
    new ProgressDialogTask<Void, Void, ReceiveTicket>(getSupportFragmentManager(), null) {

      @Override protected ReceiveTicket doTask(Void... ignored) throws Exception {
        return DgModel.model().receiveTicket(couponAdId);
      }

      @Override
      protected void onStart() {
        super.onStart();
        this.showIndeterminate("正在抢券...");
      }

      @Override
      protected void onSuccess(ReceiveTicket receiveTicket) {
        super.onSuccess(receiveTicket);
        actionView(receiveTicket);
      }

      @Override
      protected void onException(Exception exception) {
        super.onException(exception);
        Toaster.show(GetVoucherActivity.this, exception, "抢券失败...请重试.");
      }
    }.executeOnDefaultThreadPool();
  }

  public void actionView(ReceiveTicket receiveTicket) {
    // Dispatches on the claim status; a status other than CHARGE, FAIL or SUCCESS does nothing.
    if (ReceiveTicket.Status.CHARGE.equals(receiveTicket.status)) {
      gotoBuyView(receiveTicket.singlePrice);
    } else if (ReceiveTicket.Status.FAIL.equals(receiveTicket.status)) {
      receiveTicketFail();
    } else if (ReceiveTicket.Status.SUCCESS.equals(receiveTicket.status)) {
      receiveTicketSuccess(receiveTicket);
    }
  }

  /**
   * Builds the order from the claim's single price, the coupon's names, the shop's productId and
   * couponAdId. With no loaded shop, nothing happens.
   */
  public void gotoBuyView(Double price) {
    if (shop != null) {
      TicketOrder ticketOrder = new TicketOrder();
      ticketOrder.ticketPrice = price;
      ticketOrder.shopName = coupon.shopName;
      ticketOrder.ticketName = coupon.couponName;
      ticketOrder.productId = shop.productId;
      ticketOrder.couponAdId = couponAdId;
      startActivityForResult(TicketBuyActivity.actionView(this, ticketOrder), REQUEST_BUY);
    }
  }

  /**
   * The dialog cannot be cancelled, so the user must pick a button. One button leaves the screen;
   * the other opens the claimed coupon's detail, choosing the shop or single variant by
   * voucherType.
   */
  public void receiveTicketSuccess(final ReceiveTicket receiveTicket) {
    CommonDialogs.simpleDialogBuilder(this).setTitle("提示")
        .setMessage(Skeleton.app().getResources().getString(R.string.dg_ticket_receive_success))
        .setNegativeButton("继续领", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            onBackPressed();
          }
        })
        .setPositiveButton(getString(R.string.dg_immediately_use), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)) {
              startActivity(ShopCouponDetailActivity.actionShopCoupon(GetVoucherActivity.this, receiveTicket.couponId));
            } else {
              startActivity(ShopCouponDetailActivity.actionSingleCoupon(GetVoucherActivity.this, receiveTicket.couponId));
            }
          }
        })
        .show()
        .setCancelable(false);
  }

  /**
   * A non-cancellable notice whose only button closes it.
   */
  public void receiveTicketFail() {
    CommonDialogs.simpleDialogBuilder(this).setMessage(getString(R.string.dg_ticket_receive_fail))
        .setPositiveButton(getString(R.string.dg_ticket_enter), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .show()
        .setCancelable(false);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // After a successful purchase, the model is told a paid coupon was received, My Tickets opens
    // and this screen finishes. Any other result code for this request is ignored; other request
    // codes go to super.
    if (requestCode == REQUEST_BUY) {
      if (resultCode == RESULT_OK) {
        data.getStringExtra("result_coupon_id");
        DgModel.model().notifyPayCouponAdHasReceived();
        Skeleton.component().guideNavigator().goToMyTickets(this);
        finish();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @SuppressWarnings("unused")
  @Subscribe
  public void onEvent(CouponAdStateChangedEvent event) {
    getSupportLoaderManager().restartLoader(0, null, this);
  }

  @Override public void onCommentClicked(TextView view) {

  }

  @SuppressWarnings("ConstantConditions")
  @Override public void onShareClicked(TextView view) {
    if (shop == null || coupon == null || shop.shopId == null || coupon.couponAdId == null) return;

    String shareContent;
    String shareUrl;
    if (voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)) {
      shareContent = shop.shopName + "发代金券啦，凭此券消费满" +
          coupon.fullPrice + "元立减" + coupon.canReducedPrice + "元，速速来抢";
      shareUrl = Skeleton.component().appNavigator().getShareUrlType("shopAdShareUrl");
      shareUrl = shareUrl.replace("{0}", shop.shopId);
      shareUrl = shareUrl.replace("{1}", couponAdId);
    } else {
      shareContent = shop.shopName + "发代金券啦，凭此券购买" +
          shop.productName + "立减" + coupon.couponDiscountPrice + "元，速速来抢";
      shareUrl = Skeleton.component().appNavigator().getShareUrlType("singleAdShareUrl");
      shareUrl = shareUrl.replace("{0}", shop.shopId);
      shareUrl = shareUrl.replace("{1}", couponAdId);
    }
    Skeleton.component().share()
        .openShare(this, coupon.couponName, shareContent,
            ImageUri.getPath(shop.icon), shareUrl, new ShareFacade.ResultCallback() {
              @Override public void onSuccess() {
                Toaster.show(GetVoucherActivity.this, R.string.dg_share_success);
              }

              @Override public void onFailure(String reason) {
                Toaster.show(GetVoucherActivity.this, reason);
              }

              @Override public void onCancel() {
                Toaster.show(GetVoucherActivity.this, R.string.dg_share_cancel);
              }
            });
  }

  @Override
  public void onCollectClicked(TextView view) {

  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public void onLodgeComplaintClicked(TextView view) {
    if (coupon != null && shop != null) {
      startActivity(LodgeComplaintActivity.actionReportShop(this, shop.shopId));
    }
  }
}
