/*
 * Shows a read-only preview of a service that arrives as a serialized ServiceBean, then saves it
 * to the shop's service endpoints: a POST when the page was opened for a new service, a PUT when
 * it was opened for an edit. onCreate reads the bean and the mode flag, binds the views, fills
 * them from the bean, starts an asynchronous fetch of shop info for the merchant section, and
 * registers a receiver that closes the page. The save and release buttons both show waitDialog and
 * upload the JSON built by getJsonString; release passes 67, so a successful save goes on into
 * goToPublicAd, which picks an ad screen from the bean's ad status. serviceBean, currentFlag and
 * waitDialog are shared across these steps, and the POST response writes the new
 * communityServiceId back into serviceBean before the ad screens read it.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.norvivik.solvelia.shop.model.ServiceBean;
import com.norvivik.solvelia.shop.model.ServiceCategory;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 发布商品服务预览页面
 *
 */
@Deprecated
public class PreviewServiceActivity extends BaseActivity implements
        OnClickListener, ShopPreviewView.IShopExplainOnClickListener {
    /**
     * Prefix for the debug log lines written by uploadEditService and getJsonString.
     */
    private static final String TAG = "PreviewServiceActivity";
    /**
     * Intent extra key for the mode; the two factory methods store one of the two values below
     * under it, and onCreate falls back to the new-service value when the extra is absent.
     */
    private static final String FLAG_PREVIEW_SERVICE = "flag_preview_service";
    private static final int EXTRA_PREVIEW_SERVICE_EDIT = 49;
    private static final int EXTRA_PREVIEW_SERVICE_NEW = 50;

    /**
     * Mode read once in onCreate; both bottom-bar listeners compare it with
     * EXTRA_PREVIEW_SERVICE_NEW to choose POST or PUT.
     */
    private int currentFlag;

    private TextView tvServiceProductNm;
    private TextView tvServiceClass;
    private TextView tvServiceArea;
    private TextView tvServiceProvider;
    private TextView tvServiceAds;
    private TextView tvServicePhone;
    private TextView tvServiceAddress;
    private TextView serviceOriginalPrice;
    private TextView serviceCurrentPrice;

    private LinearLayout previewServiceOtherLy;
    private LinearLayout lyPhotoContent;
    /**
     * Holds this activity and serves as the Context for toasts, intents, Picasso and the HTTP
     * calls, and as the target of finish() inside the callbacks.
     */
    private PreviewServiceActivity context = PreviewServiceActivity.this;
    /**
     * Image paths taken from the bean; initData swaps a null list for an empty one, so no images
     * are added in that case.
     */
    private List<String> imgList;
    /**
     * Single source for both the displayed fields and the upload body; a successful new-service
     * POST stores the server's communityServiceId on it.
     */
    private ServiceBean serviceBean;
    private ShopPreviewView shopPreviewService;

    /**
     * 关闭页面的广播
     */
    private final BroadcastReceiver mResetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter built in registerClosedReceiver adds only this action, and a match closes
            // the page so another screen can dismiss it remotely.
            if (intent.getAction()
                    .equals("closed_preview_service_receiver")) {
                finish();
            }

        }

    };

    /**
     * Extra key for the Serializable bean, read back with getSerializableExtra in onCreate.
     */
    private static final String SERVICE_BEAN = "ServiceBean";

    /**
     * Opens the page in new-service mode, so saving later issues a POST to the upload URL.
     */
    public static Intent actionFromNewService(Context context,
                                              ServiceBean bean) {
        return new Intent(context, PreviewServiceActivity.class).putExtra(
                FLAG_PREVIEW_SERVICE, EXTRA_PREVIEW_SERVICE_NEW).putExtra(
                SERVICE_BEAN, bean);
    }

    /**
     * Opens the page in edit mode; the PUT URL is built from the bean's communityServiceId, so the
     * bean passed here should already carry one.
     */
    public static Intent actionFromEditService(Context context,
                                               ServiceBean bean) {
        return new Intent(context, PreviewServiceActivity.class).putExtra(
                FLAG_PREVIEW_SERVICE, EXTRA_PREVIEW_SERVICE_EDIT).putExtra(
                SERVICE_BEAN, bean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean is dereferenced on the next line, so an intent without this extra fails here
        // before any view is set up.
        serviceBean = (ServiceBean) getIntent().getSerializableExtra(
                SERVICE_BEAN);
        imgList = serviceBean.getImagePath();
        currentFlag = getIntent().getIntExtra(FLAG_PREVIEW_SERVICE,
                EXTRA_PREVIEW_SERVICE_NEW);
        // The layout must be set before initView looks up views, and initView must run before
        // initData writes into those views.
        setContentView(R.layout.shk_activity_preview_service);
        initView();
        // Bean fields are shown synchronously; the shop section is filled later by the network
        // callback, and the receiver registered last is removed again in onDestroy.
        initData(serviceBean);
        getInitDataLists();
        registerClosedReceiver();
    }

    private void initView() {
        TitleView titleView = (TitleView) $(R.id.title_view);
        titleView
                .setTitle(getString(R.string.shk_titile_preview_service));

        shopPreviewService = (ShopPreviewView) $(R.id.shop_preview_service);

        tvServiceAddress = (TextView) $(R.id.tv_preview_service_address);
        tvServicePhone = (TextView) $(R.id.tv_preview_service_phone);

        tvServiceProductNm = (TextView) $(R.id.tv_preview_service_product_name);
        tvServiceClass = (TextView) $(R.id.tv_service_classfication);
        serviceOriginalPrice = (TextView) $(R.id.tv_service_originalPrice_price);
        serviceCurrentPrice = (TextView) $(R.id.tv_service_currentPrice_price);

        tvServiceAds = (TextView) $(R.id.tv_service_ads);
        tvServiceProvider = (TextView) $(R.id.tv_service_provider);
        shopPreviewService = (ShopPreviewView) $(R.id.shop_preview_service);
        tvServiceArea = (TextView) $(R.id.tv_service_area);
        lyPhotoContent = (LinearLayout) $(R.id.ly_photo_content);

        $(R.id.ly_preview_address).setOnClickListener(this);
        $(R.id.ly_preview_phone).setOnClickListener(this);
        previewServiceOtherLy = (LinearLayout) $(R.id.ly_preview_service_other);
        previewServiceOtherLy.setOnClickListener(this);

        // The bottom bar is put in service mode and gets two listeners; both show waitDialog
        // first, and each response path and the exception catch in the upload methods dismiss or
        // cancel it.
        GoodsServiceBottomPreView gs = (GoodsServiceBottomPreView) $(R.id.gs_bottom_pr);
        gs
                .setFlag(GoodsServiceBottomPreView.FLAG_SERVICE);
        gs.setSaveListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                waitDialog.show();
                // Through the factory methods currentFlag is 49 or 50, never 67, so a successful
                // save from this button goes to ServiceControlActivity instead of the ad flow.
                if (currentFlag == EXTRA_PREVIEW_SERVICE_NEW) {
                    uploadNewService(currentFlag);
                } else {
                    uploadEditService(currentFlag);
                }

            }
        });
        gs.setReleaseListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                waitDialog.show();
                // 保存后进入推广流程
                if (currentFlag == EXTRA_PREVIEW_SERVICE_NEW) {
                    // Passing 67 instead of currentFlag is what makes the success handlers call
                    // goToPublicAd; the POST/PUT choice still comes from currentFlag.
                    uploadNewService(67);
                } else {
                    uploadEditService(67);
                }

            }
        });

    }

    /**
     * Fills the merchant section from the fetched shop; a null argument leaves the layout's
     * defaults in place.
     */
    private void initShopData(ShopProductsInfo shopProductsInfo) {
        if (shopProductsInfo != null) {
            Shop shopInfo = shopProductsInfo.getShop();
            String logoPath = shopInfo.getLogoPath();
            shopPreviewService.setInitData(logoPath, shopInfo.getName(),
                    "100m", shopInfo.getDescription(), false);
            shopPreviewService.setShopExplainOnClickListener(this);
            tvServiceAddress.setText(shopInfo.getAddress());
            // 商户对应的电话，暂时取为0位置的数据
            if (shopInfo.getMobile() != null && shopInfo.getMobile().length > 0) {
                tvServicePhone.setText(shopInfo.getMobile()[0]);
            }
        }

    }

    /**
     * 根据传进来的数据初始化页面
     */
    private void initData(ServiceBean serviceBean) {

        if (serviceBean != null) {
            tvServiceProductNm.setText(serviceBean.getName());
            tvServiceAds.setText(serviceBean.getDescription());
            // Null or empty prices show blank text; others are parsed as BigDecimal and printed
            // with its toString, so "0012.5" shows as "12.5", while a non-numeric string throws
            // NumberFormatException out of onCreate.
            if (TextUtils.isEmpty(serviceBean.getOriginalPrice())) {
                serviceOriginalPrice.setText("");
            } else {
                serviceOriginalPrice.setText(""
                        + new BigDecimal(serviceBean.getOriginalPrice()));
            }
            if (TextUtils.isEmpty(serviceBean.getCurrentPrice())) {
                serviceCurrentPrice.setText("");
            } else {
                serviceCurrentPrice.setText(""
                        + new BigDecimal(serviceBean.getCurrentPrice()));
            }
            // 区域、提供商暂时不赋值
            tvServiceArea.setVisibility(View.GONE);
            tvServiceProvider.setVisibility(View.GONE);
            // Category names are joined with a trailing space, e.g. ["Clean", "Repair"] gives
            // "Clean Repair "; a null list gives empty text.
            StringBuilder builder = new StringBuilder();
            List<ServiceCategory> serviceCategories = serviceBean
                    .getCommunityServiceCategories();
            if (serviceCategories != null) {
                for (ServiceCategory serviceCategory : serviceCategories) {
                    builder.append(serviceCategory.getName()).append(" ");
                }
            }
            tvServiceClass.setText(builder.toString());
            if (imgList == null) {
                imgList = new ArrayList<String>();
            }

            // Screen metrics are read once, and every image row is made a square whose side equals
            // the screen width in pixels.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            for (int i = 0; i < imgList.size(); i++) {
                // The item is inflated with a null parent, which is why its LayoutParams are set
                // explicitly below.
                View view = LayoutInflater.from(context).inflate(
                        R.layout.shk_item_imageview, null);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.mgView_goods_photo);

                int size = dm.widthPixels;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        size, size);
                view.setLayoutParams(params);

                // Picasso loads and resizes each path to the same square and shows the default
                // merchant drawable until it arrives.
                Picasso.with(context).load(imgList.get(i)).resize(size, size)
                        .placeholder(R.drawable.shk_merchant_default)
                        .into(imageView);

                // Images are appended in list order, so display order follows imgList.
                lyPhotoContent.addView(view);
            }
        }

    }

    /**
     * 发布新服务，上传到服务器
     */
    private void uploadNewService(int flag) {
        // The shop id from ShopPrefs is inserted into the upload URL template.
        String url = String.format(UrlCommand.POST_UPLOAD_SERVICE_URL,
                ShopPrefs.getInstance().getShopId());
        try {
            // A failure while building the entity or starting the request is caught below, which
            // logs it and dismisses the dialog without any toast.
            StringEntity entity = new StringEntity(getJsonString(), "UTF-8");
            entity.setContentType("application/json;charset=utf-8");
            Skeleton.component().asyncHttpClient()

                    .post(context, url, entity, "application/json",
                            new ResultJsonResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers, String rawJsonResponse,
                                                      JSONObject response) {
                                    waitDialog.dismiss();
                                    try {
                                        // Success needs result 0 and a "data" key; a missing key
                                        // makes getString throw, and a non-object value makes
                                        // getJSONObject throw, both ending in the data-error
                                        // toast.
                                        if (response.getInt("result") == 0
                                                && response.getString("data") != null) {
                                            JSONObject json = response
                                                    .getJSONObject("data");
                                            // The id is stored before goToPublicAd runs so the ad
                                            // screens receive the newly created service's id.
                                            serviceBean
                                                    .setCommunityServiceId(json
                                                            .getString("communityServiceId"));
                                            CustomToast.showToast(context,
                                                    "保存成功！");
                                            if (flag == 67) {
                                                goToPublicAd();
                                            } else {
                                                // Plain save: opens the service management screen,
                                                // broadcasts the close action for the new-service
                                                // page, then finishes this one.
                                                Intent intent = new Intent(
                                                        context,
                                                        ServiceControlActivity.class);
                                                startActivity(intent);
                                                sendBoardcastClosedNewServiceReceiver();
                                                finish();
                                            }
                                        } else {
                                            // Any other result shows the server's message; if
                                            // "message" is missing, getString throws and the
                                            // data-error toast appears instead.
                                            CustomToast.showToast(context,
                                                    response.getString("message"));
                                        }

                                    } catch (JSONException e) {
                                        CustomToast.showToast(context,
                                                R.string.shk_data_error);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers, Throwable throwable,
                                                      String rawJsonData, JSONObject errorResponse) {
                                    // Network or HTTP failure: the dialog is closed and a generic
                                    // network error is shown.
                                    waitDialog.dismiss();
                                    CustomToast.showToast(context,
                                            R.string.shk_network_error);
                                }

                            });
        } catch (Exception e) {
            // Errors raised before the request is sent are only logged, with the dialog dismissed.
            Timber.e(e, "---uploadNewService--");
            waitDialog.dismiss();
        }
    }

    /**
     * Picks the next screen from the bean's ad status, then broadcasts the close action for the
     * new-service page and finishes this page, so neither stays on the back stack.
     */
    private void goToPublicAd() {
        // Intro page only when it isn't hidden in AdsPrefs and the status is NO_AD; otherwise any
        // status other than AD_ING or WAIT_AD opens a new ad, so NO_AD with the intro hidden, or a
        // null status, both reach jumpToNewServiceAd, and AD_ING or WAIT_AD open the edit screen.
        if (!AdsPrefs.getInstance().isHideAdIntroPage()
                && AdsStateEnum.NO_AD.toString().equals(
                serviceBean.getadStatus())) {
            // 还没有创建过消息推广 无推广状态 从未推广过的社区
            startActivity(AdsIntroActivity.actionFromService(context,
                    serviceBean.getCommunityServiceId(),
                    serviceBean.getCurrentPrice()));
        } else if (!AdsStateEnum.AD_ING.toString().equals(
                serviceBean.getadStatus())
                && !AdsStateEnum.WAIT_AD.toString().equals(
                serviceBean.getadStatus())) {
            // 推广过，但是不是在推广的状态和审核状态（被拒或者是无推广）
            startActivity(NewAdvertisementActivity.jumpToNewServiceAd(context,
                    serviceBean.getCommunityServiceId(),
                    serviceBean.getCurrentPrice()));
        } else {
            // 正在推广和审核中，跳转到推广管理页面
            startActivity(NewAdvertisementActivity.jumpToEditServiceAd(context,
                    serviceBean.getCommunityServiceId()));
        }
        // 关闭创建新服务的页面
        sendBoardcastClosedNewServiceReceiver();
        // 关闭自己页面
        context.finish();
    }

    /**
     * 编辑新服务，上传到服务器
     */
    private void uploadEditService(int flag) {

        // The edit URL needs both the shop id from prefs and the bean's communityServiceId.
        String url = String.format(UrlCommand.PUT_EDIT_SERVICE_URL,
                ShopPrefs.getInstance().getShopId(), serviceBean
                        .getCommunityServiceId());

        try {
            StringEntity entity = new StringEntity(getJsonString(), "UTF-8");
            entity.setContentType("application/json;utf-8");
            entity.setContentEncoding("UTF-8");
            Skeleton.component().asyncHttpClient()
                    .put(context, url, entity, "application/json",
                            new ResultNoDataResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers, String rawJsonResponse,
                                                      ResultNoData response) {
                                    waitDialog.dismiss();
                                    Timber.d(TAG
                                            + "--uploadEditService-onSuccess--"
                                            + rawJsonResponse);
                                    // resultOk decides success; the same 67 check as the POST path
                                    // chooses between the ad flow and the management screen.
                                    if (response.resultOk()) {
                                        CustomToast.showToast(context, "保存成功！");
                                        if (flag == 67) {
                                            goToPublicAd();
                                        } else {
                                            Intent intent = new Intent(
                                                    context,
                                                    ServiceControlActivity.class);
                                            startActivity(intent);
                                            // Here the page finishes before the close broadcast is
                                            // sent; both calls still run within this handler.
                                            context.finish();
                                            sendBoardcastClosedNewServiceReceiver();
                                        }
                                    } else {
                                        // Non-OK results show the message field of the parsed
                                        // response.
                                        CustomToast.showToast(context,
                                                response.message);
                                    }

                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers, Throwable throwable,
                                                      String rawJsonData, ResultNoData errorResponse) {
                                    waitDialog.dismiss();
                                    // Every failure, whatever the status code, shows the same
                                    // fixed save-failed text.
                                    CustomToast.showToast(context, "保存失败！");
                                }

                            });
        } catch (Exception e) {
            // Errors before the request is sent cancel the dialog and are logged.
            waitDialog.cancel();
            Timber.e(e, "---uploadEditService--");
        }
    }

    /**
     * 生成上传服务的json数据
     */
    private String getJsonString() {
        // Android's JSONObject.put removes the key when the value is null, so a null name,
        // description or price is left out of the body instead of sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            // 服务名
            jsonObject.put("name", serviceBean.getName());
            // 服务描述
            jsonObject.put("description", serviceBean.getDescription());
            // 现价
            jsonObject.put("currentPrice", serviceBean.getCurrentPrice());
            // 原价
            jsonObject.put("originalPrice", serviceBean.getOriginalPrice());

            // 服务图片
            if (serviceBean.getImagePath() != null
                    && serviceBean.getImagePath().size() > 0) {
                // imagePath is sent only for a non-empty list; a null or empty list omits the key
                // entirely.
                JSONArray array = new JSONArray(serviceBean.getImagePath());
                jsonObject.put("imagePath", array);
            }
            /**
             * 服务分类列表
             */
            JSONArray array = new JSONArray();
            // Unlike imagePath, communityServiceCategories is always present, as an empty array
            // when the bean has no category list.
            List<ServiceCategory> categoryList = serviceBean
                    .getCommunityServiceCategories();
            // Only each category's communityServiceCategoryId is sent, not its name.
            if (categoryList != null) {
                for (ServiceCategory serviceCategory : categoryList) {
                    array.put(serviceCategory.getCommunityServiceCategoryId());
                }
            }
            jsonObject.put("communityServiceCategories", array);

            Timber.d(TAG + "--uploadService-getJsonString--"
                    + jsonObject.toString());
        } catch (JSONException e) {
            // On a JSONException the error is logged and whatever keys were already added are
            // still returned below.
            Timber.e(e,
                    TAG + "--uploadService-getJsonString--");
        }
        return jsonObject.toString();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches shop info for the merchant section behind the wait dialog; an OK response with data
     * fills it, an OK-less or empty one is only logged, and a transport failure opens the retry
     * dialog.
     */
    private void getInitDataLists() {
        waitDialog.show();
        String url = String.format(UrlCommand.GET_SERVICE_EFFECT_URL,
                ShopPrefs.getInstance().getShopId());
        Timber.d("url is :" + url);
        Skeleton.component().asyncHttpClient()

                .get(url, new ResultDataResponseHandler<ShopProductsInfo>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse,
                                          ResultData<ShopProductsInfo> response) {
                        Timber.d("content is :" + rawJsonResponse);
                        waitDialog.dismiss();
                        if (response.resultOk() && response.data != null) {
                            initShopData(response.data);
                        } else {
                            Timber.d("content is :" + rawJsonResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          ResultData<ShopProductsInfo> errorResponse) {
                        waitDialog.dismiss();
                        Timber.d("error content is :" + rawJsonData);
                        getAttentionsFail();
                    }

                    // The same generic type is returned whether isFailure is true or false, so
                    // both success and error bodies are handed over as
                    // ResultData<ShopProductsInfo>.
                    @Override
                    protected TypeToken<ResultData<ShopProductsInfo>> responseTypeToken(
                            boolean isFailure) {
                        return new TypeToken<ResultData<ShopProductsInfo>>() {
                        };
                    }
                });
    }

    /**
     * Retry re-runs getInitDataLists, which shows the wait dialog again; declining closes the
     * page.
     */
    private void getAttentionsFail() {
        CommonDialogs.showLoadFailedDialog(context, null,
                new CommonDialogs.OnLoadFailedDialogCallback() {

                    @Override
                    public void onResult(boolean reload) {
                        // 重新加载
                        if (reload) {
                            getInitDataLists();
                        } else {
                            // 退出
                            context.finish();
                        }
                    }

                });
    }

    @Override
    public void shopExplainOnClick() {

    }

    /**
     * Sends an implicit broadcast with action "closed_new_service_receiver"; this activity's own
     * receiver filters a different action, so it doesn't react to it.
     */
    private void sendBoardcastClosedNewServiceReceiver() {
        Intent intent = new Intent();
        intent.setAction("closed_new_service_receiver");
        sendBroadcast(intent);
    }

    /**
     * Called from onCreate; the receiver stays registered until onDestroy.
     */
    private void registerClosedReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("closed_preview_service_receiver");
        registerReceiver(mResetBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        if (mResetBroadcastReceiver != null) {
            // The try keeps onDestroy from throwing if the receiver is no longer registered.
            try {
                unregisterReceiver(mResetBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before super.onDestroy, matching its registration in onCreate.
        unregisterBroadcastReceiver();
        super.onDestroy();
    }
}
