/*
 * Shows one wholesale product: it reads the seller and product ids from the launching intent,
 * loads the product detail in a progress-dialog task, and renders the name, badges, wholesale and
 * agent price tiers, refund notes, image banner and agent-apply state. The loaded detail and the
 * derived values (first image URL, shop name, agent flag) are kept in fields, and clicks later
 * read them to open the property chooser or the supplier shop. Applying as an agent runs a second
 * task whose result status decides whether the screen closes, stays as it is, or reloads the
 * detail. A load failure offers a reload or leaves the screen.
 */
package com.norvivik.solvelia.bpb.ui.merchants;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.BPBApplyAgent;
import com.norvivik.solvelia.bpb.model.BPBProduct;
import com.norvivik.solvelia.bpb.model.BPBProductDetail;
import com.norvivik.solvelia.bpb.model.InfoPercent;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.ChoosePropertyActivity;
import com.norvivik.solvelia.bpb.widget.ProductPriceView;
import com.norvivik.solvelia.bpb.widget.Toaster;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_SELLER_ID  = "extra_seller_id";
    public static final String EXTRA_PRODUCT_ID = "extra_product_id";
    public static final String EXTRA_PRODCUT_NAME = "extra_prodcut_name";

    Toolbar appToolbar;
    private TextView title;
    private ConvenientBanner convenientBanner;

    private TextView productName;
    private ImageView agentIcon;
    private ImageView tuiIcon;
    private ProductPriceView wholeSales;
    private ProductPriceView agentSales;
    private TextView providerName;
    private LinearLayout providerNameLayout;
    private TextView refundInfo;
    private Button applyAgentBtn;
    private Button purchasingBtn;
    private LinearLayout chooseClassifyLayout;

    private String sellerId;
    private String productId;
    private String productFirstImageUrl = "";
    private String shopName;

    BPBProductDetail bpbProductDetail;
    private boolean hasAgent = false;

    /**
     * Builds the intent this activity reads in onCreate, carrying only the seller and product ids.
     */
    public static Intent actionView(Context context, String sellerId, String productId) {
        return new Intent(context, ProductDetailsActivity.class)
                .putExtra(EXTRA_SELLER_ID, sellerId).putExtra(EXTRA_PRODUCT_ID, productId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpb_activity_products_details);
        appToolbar = ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, appToolbar);

        sellerId = getIntent().getStringExtra(EXTRA_SELLER_ID);
        productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);

        // Views are looked up before the fetch starts because the fetch's success callback writes
        // straight into them.
        initView();
        // The detail is fetched whenever none is held, including when the activity is recreated
        // from saved state.
        if (savedInstanceState == null || bpbProductDetail == null) {
            getProductDetail(sellerId, productId);
        }

    }

    private void initView() {
        title = (TextView) ViewFinder.findView(this, R.id.app_toolbar_title);
        title.setText("商品详情");
        convenientBanner = (ConvenientBanner) ViewFinder.findView(this, R.id.convenientBanner);
        productName = (TextView) ViewFinder.findView(this,R.id.product_name);
        agentIcon = (ImageView) ViewFinder.findView(this,R.id.dai_li_ic);
        tuiIcon = (ImageView) ViewFinder.findView(this,R.id.tui_ic);
        wholeSales = (ProductPriceView) ViewFinder.findView(this, R.id.whole_sales_price);
        agentSales = (ProductPriceView) ViewFinder.findView(this, R.id.agent_price);
        providerName = (TextView) ViewFinder.findView(this,R.id.provider_name);
        providerNameLayout = (LinearLayout) ViewFinder.findView(this,R.id.provider_name_layout);
        providerNameLayout.setOnClickListener(this);
        refundInfo = (TextView) ViewFinder.findView(this,R.id.refund_info);
        applyAgentBtn = (Button) ViewFinder.findView(this,android.R.id.button1);
        purchasingBtn = (Button) ViewFinder.findView(this,android.R.id.button2);
        applyAgentBtn.setOnClickListener(this);
        purchasingBtn.setOnClickListener(this);
        chooseClassifyLayout = (LinearLayout) ViewFinder.findView(this,R.id.choose_classify_layout);
        chooseClassifyLayout.setOnClickListener(this);
    }

    /**
     * A null or empty list becomes a one-entry list holding an empty string, so the banner always
     * has one page and index 0 always exists. An empty list passed in gets that entry added in
     * place. The first entry is kept for the property chooser, and the two drawables are the
     * unselected and selected page dots.
     */
    private void initBanner(List<String> url) {
        if (url == null) {
            url = new ArrayList<String>();
        }
        if (url.size() <= 0) {
            url.add("");
        }

        productFirstImageUrl = url.get(0);

        convenientBanner.setPages(new CBViewHolderCreator<BannerImageViewHolder>() {
            @Override
            public BannerImageViewHolder createHolder() {
                return new BannerImageViewHolder();
            }
        },url).setPageIndicator(new int[]{R.drawable.bpb_dot_normal, R.drawable.bpb_dot_focused});
    }

    private void getProductDetail(final String sellerId,final String productId) {
        // doTask runs on the default thread pool and blocks on the model call. The other callbacks
        // show the loading dialog, show the failure dialog, or store and render the result.
        new ProgressDialogTask<Integer, Void, BPBProductDetail>(getSupportFragmentManager(), null) {

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在载入");
            }

            @Override
            protected BPBProductDetail doTask(Integer... params) throws Exception {
                return BpbModel.model().getBPBProductDetail(sellerId, productId);
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                showFailDialog(Toaster.formatError(exception,
                        getResources().getString(R.string.bpb_network_error)));
            }

            @Override
            protected void onSuccess(BPBProductDetail bpbProductDetail) {
                super.onSuccess(bpbProductDetail);
                // The detail is stored before rendering so the provider click handler can read the
                // seller, and so a recreated activity that still holds it skips the reload.
                ProductDetailsActivity.this.bpbProductDetail = bpbProductDetail;
                renderProductDetail(bpbProductDetail);
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * A null detail leaves every view as it was. The agent and sample icons are only ever made
     * visible here, so a later render with those flags false does not hide them again.
     */
    private void renderProductDetail(BPBProductDetail bpbProductDetail) {
        if (bpbProductDetail != null) {
            productName.setText(bpbProductDetail.name);
            if(bpbProductDetail.isHasAgentPrice){
                agentIcon.setVisibility(View.VISIBLE);
                applyAgentBtn.setVisibility(View.VISIBLE);
            }

            if (bpbProductDetail.isSample){
                tuiIcon.setVisibility(View.VISIBLE);
            }

            if (bpbProductDetail.seller != null) {
                // shopName is set only when a seller is present. Otherwise it stays null and is
                // passed as null to the property chooser.
                providerName.setText(getString(R.string.bpb_merchant_hint) + bpbProductDetail.seller.sellerName);
                shopName = bpbProductDetail.seller.sellerName;
            }
            wholeSales.setSectionList(bpbProductDetail.wholeSalePrices);
            wholeSales.updateNodeView();

            // The agent price block is shown only when there is at least one agent tier. It is
            // hidden otherwise, including when the list is null.
            if (bpbProductDetail.agentPrices !=null && bpbProductDetail.agentPrices.size() > 0) {
                ViewFinder.findView(this, R.id.agent_layout).setVisibility(View.VISIBLE);
                agentSales.setSectionList(bpbProductDetail.agentPrices);
                agentSales.updateNodeView();
            } else {
                ViewFinder.findView(this, R.id.agent_layout).setVisibility(View.GONE);
            }

            // Each description entry is prefixed with one space, so ["a", "b"] becomes " a b".
            if (bpbProductDetail.refundDescription == null || bpbProductDetail.refundDescription.size() == 0) {
                refundInfo.setText("无");
            } else {
                String refundDescriptionStr = "";
                for (String s: bpbProductDetail.refundDescription) {
                    refundDescriptionStr = refundDescriptionStr + " " + s;
                }
                refundInfo.setText(refundDescriptionStr);
            }

            initBanner(bpbProductDetail.productImage);

            // The button state depends on status only for products with an agent price. Approving
            // and approved disable the button with a label, termination and invalid hide it, and
            // any other status shows it. Only approved sets hasAgent, which the property chooser
            // receives.
            if (bpbProductDetail.isHasAgentPrice) {
                if (BPBProduct.Status.APPROVING == bpbProductDetail.status) {
                    updateApplyAgentUI(getResources().getString(R.string.bpb_product_approving));
                } else if (BPBProduct.Status.TERMINATION_COLLABORATE == bpbProductDetail.status
                        || BPBProduct.Status.INVALID == bpbProductDetail.status) {
                    applyAgentBtn.setVisibility(View.GONE);
                } else if (BPBProduct.Status.APPROVED == bpbProductDetail.status) {
                    updateApplyAgentUI("已代理");
                    hasAgent = true;
                } else {
                    applyAgentBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Disabling the button stops further apply requests from this screen until the activity is
     * recreated.
     */
    private void updateApplyAgentUI(String status) {
        applyAgentBtn.setText(status);
        applyAgentBtn.setEnabled(false);
        applyAgentBtn.setTextColor(getResources().getColor(R.color.bpb_font_gray_light_2));
        applyAgentBtn.setBackgroundResource(R.drawable.bpb_apply_agent_btn_bg);
    }

    /**
     * Submits the agent application and shows the result dialog. Without a data payload, the
     * response message is shown with status 0. With 0, pressing OK takes the last branch of
     * showAgentApplyDialog and reloads the detail.
     */
    private void applyProductAgent(final String productId,final String merchantId){
        new ProgressDialogTask<Integer, Void,ApiResponseWithMessage<BPBApplyAgent>>(
                getSupportFragmentManager(), null) {

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在提交");
            }

            @Override
            protected ApiResponseWithMessage<BPBApplyAgent> doTask(Integer... params) throws Exception {
                return BpbModel.model().applyAgent(productId,merchantId);
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                Toasts.show(ProductDetailsActivity.this,
                        Toasts.formatError(exception,"网络错误"));
            }

            @Override
            protected void onSuccess(ApiResponseWithMessage<BPBApplyAgent> response) {
                super.onSuccess(response);
                if (response.data != null) {
                    showAgentApplyDialog(response.data.resultMessage,response.data.resultStatus);
                } else {
                    showAgentApplyDialog(response.message, 0);
                }
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Fetches the summary for the shop id that the shop navigator returns, then opens that
     * navigator's shop-info update screen with the returned perfection degree.
     */
    private void getMerchSummaryInfo() {
        new ProgressDialogTask<Void, Void, InfoPercent>(getSupportFragmentManager(), null) {

            @Override
            protected InfoPercent doTask(Void... params) throws Exception {
                return BpbModel.model().getMerchSummaryInfo(Skeleton.component().shopNavigator().getShopId());
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                Toasts.show(ProductDetailsActivity.this, exception, R.string.bpb_network_error);
            }

            @Override
            protected void onSuccess(InfoPercent infoPercent) {
                super.onSuccess(infoPercent);
                Skeleton.component().shopNavigator().goToUpdateShopInfo(ProductDetailsActivity.this, true,infoPercent.perfectionDegree);
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在载入");
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Skipped while the activity is finishing. On OK, status 10 or 8 notifies the model that
     * product status changed and closes the screen. Status 7 only dismisses. Any other value, 0
     * included, reloads the detail so the apply button reflects the new state. The dialog cannot
     * be cancelled, so OK is the only way out.
     */
    public void showAgentApplyDialog(final String resultMessage,final int status){
        if(!isFinishing()){
            CommonDialogs.simpleDialogBuilder(this)
                    .setTitle(getString(R.string.bpb_hint))
                    .setMessage(resultMessage)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (status == 10 || status == 8) {
                                BpbModel.model().notifyProductStatusChanged();
                                ProductDetailsActivity.this.finish();
                            } else if (status != 7) {
                                getProductDetail(sellerId, productId);
                            }
                            dialog.dismiss();
                        }
                    }).show().setCancelable(false);
        }
    }
    /**
     * Offers two exits: OK just dismisses, while the other button starts the shop-summary fetch
     * and then navigates to the shop-info update screen.
     */
    public void showAgentApplyFailedDialog(final String resultMessage){
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.bpb_hint))
                .setMessage(resultMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("更新店铺资料", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                getMerchSummaryInfo();
            }
        }).show().setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner turns every 5000 ms only while the activity is resumed, and it is stopped
        // again in onPause.
        convenientBanner.startTurning(5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    /**
     * Reload retries with the same seller and product ids. Declining behaves like the back key.
     */
    private void showFailDialog(String errorMessage) {
        if (!isFinishing()) {
            CommonDialogs.showLoadFailedDialog(ProductDetailsActivity.this, errorMessage,
                    new CommonDialogs.OnLoadFailedDialogCallback() {
                        @Override
                        public void onResult(boolean reload) {
                            if (reload) {
                                getProductDetail(sellerId,productId);
                            } else {
                                onBackPressed();
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        if (vid == android.R.id.button1) {
            // Always sends the fixed merchant id "-1" with the current product id.
            applyProductAgent(productId, "-1");
        }else if(vid==android.R.id.button2 || vid == R.id.choose_classify_layout){
            // Before the detail has loaded, this passes the empty image URL, the name view's
            // current text and a null shop name. The price lists come from the two price views.
            startActivity(ChoosePropertyActivity.actionView(this,productId,
                    productFirstImageUrl,
                    productName.getText() == null ? "" : productName.getText().toString(),
                    sellerId, shopName, wholeSales.getSectionList(), agentSales.getSectionList(),hasAgent));
        } else if (vid ==  R.id.provider_name_layout) {
            // Needs a loaded detail with a seller. Before that, or without a seller, only a hint
            // toast is shown.
            if(bpbProductDetail !=null && bpbProductDetail.seller !=null){
                Intent intent = SupplierShopDetailsActivity.actionView(this,bpbProductDetail.seller.sellerId);
                startActivity(intent);
            }else{
                Toasts.show(this,R.string.bpb_un_data_hint);
            }
        }
    }
}
