/*
 * Preview screen for a direct-selling product discount, shown before the discount is published or
 * after it is edited. onCreate binds the views and fills the shop name and address from ShopPrefs,
 * reads the new-or-edit flag and product id from the intent, then showDiscount reads the discount
 * extra and render fills the title, prices, description and images. Tapping the release button
 * submits the stored discount on a background task, through submitNew for a new item or submitEdit
 * with the product id otherwise, and opens the discount list on success or shows a toast with the
 * error. Subclasses can replace showDiscount, render and the two submit methods to preview other
 * data.
 */
package com.norvivik.solvelia.shop.activity.direct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.activity.discount.DiscountListActivity;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.DirectSellingProductDiscountInfo;
import com.norvivik.solvelia.shop.utils.LoadImageUtil;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品预览界面
 */
public class DirectSellingPreviewActivity extends BaseActivity {
    protected static final String KEY_DISCOUNT = "discount";
    protected static final String KEY_NEW_OR_EDIT = "new_or_edit";
    protected static final String KEY_PRODUCT_ID = "product_id";
    private DirectSellingProductDiscountInfo discount;
    private boolean isNew;
    private String productId;            //商品id
    private ImageView coverImage;   //标题图片
    private Button release;
    private TextView discountName;  //商品标题
    private TextView totalVisit;  //总浏览量
    private TextView discountPrice; //优惠价格
    private TextView marketPrice; //市场价格
    private TextView name; //市场名称或者优惠名称
    private TextView shopName; //店名
    private TextView distance; //距离
    private TextView shopAddr; //地址
    private LinearLayout shopAddrLayout; //地址
    private ImageView telIcon; //电话
    private TextView describeContent; //内容描述

    private LinearLayout imageLayout; //内容图片展示

    /**
     * isNew selects release versus edit on the button; productId is only used by the edit path.
     */
    public static Intent actionView(Context context, DirectSellingProductDiscountInfo discount, boolean isNew, String productId) {
        return new Intent(context, DirectSellingPreviewActivity.class)
                .putExtra(KEY_DISCOUNT, discount)
                .putExtra(KEY_NEW_OR_EDIT, isNew)
                .putExtra(KEY_PRODUCT_ID, productId);
    }


    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.shk_activity_discount_preview);
        initView();
        // A missing flag defaults to true, so an intent without it is treated as a new release.
        isNew = getIntent().getBooleanExtra(KEY_NEW_OR_EDIT, true);
        productId = getIntent().getStringExtra(KEY_PRODUCT_ID);
        showDiscount();
    }

    /** Reads the discount extra and shows it; a subclass previews another kind of discount. */
    protected void showDiscount() {
        discount = (DirectSellingProductDiscountInfo) getIntent().getSerializableExtra(KEY_DISCOUNT);
        renderData(discount);
    }

    private void initView() {

        coverImage = ViewFinder.findView(this, R.id.discount_image);  //标题图片

        discountName = ViewFinder.findView(this, R.id.discount_name);  //商品标题

        totalVisit = ViewFinder.findView(this, R.id.total_visit);  //总浏览量

        discountPrice = ViewFinder.findView(this, R.id.discount_price); //优惠价格

        marketPrice = ViewFinder.findView(this, R.id.original_price); //市场价格
        // The strike-through is set here once; render sets it again on the market price only when
        // a discount is shown.
        marketPrice.setPaintFlags(marketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   //中划线
        marketPrice.getPaint().setStrikeThruText(true);

        name = ViewFinder.findView(this, R.id.name); //市场名称或者优惠名称

        shopName = ViewFinder.findView(this, R.id.discount_shop_name); //店名

        distance = ViewFinder.findView(this, R.id.discount_shop_distance); //距离

        shopAddr = ViewFinder.findView(this, R.id.discount_shop_address); //地址
        shopAddrLayout = ViewFinder.findView(this, R.id.discount_shop_address_layout);
        telIcon = ViewFinder.findView(this, R.id.discount_shop_tel); //电话
        describeContent = ViewFinder.findView(this, R.id.discount_describe); //内容描述

        imageLayout = ViewFinder.findView(this, R.id.discount_image_content); //内容图片展示

        release = ViewFinder.findView(this, R.id.discount_ads_release);

        // The flag read in onCreate decides at click time which submission runs.
        ViewUtils.debounceOnClick(release, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isNew){
                    releaseDiscount();
                }else{
                    editDiscount();
                }
            }
        });

        shopName.setText(ShopPrefs.getInstance().getShopName()); //店名
        // Distance is fixed text, unlike the name and address, which come from the stored shop
        // prefs.
        distance.setText("0m"); //距离
        shopAddr.setText(ShopPrefs.getInstance().getShopAddress()); //地址
    }

    private void renderData(DirectSellingProductDiscountInfo widgetDiscountInfo) {
        // A null discount leaves only the shop details set in initView. Example: market 100 and
        // discount 100 gives noDiscount true, while market 100 and discount 80 gives false.
        if (widgetDiscountInfo != null) {
            // No discount is shown when the discount price is equal to the market price, null, or
            // zero.
            render(widgetDiscountInfo.imagePath, widgetDiscountInfo.name, widgetDiscountInfo.discountPrice, widgetDiscountInfo.marketPrice,
                    widgetDiscountInfo.marketPrice.equals(widgetDiscountInfo.discountPrice) ||
                    widgetDiscountInfo.discountPrice == null || widgetDiscountInfo.discountPrice.doubleValue() == 0, widgetDiscountInfo.description);
        }
    }

    /** Without a discount only the market price appears, with no struck-through price. */
    protected void render(List<String> imagePath, String title, Object discountedPrice, Object market, boolean noDiscount, String description) {
        // Only the first path is used as the cover; the rest go to the detail list below.
        if (imagePath != null && !imagePath.isEmpty()) {
            LoadImageUtil.downPicFromNetWork(this, coverImage, R.drawable.shk_ic_placeholder_large, imagePath.get(0));
        }

        /** 商品标题 */
        discountName.setText(title);

        // Example: with market 100 and no discount, the label reads the market-price text, the
        // main price shows 100元 and the struck-through view is hidden.
        if (noDiscount) {
            /** 没有优惠 */
            name.setText("市场价:");
            discountPrice.setText(market+"元");
            marketPrice.setVisibility(View.GONE);
        } else {
            name.setText("优惠价:");
            discountPrice.setText(discountedPrice+"元");
            // Prices are plain Objects, so their toString value is shown before the 元 suffix.
            marketPrice.setText(market+"元");
            /** 市场价中划线 */
            marketPrice.getPaint().setFlags((Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));
        }

        /**优惠详情描述*/
        describeContent.setText(description);

        /** 商品大图 */
        imageLayout.removeAllViews();
        // The image list is emptied just above, so calling render again replaces the detail images
        // instead of adding to them.
        if(imagePath != null) {
            int size = imagePath.size();
            int padding = AppContext.dip2px(getApplicationContext(), 10);
            // Usable width is the screen width less 10 dp on each side; if 10 dp converts to 30 px
            // on a 1080 px screen, contentWidth is 1020.
            int contentWidth = getResources().getDisplayMetrics().widthPixels - padding * 2;

            // Starts at index 1 because index 0 is the cover; with three paths, two detail images
            // are added.
            for (int i = 1; i < size; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 2 dp top margin separates consecutive detail images.
                layoutParams.setMargins(0, AppContext.dip2px(getApplicationContext(), 2), 0, 0);

                ImageView iv = new ImageView(this);
                iv.setAdjustViewBounds(true);
                iv.setLayoutParams(layoutParams);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLayout.addView(iv);

                // A target height of 0 lets Picasso scale to the given width while keeping the
                // image's aspect ratio; the placeholder also stands in on load errors.
                Picasso.with(this)
                        .load(imagePath.get(i))
                        .resize(contentWidth, 0)
                        .placeholder(R.drawable.shk_ic_placeholder_large)
                        .error(R.drawable.shk_ic_placeholder_large)
                        .into(iv);
            }
        }
    }

    /**
     * Runs on the background thread inside doTask and sends the discount field set by
     * showDiscount; an exception thrown here reaches onException.
     */
    protected void submitNew() throws Exception {
        ShopModel.model().releaseDirectSellingProductDiscountInfo(discount);
    }

    protected void submitEdit(String productId) throws Exception {
        ShopModel.model().modifyDirectSellingProductDiscountInfo(productId,discount);
    }

    /**
     * 发布商品
     */
    private void releaseDiscount(){

        // The wait dialog shown here is dismissed in both onSuccess and onException.
        waitDialog.show("正在提交");

        new SafeAsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doTask(Integer... pram) throws Exception {

                submitNew();

                return null;
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                waitDialog.dismiss();
                Toasts.formatError(e);
                // The toast text is built from the exception together with the network-error
                // string.
                String errStr = Toasts.formatError(e, getString(R.string.shk_network_error));
                CustomToast.showToast(DirectSellingPreviewActivity.this,errStr);
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                waitDialog.dismiss();

                // Success opens the discount list; this activity is not finished here.
                startActivity(DiscountListActivity.actionView(DirectSellingPreviewActivity.this));
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * 编辑商品
     */
    private void editDiscount(){

        // Same flow as releaseDiscount, but it submits through submitEdit with the product id from
        // the intent.
        waitDialog.show("正在提交");

        new SafeAsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doTask(Integer... pram) throws Exception {

                // productId is null if the intent carried none; it is passed on unchanged.
                submitEdit(productId);

                return null;
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                waitDialog.dismiss();
                String errStr = Toasts.formatError(e, getString(R.string.shk_network_error));
                CustomToast.showToast(DirectSellingPreviewActivity.this,errStr);
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                waitDialog.dismiss();

                startActivity(DiscountListActivity.actionView(DirectSellingPreviewActivity.this));
            }
        }.executeOnDefaultThreadPool();
    }
}
