/*
 * Shows a shop's detail page. The page first draws the Shop passed in the intent, then loads a
 * ShopDetail in the background and redraws the shop, its comment preview and a list of
 * discount-product and coupon rows. Coupon taps are routed by coupon state to the claim, pay,
 * detail or my-tickets screens. Events from the UI bus reload the data, update the collected flag
 * or update the comment preview. The toolbar popup offers collect, comment and complaint actions.
 * A single loadingDialog field is shown when a load starts and dismissed in onLoadFinished.
 */
package com.norvivik.solvelia.guide.ui.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.api.ShopDetail;
import com.norvivik.solvelia.guide.event.CommentChangedEvent;
import com.norvivik.solvelia.guide.event.CouponAdStateChangedEvent;
import com.norvivik.solvelia.guide.event.ShopCollectionChangedEvent;
import com.norvivik.solvelia.guide.model.Comment;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.Coupons;
import com.norvivik.solvelia.guide.model.DiscountProduct;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.ProductDepartment;
import com.norvivik.solvelia.guide.model.Shop;
import com.norvivik.solvelia.guide.model.TicketOrder;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.appeal.LodgeComplaintActivity;
import com.norvivik.solvelia.guide.ui.comment.CommentActivity;
import com.norvivik.solvelia.guide.ui.misc.ToolbarPopupWindow;
import com.norvivik.solvelia.guide.ui.product.ProductDetailActivity;
import com.norvivik.solvelia.guide.ui.selling.DirectSellingProductDetailActivity;
import com.norvivik.solvelia.guide.ui.service.ServiceDetailActivity;
import com.norvivik.solvelia.guide.ui.voucher.claim.GetVoucherActivity;
import com.norvivik.solvelia.guide.ui.voucher.claim.TicketPayActivity;
import com.norvivik.solvelia.guide.ui.voucher.detail.ShopCouponDetailActivity;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.CommentPreviewView;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ShopDetailActivity extends BaseActivity
  implements ToolbarPopupWindow.OnMenuItemClickListener,
  LoaderManager.LoaderCallbacks<ShopDetail> {

  private static final String EXTRA_SHOP = "shop";

  /**
   * Builds a Shop that carries only the given id, so the first render before loading shows just
   * what that constructor fills in.
   */
  public static Intent actionView(Context context, String shopId,
    boolean isCleanShoppingCartInBack) {
    return new Intent(context, ShopDetailActivity.class)
      .putExtra(EXTRA_SHOP, new Shop(shopId));
  }

  public static Intent actionView(Context context, Shop shop,
    boolean isCleanShoppingCartInBack) {
    return new Intent(context, ShopDetailActivity.class)
      .putExtra(EXTRA_SHOP, shop);
  }

  Toolbar toolbar;

  TextView title;

  RelativeLayout shopInfoLayout;

  ImageView shopIcon;

  TextView shopName;

  TextView shopInfo;

  TextView distance;

  TextView address;

  RelativeLayout shopPhone;

  TextView tel;

  RelativeLayout shopService;

  LinearLayout shopProductsLayout;

  CommentPreviewView commentPreviewView;

  private Shop shop;
  /**
   * Last loaded coupon and discount entries. getDiscountCouponIndex searches this list.
   */
  private List<ShopDetail.CouponAndDiscount> couponAndDiscounts;
  private ToolbarPopupWindow popWindow;
  private Dialog loadingDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dg_activity_shop_detail);
    initViews(new ViewFinder(this));
    // Registered here and unregistered in onDestroy, so bus events reach this page only while it
    // exists.
    DgModel.uiBus().register(this);
    NavHelper.setupToolbarNav(this, toolbar);
    title.setText(R.string.dg_shop_detail);
    // The intent must carry EXTRA_SHOP, as both actionView factories do. renderShop and the loader
    // both read shop.
    shop = (Shop) getIntent().getSerializableExtra(EXTRA_SHOP);
    getSupportLoaderManager().initLoader(0, null, this);
    loadingDialog = CommonDialogs.createLoadingDialog(this);
    loadingDialog.show();
    // Draws the intent's shop at once, so the page is not empty while the loader fetches the full
    // detail.
    renderShop(shop);
  }

  @Override
  protected void onDestroy() {
    DgModel.uiBus().unregister(this);
    super.onDestroy();
  }

  private void initViews(ViewFinder finder) {
    toolbar = (Toolbar) finder.find(R.id.app_toolbar);
    title = (TextView) finder.find(R.id.app_toolbar_title);
    shopInfoLayout = (RelativeLayout) finder.find(R.id.shop_info_layout);
    shopIcon = (ImageView) finder.find(R.id.shop_icon);
    shopName = (TextView) finder.find(R.id.shop_name);
    shopInfo = (TextView) finder.find(R.id.shop_info);
    distance = (TextView) finder.find(R.id.shop_distance);
    address = (TextView) finder.find(R.id.shop_address);
    shopPhone = (RelativeLayout) finder.find(R.id.shop_phone);
    tel = (TextView) finder.find(R.id.shop_phone_info);
    shopService = (RelativeLayout) finder.find(R.id.shop_service);
    shopProductsLayout = (LinearLayout) finder.find(R.id.shop_products);
    commentPreviewView = (CommentPreviewView) finder.find(R.id.comment_layout);

    finder.onClick(R.id.shop_phone, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onTelClick();
      }
    });
    finder.onClick(R.id.shop_info_layout, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onShopInfoClick();
      }
    });
    finder.onClick(R.id.shop_address_entry, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onAddressClick();
      }
    });
    finder.onClick(R.id.app_toolbar_more, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onMoreMenuClicked(v);
      }
    });
    finder.onClick(R.id.shop_service, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onServiceEntryClick();
      }
    });
    commentPreviewView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reads shop.id at click time, so after a load it uses the fetched shop.
        startActivity(CommentActivity.actionView(ShopDetailActivity.this, shop.id));
      }
    });
  }

  private void renderShop(Shop shop) {
    shopName.setText(shop.name);
    Resources res = getResources();
    distance.setText(Units.wrapDistance(shop.distance, false));
    distance.setTextColor(res.getColor(R.color.dg_colorAccent));
    shopInfo.setText(shop.description);
    address.setText(shop.address);

    // The phone row and its top divider are shown or hidden together, and the phone row is shown
    // only for a non-null, non-empty tel value.
    if (shop.tel != null && !shop.tel.isEmpty()) {
      ViewUtils.setGone(findViewById(R.id.shop_phone_top_divider), false);
      shopPhone.setVisibility(View.VISIBLE);
      tel.setText(Texts.join(",", shop.tel, true, null));
    } else {
      ViewUtils.setGone(findViewById(R.id.shop_phone_top_divider), true);
      shopPhone.setVisibility(View.GONE);
    }

    // The config flag hides the service entry regardless of shop.hasService().
    if (res.getBoolean(R.bool.dg_config_ignore_shop_has_product_or_service)) {
      ViewUtils.setGone(findViewById(R.id.shop_service_top_divider), true);
      shopService.setVisibility(View.GONE);
    } else {
      if (shop.hasService()) {
        ViewUtils.setGone(findViewById(R.id.shop_service_top_divider), false);
        shopService.setVisibility(View.VISIBLE);
      } else {
        ViewUtils.setGone(findViewById(R.id.shop_service_top_divider), true);
        shopService.setVisibility(View.GONE);
      }
    }
    // The icon is center-cropped to a square of the icon-size dimension. The same placeholder is
    // shown while loading and on error.
    ImageUri.load(this, shop.icon)
      .centerCrop()
      .resizeDimen(R.dimen.dg_service_shop_icon_size,R.dimen.dg_service_shop_icon_size)
      .placeholder(R.drawable.dg_ic_placeholder_small)
      .error(R.drawable.dg_ic_placeholder_small)
      .into(shopIcon);
  }

  private void renderComment(Comment comment, int commentCount) {
    if (comment != null) {
      commentPreviewView.render(comment, commentCount);
    } else {
      commentPreviewView.setNoneComment();
    }
  }

  /**
   * A null or empty list returns early without clearing, so rows from an earlier load stay. Only
   * the "discount" and "singleAndAllCoupon" types make rows, and others are skipped. The divider
   * is hidden by list index, so for [discount, coupon] the discount row has no divider. For
   * [unknown, coupon] every row keeps its divider.
   */
  private void renderProducts(List<ShopDetail.CouponAndDiscount> couponAndDiscounts) {
    if (couponAndDiscounts != null && !couponAndDiscounts.isEmpty()) {
      shopProductsLayout.removeAllViews();
      for (int i = 0; i < couponAndDiscounts.size(); i++) {
        ShopDetail.CouponAndDiscount couponAndDiscount = couponAndDiscounts.get(i);
        if (TextUtils.equals("discount", couponAndDiscount.type)) {
          final DiscountProduct product = couponAndDiscount.discountProduct;
          ShopProductView productView = new ShopProductView(this, product, new ShopProductView.onProductClick() {
            @Override
            public void onClick(View view) {
              // Direct-selling products open their own detail screen. Other products are routed by
              // discount type.
              if (product.isDirectsellingProduct) {
                startActivity(DirectSellingProductDetailActivity.actionView(ShopDetailActivity.this, product.itemId));
              } else {
                onDiscountProductClick(product);
              }
            }
          });
          if (i == 0) {
            productView.hideLine();
          }
          shopProductsLayout.addView(productView);
        } else if (TextUtils.equals("singleAndAllCoupon", couponAndDiscount.type)) {
          final Coupons coupon = couponAndDiscount.singleAndAllCoupon;
          ShopCouponView shopCouponView = new ShopCouponView(this, coupon, new ShopCouponView.onCouponClick() {
            @Override
            public void onClick(View view) {
              onCouponClick(coupon);
            }
          });
          if (i == 0) {
            shopCouponView.hideDivider();
          }
          shopProductsLayout.addView(shopCouponView);
        }
      }
    }
  }

  /**
   * Returns the list position of the first coupon entry whose couponAdId equals adId, or -1 when
   * the list or adId is null or nothing matches. The position counts all entries, including
   * discount entries and skipped types. For example, [discount, coupon with ad id 7] and adId "7"
   * give 1.
   */
  public int getDiscountCouponIndex(String adId) {
    if (couponAndDiscounts != null && adId != null) {
      for (int i = 0; i < couponAndDiscounts.size(); i++) {
        ShopDetail.CouponAndDiscount couponAndDiscount = couponAndDiscounts.get(i);
        if (TextUtils.equals("singleAndAllCoupon", couponAndDiscount.type) && TextUtils.equals(couponAndDiscount.singleAndAllCoupon.couponAdId, adId)) {
          return i;
        }
      }
    }
    return -1;
  }

  @Subscribe @Keep
  public void onEvent(CouponAdStateChangedEvent event) {
    // Restarting the loader fetches the coupons again. The old dialog is dismissed before the
    // field is replaced, so it is not left on screen with no reference to it. onLoadFinished
    // dismisses the new one.
    getSupportLoaderManager().restartLoader(0, null, this);  // 强制更新优惠券
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    loadingDialog = CommonDialogs.createLoadingDialog(this);  // 弹出progressdialog
    loadingDialog.show();
  }

  private void onDiscountProductClick(DiscountProduct discountProduct) {
    // Only the PRODUCT and SERVICE discount types open a screen. For a service, a CommunityService
    // is built that carries only the item id.
    if (discountProduct.discountType.equals(ProductDepartment.DiscountType.PRODUCT)) {
      startActivity(ProductDetailActivity.actionView(this, discountProduct.itemId, false));
    } else if (discountProduct.discountType.equals(ProductDepartment.DiscountType.SERVICE)) {
      CommunityService service = new CommunityService();
      service.id = discountProduct.itemId;
      startActivity(ServiceDetailActivity.actionView(this, service));
    }
  }

  private void onCouponClick(final Coupons coupon) {
      // Stamps the shop id onto the coupon before passing it on, so the claim screens receive it.
      coupon.shopId = shop.id;
    // A NOT_RECEIVING coupon that cannot be claimed falls through every branch and nothing
    // happens. The same is true for HAS_ROBBED and any other state.
    if (coupon.status.equals(Coupons.State.NOT_RECEIVING) && coupon.isCanClaim) {
      if (coupon.voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)) {           // 商家优惠券按钮点击
        startActivity(GetVoucherActivity.actionShopCoupon(this, coupon));
      } else {
        startActivity(GetVoucherActivity.actionSingleCoupon(this, coupon));    // 单品优惠券按钮点击
      }
    } else if (coupon.status.equals(Coupons.State.UNPAID)) {
      // The pay screen gets an order built from the coupon's orderInfo and the shop name. Its
      // result comes back in onActivityResult under REQUEST_PAY.
      TicketOrder order = new TicketOrder();
      order.orderNo = coupon.orderInfo.orderNo;
      order.ticketName = coupon.couponName;
      order.shopName = shop.name;
      order.totalPayPrice = coupon.orderInfo.payPrice;
      startActivityForResult(TicketPayActivity.actionView(this, order), REQUEST_PAY);
    } else if (coupon.status.equals(Coupons.State.HAS_RECEIVED)) {
      if (coupon.isCanClaim) {
        if (coupon.voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)) {         // 商家优惠券按钮点击
          startActivity(GetVoucherActivity.actionShopCoupon(this, coupon));
        } else {
          startActivity(GetVoucherActivity.actionSingleCoupon(this, coupon));   // 单品优惠券按钮点击
        }
      } else {
        // A couponId of "-1" means there is no specific coupon to show, so the user goes to the
        // my-tickets list instead of a coupon detail page.
        if (!"-1".equals(coupon.couponId)) {
          if (coupon.voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)) {                  // 商家优惠券按钮点击
            startActivity(ShopCouponDetailActivity.actionShopCoupon(this, coupon.couponId));
          } else {
            startActivity(ShopCouponDetailActivity.actionSingleCoupon(this, coupon.couponId));
          }
        } else {
          Skeleton.component().guideNavigator().goToMyTickets(this);
        }
      }
    }
  }

  public static final int REQUEST_PAY = 1;

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful payment leads to the tickets list. A cancelled or failed payment leaves
    // the user on this page.
    if (requestCode == REQUEST_PAY) {
      if (resultCode == RESULT_OK) {
        Skeleton.component().guideNavigator().goToMyTickets(this);
      }
    }
  }

  void onShopInfoClick() {
    startActivity(ShopInfoActivity.actionView(this, shop));
  }

  void onAddressClick() {
    if (!TextUtils.isEmpty(shop.address)) {
      Navigator.openAddress(this, shop.name, shop.address, shop.latitude, shop.longitude);
    }
  }

  private void onTelClick() {
    Navigator.phoneCall(this, shop.tel, findViewById(R.id.shop_detail_layout));
  }

  void onServiceEntryClick() {
    startActivity(ServiceDetailActivity.actionView(this, shop.id));
  }

  @Subscribe
  public void onEventMainThread(ShopCollectionChangedEvent event) {
    // Events for other shops are ignored.
    if (TextUtils.equals(shop.id, event.id)) {
      onShopCollectionChanged(event.collected);
    }
  }

  @Subscribe
  public void onEventMainThread(CommentChangedEvent event) {
    if (shop != null && TextUtils.equals(shop.id, event.shopId)) {
      // A newly added event carries a count to add. Otherwise count is the new total. For example,
      // with 4 comments, an added event with count 1 gives 5, while a non-added event with count 3
      // sets the total to 3.
      if (event.newlyAdded) {
        shop.commentCount += event.count;
        renderComment(event.recentComment, shop.commentCount);
      } else {
        shop.commentCount = event.count;
        renderComment(event.recentComment, event.count);
      }
    }
  }

  void onMoreMenuClicked(View v) {
    // The popup is created once and reused. On reuse only its background is set up again.
    if (popWindow == null) {
      popWindow = new ToolbarPopupWindow(this, this);
    } else {
      popWindow.initPopWinBackground(getWindow());
    }
    // The collected state is refreshed on every opening, so the menu matches changes made by
    // onShopCollectionChanged.
    popWindow.setCollected(shop.collected());
    // Converts 65dp and 10dp to pixels. The popup is then shifted left by the first and down by
    // the second from the anchor.
    int xOffset = AppContext.dip2px(DgModel.app(), 65);
    int yOffset = AppContext.dip2px(DgModel.app(), 10);
    popWindow.setShareViewGone(true);
    popWindow.showAsDropDown(v, -xOffset, yOffset);
  }

  @Override
  public void onShareClicked(TextView v) {
    Navigator.openSharing(this, shop);
  }

  @Override
  public void onCollectClicked(TextView v) {
    // The state is captured before the task runs, so the chosen action and the success message
    // both match the state at the moment of the tap. shop.collected is not changed here, only in
    // onShopCollectionChanged.
    final boolean collected = shop.collected();
    new ProgressDialogTask<Void, Void, Void>(getSupportFragmentManager(), null) {
      @Override
      protected Void doTask(Void... params) throws Exception {
        if (collected) {
          DgModel.model().removeShopCollection(shop);
        } else {
          DgModel.model().collectShop(shop);
        }
        return null;
      }

      @Override
      protected void onStart() {
        super.onStart();
        showIndeterminate("正在处理");
      }

      @Override
      protected void onException(Exception exception) {
        super.onException(exception);
        Toaster.show(ShopDetailActivity.this, exception, "操作失败");
      }

      @Override
      protected void onSuccess(Void aVoid) {
        super.onSuccess(aVoid);
        if (collected) {
          Toaster.show(ShopDetailActivity.this, R.string.dg_cancel_collect_succeed);
        } else {
          Toaster.show(ShopDetailActivity.this, R.string.dg_collect_succeed);
        }
      }
    }.executeOnDefaultThreadPool();
  }

  void onShopCollectionChanged(boolean collected) {
    shop.collected = collected;
    if (popWindow != null) {
      popWindow.setCollected(collected);    // 设置是否已收藏
    }
  }

  @Override
  public void onCommentClicked(TextView v) {
    startActivity(CommentActivity.actionAdd(this, shop.id));
  }

  @Override
  public void onLodgeComplaintClicked(TextView v) {
    startActivity(LodgeComplaintActivity.actionReportShop(this, shop.id));
  }

  @Override
  public Loader<ShopDetail> onCreateLoader(int id, Bundle args) {
    return new ThrowableLoader<ShopDetail>(this, null) {
      @Override
      public ShopDetail loadData() throws Exception {
        // Reads shop.id when the load runs, so a reload uses the id of the most recently fetched
        // shop.
        return DgModel.model().getShopDetail(shop.id);
      }
    };
  }

  @Override
  public void onLoadFinished(Loader<ShopDetail> loader, ShopDetail shopDetail) {
    if (shopDetail != null) {
      // On success the fetched shop replaces the intent's shop. The list is stored for
      // getDiscountCouponIndex. The comment preview is updated only when the shop has at least one
      // comment.
      shop = shopDetail.shop;
      couponAndDiscounts = shopDetail.couponAndDiscounts;
      this.renderShop(shop);
      this.renderProducts(shopDetail.couponAndDiscounts);
      if (shop.comments != null && shop.comments.size() > 0) {
        renderComment(shop.comments.get(0), shop.commentCount);
      }
    } else {
      // A null result means the load failed. The loader holds the exception, which is taken out
      // here to build the message for the retry dialog.
      Exception exception = ((ThrowableLoader) loader).clearException();
      showFailDialog(Toaster.formatError(exception));
    }
    // Dismissed on both success and failure, so the dialog does not stay open after any load.
    loadingDialog.dismiss();
  }

  @Override
  public void onLoaderReset(Loader<ShopDetail> loader) {
  }

  private void showFailDialog(String msg) {
    CommonDialogs.showLoadFailedDialog(this, msg, new CommonDialogs.OnLoadFailedDialogCallback() {
      @Override
      public void onResult(boolean reload) {
        // A retry shows the same loading dialog again and restarts the loader, and onLoadFinished
        // dismisses it. Declining leaves the page through onBackPressed.
        if (reload) {
          loadingDialog.show();
          getSupportLoaderManager().restartLoader(0, null, ShopDetailActivity.this);
        } else {
          onBackPressed();
        }
      }
    });
  }
}
