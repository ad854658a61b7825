/*
 * Shows the detail screen for one community service together with its shop and latest comment. A
 * loader fetches a ServiceDetail, either by the service id from the intent or by a shop id. A
 * loading dialog stays up until the result is rendered, and a failed load offers a reload or
 * leaves the screen. The service and shop fields hold the loaded data, so every click handler
 * checks them for null before acting. Bus events keep the comment count and the collected flag
 * current, and the toolbar popup menu starts the share, collect, comment and complaint actions.
 */
package com.norvivik.solvelia.guide.ui.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.api.ServiceDetail;
import com.norvivik.solvelia.guide.event.CommentChangedEvent;
import com.norvivik.solvelia.guide.event.ServiceCollectionChangedEvent;
import com.norvivik.solvelia.guide.model.Comment;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.Shop;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.appeal.LodgeComplaintActivity;
import com.norvivik.solvelia.guide.ui.comment.CommentActivity;
import com.norvivik.solvelia.guide.ui.misc.ToolbarPopupWindow;
import com.norvivik.solvelia.guide.ui.shop.ShopDetailActivity;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.CommentPreviewView;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.squareup.otto.Subscribe;

/**
 * Serves as its own popup-menu listener and loader callback, so the menu items and the loader's
 * result land directly on this activity's fields.
 */
public class ServiceDetailActivity extends BaseActivity implements
        ToolbarPopupWindow.OnMenuItemClickListener, LoaderManager.LoaderCallbacks<ServiceDetail> {

    /**
     * Intent key for a serialized CommunityService; when it is absent the activity looks the
     * detail up by shop id instead.
     */
    private static final String EXTRA_SERVICE = "community_service";
    private static final String EXTRA_SHOP_ID = "shop_id";

    /**
     * Wraps the bare id in a CommunityService so onCreateLoader can read service.id the same way
     * as for a full object.
     */
    public static Intent actionView(Context context, String serviceId) {
        return new Intent(context, ServiceDetailActivity.class)
                .putExtra(EXTRA_SERVICE, new CommunityService(serviceId));
    }

    /**
     * The passed service is not rendered right away; until the load replaces it, it supplies only
     * the id and the collected flag.
     */
    public static Intent actionView(Context context, CommunityService service) {
        return new Intent(context, ServiceDetailActivity.class)
                .putExtra(EXTRA_SERVICE, service);
    }

    /**
     * Opens the screen by shop id alone: service stays null, so the loader falls back to the
     * shop-id lookup.
     */
    public static Intent actionView(ShopDetailActivity context, String shopId) {
        return new Intent(context, ServiceDetailActivity.class)
                .putExtra(EXTRA_SHOP_ID, shopId);
    }

    /**
     * Null when the screen was opened by shop id, until a load returns a non-null service.
     */
    @Nullable
    private CommunityService service;
    /**
     * Null until the first successful load, and replaced on every load, even with null.
     */
    @Nullable
    private Shop shop;
    /**
     * Created on the first more-menu click and reused afterwards, which lets the collection event
     * update its state.
     */
    private ToolbarPopupWindow popWindow;

    /**
     * Shown in onCreate and again on reload, and dismissed in onLoadFinished on both success and
     * failure.
     */
    private Dialog loadingDialog;

    Toolbar appToolbar;
    TextView title;
    ImageView productPreview;
    TextView productName;
    TextView productPrice;
    TextView productNewPrice;
    TextView productOldPrice;
    TextView readCount;
    TextView shopName;
    TextView shopDistance;
    TextView shopAddress;
    TextView productInfoWord;
    LinearLayout productImages;
    CommentPreviewView commentPreviewView;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_new_service_detail);

        // Must be read before initLoader, because onCreateLoader takes the service id from this
        // field; it is null for the shop-id intent.
        service = (CommunityService) getIntent().getSerializableExtra(EXTRA_SERVICE);

        initViews(new ViewFinder(this));

        // Paired with the unregister in onDestroy so the bus never posts to a destroyed activity.
        DgModel.uiBus().register(this);
        // Loader id 0 is the same id that showFailDialog restarts, so a reload replaces this
        // loader.
        getSupportLoaderManager().initLoader(0, null, this);

        // Show loading dialog.
        loadingDialog = CommonDialogs.createLoadingDialog(this);
        loadingDialog.show();

        NavHelper.setupToolbarNav(this, appToolbar);
        title.setText(R.string.dg_product_detail);
    }

    @Override protected void onDestroy() {
        DgModel.uiBus().unregister(this);
        super.onDestroy();
    }

    private void initViews(ViewFinder finder) {
        appToolbar = (Toolbar) finder.find(R.id.app_toolbar);
        title = (TextView) finder.find(R.id.app_toolbar_title);
        productPreview = (ImageView) finder.find(R.id.product_preview);
        productName = (TextView) finder.find(R.id.product_name);
        productPrice = (TextView) finder.find(R.id.product_price);
        productNewPrice = (TextView) finder.find(R.id.product_new_price);
        productOldPrice = (TextView) finder.find(R.id.product_old_price);
        readCount = (TextView) finder.find(R.id.read_count);
        shopName = (TextView) finder.find(R.id.product_shop_name);
        shopDistance = (TextView) finder.find(R.id.product_shop_distance);
        shopAddress = (TextView) finder.find(R.id.product_shop_address);
        productInfoWord = (TextView) finder.find(R.id.product_info_word);
        productImages = (LinearLayout) finder.find(R.id.product_images);
        commentPreviewView = (CommentPreviewView) finder.find(R.id.comment_layout);

        finder.onClick(R.id.product_shop_tel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTelClick();
            }
        });
        finder.onClick(R.id.product_shop_row, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShopEntryClick();
            }
        });
        // The address icon and the address text share one listener.
        finder.onClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressClick();
            }
        }, R.id.product_shop_address_ic, R.id.product_shop_address);
        finder.onClick(R.id.app_toolbar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreMenuClicked(v);
            }
        });
        // 评论
        commentPreviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shop != null) {
                    startActivity(CommentActivity.actionView(ServiceDetailActivity.this, shop.id));
                }
            }
        });
    }

    /**
     * Loads the first image as the large preview and appends every later image as a full-width
     * detail image below the text.
     */
    private void renderService(CommunityService service) {
        if (service == null) {
            return;
        }

        // Picture
        if (service.images != null && service.images.size() > 0) {
            ImageUri.load(this, service.images.get(0))
                    .centerCrop()
                    .resizeDimen(R.dimen.dg_placeholder_width, R.dimen.dg_placeholder_height)
                    .placeholder(R.drawable.dg_ic_placeholder_large)
                    .error(R.drawable.dg_ic_placeholder_large)
                    .into(productPreview);
        }

        // The strikethrough flag is OR'd into the existing paint flags, so other paint flags are
        // kept.
        productOldPrice.getPaint().setFlags(productOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Without a discount, the old price becomes the main price and the crossed-out field is
        // hidden.
        if (!service.isDiscounting()) {
            productPrice.setText("市场价");
            productNewPrice.setText(formatPrice(service.oldPrice));
            productOldPrice.setVisibility(View.GONE);
        } else {
            productPrice.setText("优惠价");
            productNewPrice.setText(formatPrice(service.discountingPrice));
            productOldPrice.setVisibility(View.VISIBLE);
            productOldPrice.setText(Units.wrapPriceYuan(service.oldPrice));

            // Hides the crossed-out price when there is nothing to compare, e.g. old price 50 and
            // discount price 50, or an old price of 0.
            if (service.oldPrice == 0
                    || service.oldPrice == service.discountingPrice) {
                productOldPrice.setVisibility(View.GONE);
            }
        }
        productName.setText(service.name);
        readCount.setText(formatReadCount(service.views));
        // A null description leaves whatever text the view already shows.
        if (null != service.description) {
            productInfoWord.setText(service.description);
        }

        // Clearing first keeps a reload from stacking a second set of detail images.
        productImages.removeAllViews();
        // 详情图从第二张开始
        if (service.images != null) {
            int padding = AppContext.dip2px(DgModel.app(), 15);

            // Starts at index 1 because index 0 is the preview, so a one-image list adds no detail
            // views.
            for (int i = 1; i < service.images.size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 15dp side margins and a 2dp top gap between stacked images; the same side
                // padding is passed to the loader below.
                lp.setMargins(padding, AppContext.dip2px(DgModel.app(), 2), padding, 0);

                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setLayoutParams(lp);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                productImages.addView(image);

                ImageUri.loadWithScreenWidth(this, service.images.get(i), padding)
                        .placeholder(R.drawable.dg_ic_placeholder_large)
                        .error(R.drawable.dg_ic_placeholder_large)
                        .into(image);
            }
        }
    }

    private void renderShop(Shop shop) {
        if (shop == null) {
            return;
        }

        shopName.setText(shop.name);
        shopDistance.setText(Units.wrapDistance(shop.distance, false));
        shopAddress.setText(shop.address);
    }

    /**
     * A null comment switches the preview to its empty state instead of keeping stale content.
     */
    private void renderComment(Comment comment, int commentTotal) {
        if (comment != null) {
            commentPreviewView.render(comment, commentTotal);
        } else {
            commentPreviewView.setNoneComment();
        }
    }

    void onShopEntryClick() {
        if (shop != null) {
            startActivity(ShopDetailActivity.actionView(this, shop.id, false));
        } else {
            Toaster.show(this, "找不到相关内容，请重新加载商品");
        }
    }

    /**
     * Does nothing without a non-empty address; coordinates are passed along with the name and
     * address.
     */
    void onAddressClick() {
        if (shop != null && !TextUtils.isEmpty(shop.address)) {
            Navigator.openAddress(this, shop.name, shop.address, shop.latitude, shop.longitude);
        }
    }

    private void onTelClick() {
        if (shop != null) {
            Navigator.phoneCall(this, shop.tel, findViewById(R.id.product_detail_layout));
        }
    }

    /**
     * Applies only to the shop on screen. A newly added comment adds its count to the stored
     * total, e.g. 4 + 1 renders 5; otherwise the event count replaces the total.
     */
    @Subscribe
    public void onEventMainThread(CommentChangedEvent event) {
        if (shop != null && TextUtils.equals(shop.id, event.shopId)) {
            if (event.newlyAdded) {
                shop.commentCount += event.count;
                renderComment(event.recentComment, shop.commentCount);
            } else {
                shop.commentCount = event.count;
                renderComment(event.recentComment, event.count);
            }
        }
    }

    /**
     * Keeps the local flag and, if already built, the popup's collect item in step with collection
     * changes made anywhere that posts this event.
     */
    @Subscribe
    public void onEventMainThread(ServiceCollectionChangedEvent event) {
        if (service != null && TextUtils.equals(service.id, event.id)) {
            service.collected = event.collected;
            if (popWindow != null) {
                popWindow.setCollected(event.collected);
            }
        }
    }

    /**
     * Builds the popup on the first click; later clicks only reset its background against this
     * window before showing it again.
     */
    void onMoreMenuClicked(View view) {
        if (popWindow == null) {
            popWindow = new ToolbarPopupWindow(this, this);
        } else {
            popWindow.initPopWinBackground(getWindow());
        }
        if (service != null) {
            popWindow.setCollected(service.collected());
        }
        // The popup is shifted 65dp left and 10dp down from the more button.
        int xOffset = AppContext.dip2px(DgModel.app(), 65);
        int yOffset = AppContext.dip2px(DgModel.app(), 10);
        popWindow.showAsDropDown(view, -xOffset, yOffset);

    }

    @Override
    public void onShareClicked(TextView view) {
        // Sharing needs both service and shop, so it is silent until a load has set the shop.
        if (service != null && shop != null) {
            Navigator.openSharing(this, service, shop);
        }
    }

    /**
     * Toggles the collection in the background: the flag read at click time chooses between
     * removing and adding, and also picks the success message.
     */
    @Override
    public void onCollectClicked(TextView view) {
        if (service == null || shop == null) {
            return;
        }
        // The state is captured at click time; the event handler above updates the local flag.
        final boolean collected = service.collected();
        // ProgressDialogTask runs doTask off the main thread and calls the start, exception and
        // success hooks below around it.
        new ProgressDialogTask<Void, Void, Void>(getSupportFragmentManager(), null) {
            @Override
            protected Void doTask(Void... params) throws Exception {
                if (collected) {
                    DgModel.model().removeServiceCollection(service);
                } else {
                    DgModel.model().collectService(service);
                }
                return null;
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在处理");
            }

            // Shows the exception through Toaster, with a generic failure text as fallback.
            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                Toaster.show(ServiceDetailActivity.this, exception, "操作失败");
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                Toaster.show(ServiceDetailActivity.this,
                        collected ? R.string.dg_cancel_collect_succeed : R.string.dg_collect_succeed);
            }
        }.executeOnDefaultThreadPool();
    }

    @Override
    public void onCommentClicked(TextView view) {
        if (shop != null) {
            startActivity(CommentActivity.actionAdd(this, shop.id));
        }
    }

    @Override
    public void onLodgeComplaintClicked(TextView view) {
        if (service != null && shop != null) {
            startActivity(LodgeComplaintActivity.actionReportService(this, service.id, shop.id));
        }
    }

    /**
     * Captures both ids when the loader is created; a non-null service id wins, otherwise the shop
     * id from the intent is used.
     */
    @Override
    public Loader<ServiceDetail> onCreateLoader(int i, Bundle bundle) {
        // On a restart after a successful load, this reads the service returned by that load
        // rather than the one from the intent.
        final String serviceId = service == null ? null : service.id;
        final String shopId = getIntent().getStringExtra(EXTRA_SHOP_ID);
        return new ThrowableLoader<ServiceDetail>(this, null) {
            @Override
            public ServiceDetail loadData() throws Exception {
                return serviceId != null
                        ? DgModel.model().getServiceDetail(serviceId)
                        : DgModel.model().getServiceDetailByShopId(shopId);
            }
        };
    }

    /**
     * A null result marks a failure; the loader keeps the exception, which is taken out and
     * formatted for the fail dialog.
     */
    @Override
    public void onLoadFinished(Loader<ServiceDetail> objectLoader,
                               ServiceDetail o) {
        // Dismissed before checking the result so the dialog never outlives the load.
        loadingDialog.dismiss();
        if (o == null) {
            Exception exception = ((ThrowableLoader<ServiceDetail>) objectLoader)
                    .clearException();
            showFailDialog(Toaster.formatError(exception));
        } else {
            // A null service in the result keeps the intent's service, so its id and collected
            // flag survive.
            if (o.service != null) {
                this.service = o.service;
                renderService(this.service);
            }
            // The shop is assigned even when null, which disables the shop-dependent actions.
            this.shop = o.shop;
            renderShop(this.shop);
            // The first comment is used as the preview with the stored total; with no comments the
            // preview is left untouched.
            if (shop != null && shop.comments != null && shop.comments.size() > 0) {
                renderComment(shop.comments.get(0), shop.commentCount);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ServiceDetail> objectLoader) {
    }

    /**
     * Reload shows the loading dialog again and restarts loader 0, which calls onCreateLoader
     * afresh; declining leaves via onBackPressed.
     */
    private void showFailDialog(String message) {
        CommonDialogs.showLoadFailedDialog(this, message,
                new CommonDialogs.OnLoadFailedDialogCallback() {
                    @Override
                    public void onResult(boolean reload) {
                        if (reload) {
                            loadingDialog.show();
                            getSupportLoaderManager().restartLoader(0, null, ServiceDetailActivity.this);
                        } else {
                            onBackPressed();
                        }
                    }
                }
        );
    }

    /**
     * A null count is formatted as 0, so the read-count line always shows a number.
     */
    private String formatReadCount(Integer count) {
        String sReadCount = getResources().getString(R.string.dg_product_read_count);
        String sFinal;
        if (count == null) {
            sFinal = String.format(sReadCount, 0);
        } else {
            sFinal = String.format(sReadCount, count);
        }
        return sFinal;
    }

    /**
     * Sizes all but the last character of the formatted string at 22sp and the last one at 12sp,
     * e.g. for length 6, characters 0 to 4 are large and character 5 is small.
     */
    private SpannableString formatPrice(double price) {
        SpannableString spannableString = new SpannableString(getString(R.string.dg_voucher_discount_no, Units.wrapPrice(price)));
        int priceLength = spannableString.length() - 1;
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0, priceLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), priceLength, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
