/*
 * Shows a read-only preview of a product that is being created or edited, then saves or publishes
 * it to the shop server. onCreate reads the product and a mode flag from the Intent, fills the
 * product views from the bean, and asynchronously loads the shop's details into the header. The
 * save and release buttons choose a POST for new products or a PUT for edited ones, and the mode
 * picks where to go after success. Broadcasts close the product-entry screen, and another
 * broadcast closes this one; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.http.ResultJsonResponseHandler;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.AdsPrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.AdsStateEnum;
import com.norvivik.solvelia.shop.model.GoodsBean;
import com.norvivik.solvelia.shop.model.ProductCategory;
import com.norvivik.solvelia.shop.model.Shop;
import com.norvivik.solvelia.shop.model.ShopProductsInfo;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.GoodsServiceBottomPreView;
import com.norvivik.solvelia.shop.view.ShopPreviewView;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 商品 预览
 */
@Deprecated
public class PreviewGoodActivity extends BaseActivity implements View.OnClickListener, ShopPreviewView.IShopExplainOnClickListener {
    private static final String TAG = "PreviewGoodActivity";
    /**
     * Intent extra key for the mode flag; its value is EXTRA_PREVIEW_GOOD_NEW or
     * EXTRA_PREVIEW_GOOD_EDIT.
     */
    private static final String FLAG_PREVIEW_GOOD = "flag_preview_good";
    private TextView tvGoodsName;
    private TextView tvShopAdd;
    private TextView tvShopPhone;
    private TextView tvGoodsDetail;
    /**
     * Product being previewed, taken from the Intent; the upload requests serialize it, and a
     * successful create writes the server-assigned product id back into it.
     */
    private GoodsBean goodsBean;
    private LinearLayout lyPhotoContent;
    /**
     * Image URLs shown in the photo column; it is replaced with an empty list when the bean has
     * none, so the layout loop can run safely.
     */
    private List<String> imgList;
    private ImageView mgViewGds;
    private ShopPreviewView shopPreview;
    private ImageView mgViewCar;
    private PreviewGoodActivity context = this;
    /**
     * Set from the loaded shop; it controls only whether the delivery icon is shown.
     */
    private boolean isDelivery;
    private static final String EXTRA_GOOD_BEAN = "GoodsBean";
    /**
     * Mode the screen was opened in; it decides between create (POST) and update (PUT) when the
     * user saves or releases.
     */
    private int currentFlag;
    /**
     * Flags passed to the upload methods: 65 means edit, 66 means new, and 67 (NEW + 1) is the
     * release flag that sends the user to the ad pages instead of merchant control.
     */
    private static final int EXTRA_PREVIEW_GOOD_EDIT = 65, EXTRA_PREVIEW_GOOD_NEW = 66;
    /**
     * Closes this screen when another screen broadcasts "closed_preview_good_receiver"; it is only
     * live between registerClosedReceiver and onDestroy.
     */
    private final BroadcastReceiver mResetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("closed_preview_good_receiver")) {
                finish();
            }
        }
    };

    /**
     * Builds the Intent for previewing a product that has not been created yet, so saving will
     * POST it as new.
     */
    public static Intent actionFromNewProduct(Context context, GoodsBean productBean) {
        return new Intent(context, PreviewGoodActivity.class)
                .putExtra(EXTRA_GOOD_BEAN, productBean)
                .putExtra(FLAG_PREVIEW_GOOD, EXTRA_PREVIEW_GOOD_NEW);
    }

    /**
     * Builds the Intent for previewing an existing product, so saving will PUT to that product's
     * id.
     */
    public static Intent actionFromEditProduct(Context context, GoodsBean productBean) {
        return new Intent(context, PreviewGoodActivity.class)
                .putExtra(EXTRA_GOOD_BEAN, productBean)
                .putExtra(FLAG_PREVIEW_GOOD, EXTRA_PREVIEW_GOOD_EDIT);
    }

    /**
     * Order matters: views must be bound before initData and the shop request write to them, and
     * the mode flag must be read before any button can be pressed.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsBean = (GoodsBean) getIntent().getSerializableExtra(EXTRA_GOOD_BEAN);
        // If the extra is missing, the screen falls back to new-product mode (66).
        currentFlag = getIntent().getIntExtra(FLAG_PREVIEW_GOOD, EXTRA_PREVIEW_GOOD_NEW);
        setContentView(R.layout.shk_activity_preview_good);
        initView();
        initData(goodsBean);
        // Starts the async shop request; its views are filled later in the success callback.
        getInitDataLists();
        // Registered after setup so an early close broadcast finds a fully built activity;
        // onDestroy unregisters it.
        registerClosedReceiver();
    }

    /**
     * 获得商铺数据
     *
     * @param shopProductsInfo
     */
    private void initShopData(ShopProductsInfo shopProductsInfo) {
        // Fills the shop header, address, phone and delivery icon from the server response; a null
        // shop leaves those views as the layout defines them.
        Shop shop = shopProductsInfo.getShop();
        if (shop != null) {
            String imgShopPath = shop.getLogoPath();
            // The delivery icon is only made visible here, never hidden, so it relies on the
            // layout for its default state.
            isDelivery = shop.isDelivery();
            if (isDelivery) {
                mgViewCar.setVisibility(View.VISIBLE);

            }
            //商铺信息
            shopPreview.setInitData(imgShopPath,
                    shop.getName(), "100m",
                    this.getResources().getString(R.string.shk_shop_good_look_cell), false);
            //地址
            tvShopAdd.setText(shop.getAddress());
            //电话号码
            if (shop.getMobile() != null && shop.getMobile().length > 0) {
                // Only the first of the shop's phone numbers is shown; a null or empty array
                // leaves the phone text untouched.
                tvShopPhone.setText(shop.getMobile()[0]);
            }
        }
    }

    /**
     * 初始化数据
     *
     * @param goodsBean
     */
    private void initData(GoodsBean goodsBean) {
        // Binds the product name, description and images; a null bean leaves all of these views
        // empty.
        if (goodsBean != null) {
            tvGoodsName.setText(goodsBean.getName());
            tvGoodsDetail.setText(goodsBean.getDescription());
            imgList = goodsBean.getImagePath();
            // A null image list shows the default merchant picture in the main image and becomes
            // an empty list, so the loop below adds nothing.
            if (imgList == null) {
                imgList = new ArrayList<String>();
                Picasso.with(context).load(R.drawable.shk_merchant_default).into(mgViewGds);

            } else if (imgList.size() > 0) {
                // With at least one image, the first URL also becomes the main image; an empty
                // list leaves the main image as the layout set it.
                Picasso.with(context).load(imgList.get(0)).placeholder(R.drawable.shk_merchant_default).into(mgViewGds);


            }

            // Screen metrics are read once so each photo can be sized to the full display width.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Each URL is added as its own inflated row, in list order, below the main image.
            for (int i = 0; i < imgList.size(); i++) {
                String imgurl = imgList.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.shk_item_imageview, null);
                ImageView mgView = (ImageView) view.findViewById(R.id.mgView_goods_photo);
                // Each photo is a square as wide as the screen; for example, on a 1080-pixel-wide
                // display every row is 1080×1080 and Picasso resizes to match.
                int imageSize = dm.widthPixels;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                view.setLayoutParams(params);
                Picasso.with(context).load(imgurl).resize(imageSize, imageSize).placeholder(R.drawable.shk_merchant_default).into(mgView);
                lyPhotoContent.addView(view);
            }

        }

    }

    /**
     * Binds the views and wires the bottom bar, whose save and release buttons both lead to
     * uploadNewGoods or uploadEditGoods.
     */
    private void initView() {
        TitleView titleView = $(R.id.title_view);
        titleView.setTitle(getString(R.string.shk_titile_preview_goods));
        mgViewGds = $(R.id.mgView_goods_photo);
        tvGoodsName = $(R.id.tv_preview_goods_name);
        tvShopAdd = $(R.id.tv_shop_address);
        tvShopPhone = $(R.id.tv_shop_phone);
        tvGoodsDetail = $(R.id.tv_goods_detail);
        lyPhotoContent = $(R.id.ly_photo_content);
        shopPreview = $(R.id.shop_preview_good);
        mgViewCar = $(R.id.mgView_deliver);
        tvShopAdd.setOnClickListener(this);
        tvShopPhone.setOnClickListener(this);
        StringBuffer sb= new StringBuffer();
        GoodsServiceBottomPreView gs=$(R.id.gs_bottom_pr);
        // Puts the bottom bar in product mode before its listeners are attached.
        gs.setFlag(GoodsServiceBottomPreView.FLAG_PRODUCT);
        gs.setSaveListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // 点击保存按钮
                waitDialog.show();
                // Save passes the current mode as the flag (66 or 65), and neither equals 67, so
                // after success the user goes to merchant control.
                if (currentFlag == EXTRA_PREVIEW_GOOD_NEW) {
                    uploadNewGoods(currentFlag);
                } else {
                    uploadEditGoods(currentFlag);
                }
            }
        });
        gs.setReleaseListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // 点击发布按钮
                waitDialog.show();
                if (currentFlag == EXTRA_PREVIEW_GOOD_NEW) {
                    // Release always passes 67, so a successful upload continues to goToPublicAd,
                    // whatever the mode.
                    uploadNewGoods(EXTRA_PREVIEW_GOOD_NEW + 1);
                } else {
                    uploadEditGoods(EXTRA_PREVIEW_GOOD_NEW + 1);
                }
            }
        });
    }

    /**
     * 推广
     */
    private void goToPublicAd() {
        // 保存成功后,判断是否展示广告类型介绍页面
        if (!AdsPrefs.getInstance().isHideAdIntroPage() && AdsStateEnum.NO_AD.toString().equals(goodsBean.getAdStatus())) {
            // When the intro page is enabled and the product has no ad, the ad introduction opens;
            // the product id used here was set by the upload response for new products.
            startActivity(AdsIntroActivity.actionFromProduct(context, goodsBean.getProductId()));
        }
        // 已有折扣或优惠券广告时,不进入广告样式选择页面
        else if (!(!AdsStateEnum.NO_AD.toString().equals(goodsBean.getAdStatus()) && "discount".equals(goodsBean.getAdType())) //
                && !(!AdsStateEnum.NO_AD.toString().equals(goodsBean.getAdStatus()) && "coupon".equals(goodsBean.getAdType()))) {
            // Reached when the intro is skipped and the product does not already carry a discount
            // or coupon ad. For example, with the intro hidden and status NO_AD the style picker
            // opens, but with an active "discount" ad nothing opens.
            startActivity(AdStyleSelectActivity.actionView(context, goodsBean.getProductId()));
        }
        // 通知新增商品页面关闭
        sendBoardcastClosedNewGoodReceiver();
        // Whatever branch ran above, the entry screen is told to close and this screen finishes.
        context.finish();
    }

    /**
     * Fetches the shop's details for the header using the shop id stored in ShopPrefs; the wait
     * dialog covers the request.
     */
    private void getInitDataLists() {
        waitDialog.show();
        String url = String.format(UrlCommand.GET_SHOP_EFFECT_URL, ShopPrefs.getInstance().getShopId());
        Timber.d("url is :" + url);
        Skeleton.component().asyncHttpClient().get(url,
                new ResultDataResponseHandler<ShopProductsInfo>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                            ResultData<ShopProductsInfo> response) {
                        waitDialog.dismiss();
                        Timber.d("--getInitDataLists--- " + rawJsonResponse);
                        // Only a successful result with a non-null payload reaches initShopData;
                        // any other result is just logged and the shop views stay empty.
                        if (response.resultOk() && response.data != null) {
                            Timber.d("--getInitDataLists--- 商铺数据 " + response.data);
                            initShopData(response.data);
                        } else {
                            Timber.d("content is :" + rawJsonResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            String rawJsonData, ResultData<ShopProductsInfo> errorResponse) {
                        waitDialog.dismiss();
                        Timber.d("error content is :" + rawJsonData);
                        // A transport failure shows a generic network-error toast and leaves the
                        // header unfilled.
                        getAttentionsFail();
                    }

                    // Supplies the full generic type so the handler can parse the response into
                    // ResultData of ShopProductsInfo.
                    @Override protected TypeToken<ResultData<ShopProductsInfo>> responseTypeToken(boolean failure) {
                        return new TypeToken<ResultData<ShopProductsInfo>>() {};
                    }
                });
    }

    private void getAttentionsFail() {
        CustomToast.showToast(this, "网络错误");
    }

    /**
     * Sends the product JSON as a PUT to the product's own URL; flag 67 continues to the ad pages,
     * and any other value returns to merchant control.
     */
    protected void uploadEditGoods(final int flag) {
        waitDialog.show();
        // The URL needs both the stored shop id and the bean's product id, so this path relies on
        // the bean already having an id.
        String url = String.format(UrlCommand.PUT_EDIT_GOODS_URL, ShopPrefs.getInstance().getShopId(), goodsBean.getProductId() + "");
        try {
            // The body is built from the current bean by getJsonString and encoded as UTF-8 JSON.
            StringEntity stringEntity = new StringEntity(getJsonString(), "UTF-8");
            stringEntity.setContentType("application/json;charset=UTF-8");
            stringEntity.setContentEncoding("UTF-8");
            Timber.d(" upload edit goods " + getJsonString());
            Skeleton.component().asyncHttpClient()
                    .put(context, url, stringEntity, "application/json", new ResultNoDataResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                ResultNoData response) {
                            waitDialog.dismiss();
                            // On success the entry screen is closed by broadcast on both branches,
                            // either inside goToPublicAd or directly below.
                            if (response.resultOk()) {
                                CustomToast.showToast(context, "保存成功！");
                                if (flag == EXTRA_PREVIEW_GOOD_NEW + 1) {
                                    goToPublicAd();
                                } else {
                                    Intent intent = new Intent(context, MerchControlActivity.class);
                                    startActivity(intent);
                                    context.finish();
                                    sendBoardcastClosedNewGoodReceiver();
                                }
                            } else if (response.result == 1635) {
                                // Result code 1635 gets a blocking dialog with the server message,
                                // which the user must confirm; any other failing result only shows
                                // a toast.
                                CommonDialogs//
                                        .simpleDialogBuilder(context)
                                        .setTitle("提示")
                                        .setMessage(response.message)
                                        .setPositiveButton("确定", null)
                                        .show()
                                        .setCancelable(false);
                            } else {
                                CustomToast.showToast(context, response.message);
                            }

                        }

                        // HTTP or network failures show a toast and dismiss the dialog; the screen
                        // stays open so the user can try again.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                String rawJsonData, ResultNoData errorResponse) {
                            Timber.e(throwable, "PreviewGoodActivity--uploadService--onFailure--");
                            CustomToast.showToast(PreviewGoodActivity.this, R.string.shk_network_error);
                            waitDialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            // Errors raised while building the request are logged, and the dialog is dismissed so
            // the screen does not stay blocked.
            Timber.e(e, "--uploadNewGoods--");
            waitDialog.dismiss();
        }
    }

    /**
     * 上传新商品
     */
    protected void uploadNewGoods(final int flag) {
        // Creates the product with a POST to the shop's upload URL; the response is read as raw
        // JSON instead of a typed result.
        waitDialog.show();
        String url = String.format(UrlCommand.POST_UPLOAD_GOODS_URL, ShopPrefs.getInstance().getShopId());
        try {
            StringEntity stringEntity = new StringEntity(getJsonString(), "UTF-8");
            Timber.d(" string entity " + getJsonString());
            stringEntity.setContentType("application/json;charset=UTF-8");
            stringEntity.setContentEncoding("UTF-8");
            Skeleton.component().asyncHttpClient()
                    .post(context, url, stringEntity, "application/json", new ResultJsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
                            waitDialog.dismiss();
                            try {
                                // A result of 0 means success; any other value shows the server's
                                // "message" field.
                                if (response.getInt("result") == 0) {
                                    JSONObject data = response.getJSONObject("data");
                                    // Stores the new product id in the bean so goToPublicAd can
                                    // pass it to the ad screens.
                                    goodsBean.setProductId(data.getString("productId"));
                                    CustomToast.showToast(context, "保存成功！");
                                    // As with edits, flag 67 (release) goes on to the ad pages,
                                    // and a save goes to merchant control and closes the entry
                                    // screen.
                                    if (flag == EXTRA_PREVIEW_GOOD_NEW + 1) {
                                        goToPublicAd();
                                    } else {
                                        Intent intent = new Intent(context, MerchControlActivity.class);
                                        startActivity(intent);
                                        context.finish();
                                        sendBoardcastClosedNewGoodReceiver();
                                    }

                                } else {
                                    CustomToast.showToast(context, response.getString("message"));
                                }
                            } catch (JSONException e) {
                                // A response without the expected fields, such as a missing
                                // data.productId, ends up here and shows a data-error toast.
                                Timber.e(e, "PreviewGoodActivity--uploadNewGoods--getJsonString--");
                                CustomToast.showToast(context, R.string.shk_data_error);
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                String rawJsonData, JSONObject errorResponse) {
                            CustomToast.showToast(context, R.string.shk_network_error);
                            waitDialog.dismiss();

                        }
                    });
        } catch (Exception e) {
            // Errors raised while building the request are logged, and the wait dialog is
            // cancelled so the screen stays usable.
            Timber.e(e, "--uploadEditGoods--");
            waitDialog.cancel();
        }
    }

    /**
     * JSON属性字符串
     *
     * @return
     */
    private String getJsonString() {
        // Serializes the fields the server takes: name, description, optional imagePath and the
        // list of category ids.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", goodsBean.getName());
            jsonObject.put("description", goodsBean.getDescription());
            // imagePath is added only when the bean has at least one image, so an empty list sends
            // no key at all.
            if (goodsBean.getImagePath() != null && goodsBean.getImagePath().size() > 0) {
                JSONArray picArray = new JSONArray(goodsBean.getImagePath());
                jsonObject.put("imagePath", picArray);
            }
            JSONArray jsonArray = new JSONArray();
            List<ProductCategory> productCategories = goodsBean.getProductCategories();
            // Only each category's id is sent, in the bean's order, as a flat JSON array.
            for (ProductCategory productCategory : productCategories) {
                jsonArray.put(productCategory.getProductCategoryId());
            }
            jsonObject.put("productCategories", jsonArray);
            Timber.d("PreviewGoodActivity--uploadServie--getJsonString--" + jsonObject.toString());
        } catch (JSONException e) {
            Timber.e(e, "PreviewGoodActivity--uploadServie--getJsonString--");
        }
        // If a put throws JSONException, the keys already added are still returned.
        return jsonObject.toString();
    }

    @Override public void onClick(View view) {

    }

    /**
     * Asks for confirmation and then places a call to whatever number the phone view currently
     * shows.
     */
    private void callTelephoneDialog() {
        CommonDialogs//
                .simpleDialogBuilder(context)//
                .setTitle("温馨提示")//
                .setMessage("是否需要拨打电话！")//
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The number is taken from the view, so it is the first shop mobile set by
                        // initShopData, or the layout's text if none was loaded.
                        String phone_number = tvShopPhone.getText().toString();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number));
                        startActivity(intent);
                    }
                })//
                .setNegativeButton("取消", null)//
                .show();
    }

    /**
     * Tapping the shop header opens merchant control and closes the preview without saving.
     */
    @Override
    public void shopExplainOnClick() {
        Intent intent = new Intent(this, MerchControlActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 发送关闭新增商品页面的广播
     */
    private void sendBoardcastClosedNewGoodReceiver() {
        // Tells the product-entry screen to close; its action string must match the one that
        // screen's receiver filters on.
        Intent intent = new Intent();
        intent.setAction("closed_new_good_receiver");
        sendBroadcast(intent);
    }

    /**
     * 注册关闭 PreviewGoodActivity 的广播接收器
     */
    private void registerClosedReceiver() {
        // Listens only for the action that mResetBroadcastReceiver checks, so finish is triggered
        // by that single broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("closed_preview_good_receiver");
        registerReceiver(mResetBroadcastReceiver, intentFilter);
    }

    /**
     * 结束广播接收器
     */
    private void unregisterBroadcastReceiver() {
        // Unregister errors are caught and printed so that onDestroy still runs to completion.
        if (mResetBroadcastReceiver != null) {
            try {
                unregisterReceiver(mResetBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The receiver is released before the base class teardown so it cannot call finish on a
     * destroyed activity.
     */
    @Override protected void onDestroy() {
        // 页面销毁的时候结束广播接收器
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

}
