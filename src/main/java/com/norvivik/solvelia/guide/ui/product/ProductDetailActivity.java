/*
 * Shows one product with its shop, latest comment and a toolbar menu for sharing, collecting,
 * commenting and complaints. The actionView overloads put a Product, and sometimes a Shop, into
 * the intent. onCreate renders those right away, then starts loader 0 to fetch a ProductDetail,
 * with a loading dialog up until onLoadFinished either replaces both objects and re-renders or
 * offers a retry. Between onCreate and onDestroy the activity is registered on the UI bus, and
 * collection and comment events update product.collected, the popup and the comment preview.
 * Actions that need the shop do nothing while shop is null.
 */
package com.norvivik.solvelia.guide.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.api.AdProduct;
import com.norvivik.solvelia.guide.data.api.ProductDetail;
import com.norvivik.solvelia.guide.data.api.RecommendationProduct;
import com.norvivik.solvelia.guide.event.CommentChangedEvent;
import com.norvivik.solvelia.guide.event.ProductCollectionChangedEvent;
import com.norvivik.solvelia.guide.model.Comment;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.Order;
import com.norvivik.solvelia.guide.model.Product;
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

public class ProductDetailActivity extends BaseActivity
        implements ToolbarPopupWindow.OnMenuItemClickListener, LoaderManager.LoaderCallbacks<ProductDetail> {
    //Dialog,为详情页加载网络数据时准备
    private Dialog loadingDialog;
    private static final String EXTRA_PRODUCT = "product";
    private static final String EXTRA_SHOP = "shop";
    private static final String EXTRA_CLEAN_SHOPPING_CART_IN_BACK = "cleanShoppingCart";
    Toolbar appToolbar;
    TextView title;
    ImageView productPreview;
    TextView productName;
    TextView productNewPrice;
    TextView productOldPrice;
    TextView readCount;
    TextView shopName;
    TextView shopDistance;
    TextView shopAddress;

    TextView productInfoWord;
    LinearLayout productImages;
    CommentPreviewView commentPreviewView;

    View payByCardTip;
    View payByCard;
    View discountingPriceContainer;
    TextView discountingPrice;
    ImageView discountingBadge;

    private ToolbarPopupWindow popWindow;

    /**
     * onCreate reads this from EXTRA_PRODUCT, which every actionView overload sets. onLoadFinished
     * replaces it only with a non-null fetched product.
     */
    @NonNull
    private Product product;
    /**
     * Null when the intent came from an overload without a shop, and stays null until a fetch
     * succeeds. This is why each shop-dependent handler checks it first.
     */
    @Nullable
    private Shop shop;

    /**
     * Only the id is known here, so the first renderProduct call works on a sparse Product until
     * the loader supplies the full one.
     */
    public static Intent actionView(Context context, String productId, boolean cleanShoppingCartInBack) {
        return new Intent(context, ProductDetailActivity.class)
                .putExtra(EXTRA_PRODUCT, new Product(productId))
                .putExtra(EXTRA_CLEAN_SHOPPING_CART_IN_BACK, cleanShoppingCartInBack);
    }

    public static Intent actionView(Context context, Product product, boolean cleanShoppingCartInBack) {
        return new Intent(context, ProductDetailActivity.class)
                .putExtra(EXTRA_PRODUCT, product)
                .putExtra(EXTRA_CLEAN_SHOPPING_CART_IN_BACK, cleanShoppingCartInBack);
    }

    /**
     * The only overload that also passes a shop, so the shop section fills in before the network
     * load finishes.
     */
    public static Intent actionView(Context context, AdProduct adProduct, boolean cleanShoppingCartInBack) {
        return new Intent(context, ProductDetailActivity.class)
                .putExtra(EXTRA_PRODUCT, adProduct.product)
                .putExtra(EXTRA_SHOP, adProduct.shop)
                .putExtra(EXTRA_CLEAN_SHOPPING_CART_IN_BACK, cleanShoppingCartInBack);
    }

    /**
     * Converts the order item to a Product and delegates, so it adds no shop extra.
     */
    public static Intent actionView(Context context, Order.Product product, boolean cleanShoppingCartInBack) {
        return actionView(context, new Product(product), cleanShoppingCartInBack);
    }

    /**
     * Converts the recommendation to a Product and delegates in the same way as the order
     * overload.
     */
    public static Intent actionView(Context context, RecommendationProduct product, boolean cleanShoppingCartInBack) {
        return actionView(context, new Product(product), cleanShoppingCartInBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_product_detail);
        // Views must be bound before renderProduct and renderShop write into them a few lines
        // below.
        initViews(new ViewFinder(this));

        // Registered before any rendering so bus events can reach the handlers. onDestroy
        // unregisters it.
        DgModel.uiBus().register(this);
        product = (Product) getIntent().getSerializableExtra(EXTRA_PRODUCT);
        // Absent for most overloads, in which case getSerializableExtra gives null and renderShop
        // leaves the shop rows as laid out.
        shop = (Shop) getIntent().getSerializableExtra(EXTRA_SHOP);

        // 设置页面的值
        renderProduct(product);
        renderShop(shop);

        // 网络加载数据
        getSupportLoaderManager().initLoader(0, null, this);
        // The dialog stays up until onLoadFinished dismisses it, whether the fetch succeeded or
        // failed.
        loadingDialog = CommonDialogs.createLoadingDialog(this);
        loadingDialog.show();

        NavHelper.setupToolbarNav(this, appToolbar);
        this.title.setText(R.string.dg_product_detail);
    }

    @Override
    protected void onDestroy() {
        DgModel.uiBus().unregister(this);
        super.onDestroy();
    }

    private void initViews(ViewFinder finder) {
        appToolbar = (Toolbar) finder.find(R.id.app_toolbar);
        title = (TextView) finder.find(R.id.app_toolbar_title);
        productPreview = (ImageView) finder.find(R.id.product_preview);
        payByCardTip = finder.find(R.id.product_pay_by_discount_card_tip);
        discountingPriceContainer = finder.find(R.id.product_discounting_price_container);
        discountingPrice = (TextView) finder.find(R.id.product_discounting_price);
        payByCard = finder.find(R.id.product_pay_by_discount_card);

        productName = (TextView) finder.find(R.id.product_name);
        productNewPrice = (TextView) finder.find(R.id.product_new_price);
        productOldPrice = (TextView) finder.find(R.id.product_old_price);
        readCount = (TextView) finder.find(R.id.read_count);

        shopName = (TextView) finder.find(R.id.product_shop_name);
        shopDistance = (TextView) finder.find(R.id.product_shop_distance);
        shopAddress = (TextView) finder.find(R.id.product_shop_address);

        productInfoWord = (TextView) finder.find(R.id.product_info_word);
        productImages = (LinearLayout) finder.find(R.id.product_images);
        discountingBadge = (ImageView) finder.find(R.id.product_discounting_badge);

        commentPreviewView = (CommentPreviewView) finder.find(R.id.comment_layout);

        finder.onClick(R.id.product_shop_tel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTelClick();
            }
        });
        finder.onClick(R.id.product_shop_row, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShopEntryClick();
            }
        });
        finder.onClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddressClick();
            }
        }, R.id.product_shop_address_ic, R.id.product_shop_address);
        finder.onClick(R.id.app_toolbar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreMenuClicked(v);
            }
        });
        commentPreviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shop != null) {
                    startActivity(CommentActivity.actionView(ProductDetailActivity.this, shop.id));
                }
            }
        });

        payByCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paying by card needs a logged-in account. Without one, the user is prompted to
                // log in and the click ends here.
                if (!DgModel.model().hasAccountId()) {
                    Navigator.promptLogin(ProductDetailActivity.this, "请登录");
                    return;
                }
                if (shop != null) {
                }
            }
        });
    }

    /**
     * May run twice, first with the intent's product and then with the fetched one. Each step sets
     * both states explicitly (strike-through added or cleared, visibility, image views removed and
     * rebuilt), so a second call leaves no leftovers from the first.
     */
    private void renderProduct(Product product) {
        //设置产品图片
        ImageUri.load(this, product.icon)
                .centerCrop()
                .resizeDimen(R.dimen.dg_placeholder_width, R.dimen.dg_placeholder_height)
                .placeholder(R.drawable.dg_ic_placeholder_large)
                .error(R.drawable.dg_ic_placeholder_large)
                .into(productPreview);
        //设置产品名
        productName.setText(product.name);
        //设置产品价格
        productNewPrice.setText(Units.wrapPriceYuan(product.price));
        // A valid product has an opaque preview, a plain current price and a struck-through old
        // price. An invalid one gets a faded preview (alpha 100), a struck-through current price
        // and an unstruck old-price slot holding the invalid label.
        if (product.isValid()) {
            productPreview.setAlpha(255);
            productNewPrice.setPaintFlags(productNewPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            productOldPrice.setPaintFlags(productOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productNewPrice.setTextColor(getResources().getColor(R.color.dg_text_product_price_valid));
            productOldPrice.setText(Units.wrapPriceYuan(product.oldPrice));
            productOldPrice.setVisibility(View.VISIBLE);
            // With price 80 and oldPrice 100, the old price stays visible. With price 100 and
            // oldPrice 100, or any price with oldPrice 0, it is hidden.
            if (product.price >= product.oldPrice || product.oldPrice == 0) {//原价小于或已经是现价，去掉原价
                productOldPrice.setVisibility(View.GONE);
            }
        } else {
            productPreview.setAlpha(100);
            productNewPrice.setPaintFlags(productNewPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productOldPrice.setPaintFlags(productOldPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            productNewPrice.setTextColor(getResources().getColor(R.color.dg_text_product_price_invalid));
            productOldPrice.setText(R.string.dg_product_invalid);
            productOldPrice.setVisibility(View.VISIBLE);
        }


        // Discount UI needs both a discounting product and the voucher support flag in resources.
        // The four views are toggled together, while the discount price text is set either way.
        boolean discounting = product.isDiscounting()
                && getResources().getBoolean(R.bool.app__config_voucher_supported);
        ViewUtils.setGone(discountingPriceContainer, !discounting);
        ViewUtils.setGone(payByCardTip, !discounting);
        ViewUtils.setGone(payByCard, !discounting);
        ViewUtils.setGone(discountingBadge, !discounting);
        discountingPrice.setText(Units.wrapRmbPrice(product.discountingPrice));

        //设置阅读数
        readCount.setText(formatReadCount(product.views));
        //设置产品简介
        if (product.description == null || product.images == null) {
            // This is reached whenever the description is null. When only images is null, the next
            // check overwrites it, so the text shown is the description if present and this
            // placeholder otherwise.
            productInfoWord.setText("暂无描述");
        }
        if (product.description != null) {
            productInfoWord.setText(product.description);
        }
        //设置产品详情图
        productImages.removeAllViews();
        if (product.images != null) {
            // The 15dp value is both the left and right margin of each image and the width
            // argument to loadWithScreenWidth.
            int width = AppContext.dip2px(DgModel.app(), 15);
            // 首张为浏览图，这里从index=1的图片开始用
            for (int i = 1; i < product.images.size(); i++) {
                // With adjustViewBounds, the height follows the loaded image.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(width, AppContext.dip2px(DgModel.app(), 2), width, 0);
                // For a list of three images, two views are added, for indices 1 and 2. A list of
                // zero or one image adds none.
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each view is attached to the container before its image load starts, so the
                // layout params are already in place.
                productImages.addView(imageView);
                ImageUri.loadWithScreenWidth(this, product.images.get(i), width)
                        .placeholder(R.drawable.dg_ic_placeholder_large)
                        .error(R.drawable.dg_ic_placeholder_large)
                        .into(imageView);
            }
        }
    }

    /**
     * A null shop leaves the rows untouched. The method runs once with the intent's shop and again
     * with the fetched one.
     */
    private void renderShop(Shop shopInfo) {
        if (shopInfo != null) {
            shopName.setText(shopInfo.name);
            shopDistance.setText(Units.wrapDistance(shopInfo.distance, false));
            shopAddress.setText(shopInfo.address);
        }
    }

    /**
     * A null comment switches the preview to its empty state instead of rendering.
     */
    private void renderComment(Comment comment, int commentTotal) {
        if (comment != null) {
            commentPreviewView.render(comment, commentTotal);
        } else {
            commentPreviewView.setNoneComment();
        }
    }

    void onShopEntryClick() {
        if (this.shop != null) {
            startActivity(ShopDetailActivity.actionView(this, shop, false));
        } else {
            Toaster.show(this, "找不到相关内容，请重新加载商品");
        }
    }

    void onAddressClick() {
        // The map action needs a shop with a non-empty address. Otherwise the click is ignored.
        if (this.shop != null && !TextUtils.isEmpty(shop.address)) {
            Navigator.openAddress(this, this.shop.name, this.shop.address, this.shop.latitude, this.shop.longitude);
        }
    }

    private void onTelClick() {
        if (this.shop != null) {
            // The root layout view is passed along with the shop's phone number.
            Navigator.phoneCall(this, this.shop.tel, findViewById(R.id.product_detail_layout));
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEventMainThread(ProductCollectionChangedEvent productCollectionChangedEvent) {
        // Events for other product ids are ignored.
        if (TextUtils.equals(product.id, productCollectionChangedEvent.id)) {
            onProductCollectionChanged(productCollectionChangedEvent.collected);
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEventMainThread(CommentChangedEvent shopCommentEvent) {
        // When newlyAdded is set, count is a delta: 5 stored comments plus an event count of 1
        // gives 6. Otherwise count is the new total, so an event count of 3 sets 3. A null
        // recentComment shows the empty preview.
        if (shop != null && TextUtils.equals(shop.id, shopCommentEvent.shopId)) {
            if (shopCommentEvent.newlyAdded) {
                shop.commentCount += shopCommentEvent.count;
                renderComment(shopCommentEvent.recentComment, shop.commentCount);
            } else {
                shop.commentCount = shopCommentEvent.count;
                renderComment(shopCommentEvent.recentComment, shopCommentEvent.count);
            }
        }
    }

    void onMoreMenuClicked(View v) {
        // The collected state is read fresh on every opening. The popup is created once, and later
        // openings only re-initialise its background.
        boolean collected = product.collected();

        if (popWindow == null) {
            popWindow = new ToolbarPopupWindow(this, this);
        } else {
            popWindow.initPopWinBackground(getWindow());
        }
        popWindow.setCollected(collected);

        // Places the dropdown 65dp to the left of and 10dp below the anchor view.
        int x = AppContext.dip2px(DgModel.app(), 65);
        int y = AppContext.dip2px(DgModel.app(), 10);
        popWindow.showAsDropDown(v, -x, y);
    }

    @Override
    public void onShareClicked(TextView shareTV) {
        if (shop != null) {
            Navigator.openSharing(this, product, shop);
        }
    }

    @Override
    public void onCollectClicked(TextView collectTV) {
        // Captured before the task starts so the success toast matches the action actually taken.
        // This method never changes product.collected itself; that flag and the popup update only
        // through onProductCollectionChanged, which the ProductCollectionChangedEvent handler
        // calls.
        final boolean isCollected = product.collected();
        new ProgressDialogTask<Void, Void, Void>(getSupportFragmentManager(), null) {
            @Override
            protected Void doTask(Void... params) throws Exception {
                if (isCollected) {
                    DgModel.model().removeProductCollection(product);
                } else {
                    DgModel.model().collectProduct(product);
                }
                return null;
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在处理");
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Toaster.show(ProductDetailActivity.this, e, "操作失败");
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                if (isCollected) {
                    Toaster.show(ProductDetailActivity.this, R.string.dg_cancel_collect_succeed);
                } else {
                    Toaster.show(ProductDetailActivity.this, R.string.dg_collect_succeed);
                }
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Keeps the local flag and any open popup in step with collection events. With no popup yet,
     * the flag alone is updated, and onMoreMenuClicked reads it on the next opening.
     */
    void onProductCollectionChanged(boolean collected) {
        product.collected = collected;
        if (popWindow != null) {
            popWindow.setCollected(collected);
        }
    }

    @Override
    public void onCommentClicked(TextView commentTV) {
        if (shop != null) {
            startActivity(CommentActivity.actionAdd(this, shop.id));
        }
    }

    @Override
    public void onLodgeComplaintClicked(TextView lodgeComplaintTV) {
        if (shop != null) {
            startActivity(LodgeComplaintActivity.actionReportProduct(this, product.id, shop.id));
        }
    }

    @Override
    public Loader<ProductDetail> onCreateLoader(int i, Bundle bundle) {
        // product.id is read when the load runs. After a failure, product is still the intent's
        // product, because only a successful load replaces it.
        return new ThrowableLoader<ProductDetail>(this, null) {
            @Override
            public ProductDetail loadData() throws Exception {
                return DgModel.model().getProductDetail(product.id);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<ProductDetail> loader, ProductDetail productDetail) {
        // A result missing its shop or product counts as a failure just like a null one. The cast
        // holds because onCreateLoader always returns a ThrowableLoader, and clearException takes
        // the exception it stored.
        if (productDetail == null || productDetail.shop == null || productDetail.product == null) {
            Exception e = ((ThrowableLoader<ProductDetail>) loader).clearException();
            showFailDialog(Toaster.formatError(e));
        } else {
            shop = productDetail.shop;
            product = productDetail.product;
            renderProduct(product);
            renderShop(shop);
            // Only the first comment is shown, with the shop's total. With no comments, the
            // preview keeps whatever state it already had.
            if (shop.comments != null && shop.comments.size() > 0) {
                renderComment(shop.comments.get(0), shop.commentCount);
            }
        }

        // Dismissed on both outcomes. A retry from the fail dialog shows it again.
        loadingDialog.dismiss();
    }

    @Override
    public void onLoaderReset(Loader<ProductDetail> loader) {
    }

    /**
     * Choosing reload shows the loading dialog and restarts loader 0, which runs the fetch again
     * and ends in onLoadFinished. Declining leaves the screen through onBackPressed.
     */
    private void showFailDialog(String message) {
        CommonDialogs.showLoadFailedDialog(this, message, new CommonDialogs.OnLoadFailedDialogCallback() {
            @Override
            public void onResult(boolean reload) {
                if (reload) {
                    // 显示加载对话框
                    loadingDialog.show();
                    //重新加载
                    getSupportLoaderManager().restartLoader(0, null, ProductDetailActivity.this);
                } else {
                    // 后退
                    onBackPressed();
                }
            }
        });
    }

    /**
     * The read-count string resource serves as the format pattern, with the count as its only
     * argument. A null count is formatted as 0.
     */
    private String formatReadCount(Integer count) {
        String sReadCount = getResources().getString(R.string.dg_product_read_count);
        String sFinal = "";
        if (count == null) {
            sFinal = String.format(sReadCount, 0);
        } else {
            sFinal = String.format(sReadCount, count);
        }
        return sFinal;
    }
}
