/*
 * Shows one merchant listing whose id comes from the launching Intent, loading it on a loader
 * every time the screen resumes and then filling the toolbar title, seller name, times, product
 * count and one MerchantsProductView row per product. The record from the last successful load is
 * kept in bpbMerchantInfo, and the click handler for the shop area and the agent-apply button
 * reads it. Until a load succeeds, those clicks do nothing or show a dialog. A blocking loading
 * dialog is shown before each load and dismissed after the result is handled. Applying as agent
 * runs on a progress task, and a non-zero result status from the server reloads the screen once
 * its dialog is confirmed.
 */
package com.norvivik.solvelia.bpb.ui.merchants;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.BPBApplyAgent;
import com.norvivik.solvelia.bpb.model.BPBMerchantInfo;
import com.norvivik.solvelia.bpb.model.BPBProduct;
import com.norvivik.solvelia.bpb.model.BPBSeller;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.bpb.widget.Toaster;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.AppNavigator;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

public class MerchantsBaseInfoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<BPBMerchantInfo>, View.OnClickListener {

    private static final String EXTRA_MERCHANT_ID = "merchantId";
    private static final String EXTRA_MERCHANT_NAME = "merchantName";

    /**
     * When true, onBackPressed opens InvestmentInfoActivity before finishing. It is read with a
     * default of false, so intents built without it simply finish on back.
     */
    private static final String EXTRA_BACK_ACTIVITY = "isBackActivity";


    /**
     * Set to this activity in onCreate and used by renderMerchantInfo to format string resources.
     */
    private Context context;

    Toolbar appToolbar;

    private TextView title;

    private RelativeLayout baseInfo;
    private TextView name;
    private TextView validTime;
    private TextView releaseTime;
    private TextView totalProducts;
    private LinearLayout productsList;

    private Button applicationAsAgentBtn;

    /**
     * The last record passed to renderMerchantInfo. It stays null until a load succeeds and keeps
     * its old value when a reload fails or hits the infraction case, and onClick depends on it.
     */
    private BPBMerchantInfo bpbMerchantInfo;

    /**
     * Created in initView, shown in onResume and on retry, and dismissed in onLoadFinished and
     * onDestroy.
     */
    Dialog loadingDialog;

    /**
     * Read from the Intent in onCreate and read again by the loader each time it loads. It is null
     * if the extra was not supplied.
     */
    String merchantId;
    private ImageView sellerShopFlag;

    /**
     * Builds an Intent with the id and name. The back-activity flag is not set, so back just
     * finishes.
     */
    public static Intent actionView(Context context, String id, String name) {
        return new Intent(context, MerchantsBaseInfoActivity.class)
                .putExtra(EXTRA_MERCHANT_ID, id)
                .putExtra(EXTRA_MERCHANT_NAME, name);
    }

    public static Intent actionView(Context context, String id) {
        return new Intent(context, MerchantsBaseInfoActivity.class).putExtra(EXTRA_MERCHANT_ID, id);
    }

    public static Intent actionView(Context context, String id, boolean isBackActivity) {
        return new Intent(context, MerchantsBaseInfoActivity.class).putExtra(EXTRA_MERCHANT_ID, id)
                .putExtra(EXTRA_BACK_ACTIVITY, isBackActivity);
    }

    /**
     * Wraps the same Intent that the three-argument actionView builds in an
     * AppNavigator.SubIntent, together with the account id, for the navigator to launch.
     */
    public static AppNavigator.SubIntent actionFromNotification(
            Context context, String accountId, String merchantId, boolean isBackActivity) {
        Intent intent = new Intent(context, MerchantsBaseInfoActivity.class)
                .putExtra(EXTRA_MERCHANT_ID, merchantId)
                .putExtra(EXTRA_BACK_ACTIVITY, isBackActivity);
        return new AppNavigator.SubIntent(intent, true, accountId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.bpb_activity_merchants_base_info);
        // initView must run before the toolbar setup below, because appToolbar is only assigned
        // inside it.
        initView();

        NavHelper.setupToolbarNav(this, appToolbar);
        appToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Safe to read here even though loading starts later: onResume always runs after onCreate,
        // so the loader sees this value.
        merchantId = getIntent().getStringExtra(EXTRA_MERCHANT_ID);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(EXTRA_BACK_ACTIVITY, false)) {
            startActivity(InvestmentInfoActivity.actionView(this));
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left attached to the window of a destroyed activity.
        loadingDialog.dismiss();
    }

    private void initView() {
        loadingDialog = CommonDialogs.createLoadingDialog(this);
        appToolbar = ViewFinder.findView(this, R.id.app_toolbar);
        title = ViewFinder.findView(this, R.id.app_toolbar_title);
        baseInfo = ViewFinder.findView(this, R.id.merchants_base_info_layout);
        baseInfo.setOnClickListener(this);
        name = ViewFinder.findView(this, R.id.merchants_name);
        validTime = ViewFinder.findView(this, R.id.valid_time);
        releaseTime = ViewFinder.findView(this, R.id.release_time);
        totalProducts = ViewFinder.findView(this, R.id.total_products);
        productsList = ViewFinder.findView(this, R.id.products_list);
        applicationAsAgentBtn = ViewFinder.findView(this, R.id.application_as_agent_btn);
        applicationAsAgentBtn.setOnClickListener(this);
        sellerShopFlag = ViewFinder.findView(this, R.id.shop_flag);
    }

    /**
     * The agent button is set in three passes, and each pass overrides the one before: first the
     * eligibility check, then the merchant status, then the empty-product case. For example, an
     * IS_EXPIRE merchant with an empty product list ends with a visible, disabled button showing
     * the deleted label, not the expired one.
     */
    private void renderMerchantInfo(final BPBMerchantInfo merchantInfo) {
        if (merchantInfo.scoreInfo.isGiveScore) {
            // Integer.parseInt throws NumberFormatException if the score text is not a plain
            // integer, and that aborts the rest of the render.
            Skeleton.component().userCenterNavigator().addScoreForAccount(Integer.parseInt(merchantInfo.scoreInfo.score));
            CustomToast.showToast(this,
                    getString(R.string.bpb_merchants_valid_score_info, merchantInfo.scoreInfo.score));
        }
        title.setText(merchantInfo.title);
        // A null seller gives an empty name in the formatted string instead of failing.
        name.setText(context.getString(R.string.bpb_merchants_name, merchantInfo.seller != null ? merchantInfo.seller.sellerName : ""));
        releaseTime.setText(context.getString(R.string.bpb_merchants_create_time, merchantInfo.createTime));
        validTime.setText(context.getString(R.string.bpb_merchants_valid_time, merchantInfo.validTimeRange));
        // Html.fromHtml renders any HTML markup inside the formatted resource string, so it does
        // not appear as literal text.
        totalProducts.setText(Html.fromHtml(context.getString(R.string.bpb_total_products_number, merchantInfo.amount)));
        //申请代理入口逻辑处理
        if (isShowAgentApplayBtn(merchantInfo)) {
            applicationAsAgentBtn.setVisibility(View.VISIBLE);
        } else {
            applicationAsAgentBtn.setVisibility(View.GONE);
        }
        // An expired merchant shows a disabled, greyed button with a fixed label and shows the
        // shop flag. NOT_START hides the button. All other statuses re-enable the button and
        // restore its drawable while keeping the visibility chosen above.
        if (merchantInfo.status == BPBMerchantInfo.Status.IS_EXPIRE) {
            applicationAsAgentBtn.setVisibility(View.VISIBLE);
            applicationAsAgentBtn.setEnabled(false);
            applicationAsAgentBtn.setBackgroundColor(getResources().getColor(R.color.bpb_textColorSecondary));
            applicationAsAgentBtn.setText("已过期");
            applicationAsAgentBtn.setTextColor(getResources().getColor(R.color.bpb_white));
            sellerShopFlag.setVisibility(View.VISIBLE);
        } else if (merchantInfo.status == BPBMerchantInfo.Status.NOT_START) {
            applicationAsAgentBtn.setVisibility(View.GONE);
        } else {
            applicationAsAgentBtn.setEnabled(true);
            applicationAsAgentBtn.setBackgroundResource(R.drawable.bpb_layout_merchants_on_click);
            sellerShopFlag.setVisibility(View.GONE);
        }


        //商品列表逻辑处理
        productsList.removeAllViews();
        // A null or empty product list falls through to the else branch, which replaces the button
        // with a disabled deleted-label state whatever the status.
        if (merchantInfo.products != null && merchantInfo.products.size() > 0) {

            for (final BPBProduct product : merchantInfo.products) {

                // The handler uses the merchantInfo from this render, not bpbMerchantInfo. A
                // frozen merchant shows a hint, an expired merchant ignores the tap, and an
                // offline product shows a hint. Otherwise product details open, but only when a
                // seller is present to supply the seller id.
                final MerchantsProductView productView = new MerchantsProductView(this, product, new MerchantsProductView.onProductClick() {
                    @Override
                    public void onClick(View view) {
                        if (merchantInfo.status == BPBMerchantInfo.Status.FREEZE) {

                            showAgentApplyDialog(getResources().getString(R.string.bpb_product_freeze_hint), 0);

                        } else if (merchantInfo.status == BPBMerchantInfo.Status.IS_EXPIRE) {

                        } else {
                            if (product.status == BPBProduct.Status.OFFLINE) {
                                showAgentApplyDialog(getResources().getString(R.string.bpb_product_offline_hint), 0);
                            } else if (merchantInfo.seller != null) {
                                startActivity(ProductDetailsActivity.actionView(
                                        MerchantsBaseInfoActivity.this,
                                        merchantInfo.seller.sellerId,
                                        product.productId));
                            }
                        }

                    }
                });
                // Maps product status to a badge drawable. NORMAL and any status not listed here
                // hide the badge.
                if (product.status == BPBProduct.Status.NORMAL) {
                    productView.setProuductFlagShow(false);
                } else if (product.status == BPBProduct.Status.APPROVED) {
                    productView.setProuductFlagShow(true);
                    productView.setProuductFlag(R.drawable.bpb_product_approved);

                } else if (product.status == BPBProduct.Status.APPROVING) {
                    productView.setProuductFlagShow(true);
                    productView.setProuductFlag(R.drawable.bpb_product_authing);

                } else if (product.status == BPBProduct.Status.NOT_APPROVE) {
                    productView.setProuductFlagShow(true);
                    productView.setProuductFlag(R.drawable.bpb_product_no_approve);

                } else if (product.status == BPBProduct.Status.OFFLINE) {
                    productView.setProuductFlagShow(true);
                    productView.setProuductFlag(R.drawable.bpb_product_offline);

                } else {
                    productView.setProuductFlagShow(false);
                }
                productsList.addView(productView);
            }
        } else {
            applicationAsAgentBtn.setVisibility(View.VISIBLE);
            applicationAsAgentBtn.setEnabled(false);
            applicationAsAgentBtn.setBackgroundColor(getResources().getColor(R.color.bpb_textColorSecondary));
            applicationAsAgentBtn.setText("商品已删除");
            applicationAsAgentBtn.setTextColor(getResources().getColor(R.color.bpb_white));
        }
    }

    @Override
    public Loader<BPBMerchantInfo> onCreateLoader(int id, Bundle args) {
        // A null result from this loader counts as failure, and onLoadFinished then takes the
        // stored exception from the loader.
        return new ThrowableLoader<BPBMerchantInfo>(this, null) {

            @Override
            public BPBMerchantInfo loadData() throws Exception {
                // Reads the merchantId field at load time, so it needs the value set in onCreate.
                return BpbModel.model().getBPBMerchantInfo(merchantId);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<BPBMerchantInfo> loader, BPBMerchantInfo merchantInfo) {

        if (merchantInfo != null) {
            // Returns before rendering, before storing bpbMerchantInfo and before dismissing
            // loadingDialog. The dialog is dismissed in onDestroy after the infraction dialog's
            // button finishes the activity.
            if (merchantInfo.seller != null && merchantInfo.seller.sellerShopStatus == BPBSeller.SellerShopStatus.MERCHANT_SHOP_STATUS_INFRACTION) {
                showInfractionOfflineDialog();
                return;
            }
            renderMerchantInfo(merchantInfo);
            // Stored only after rendering completes, so a render that throws leaves the previous
            // value in place.
            bpbMerchantInfo = merchantInfo;
        } else {
            // The cast holds because onCreateLoader returns a ThrowableLoader for every id.
            Exception exception = ((ThrowableLoader<BPBMerchantInfo>) loader).clearException();
            showFailDialog(Toaster.formatError(exception));
        }

        loadingDialog.dismiss();
    }

    private void showFailDialog(String result) {
        // Skips showing a dialog on an activity that is already finishing.
        if (!isFinishing()) {
            CommonDialogs.showLoadFailedDialog(this, result, new CommonDialogs.OnLoadFailedDialogCallback() {
                @Override
                public void onResult(boolean retry) {
                    if (retry) {
                        // Retry shows the loading dialog again and restarts loader 0 for a fresh
                        // load. Declining goes through onBackPressed, so the back-activity flag is
                        // still honoured.
                        loadingDialog.show();
                        getSupportLoaderManager().restartLoader(0, null, MerchantsBaseInfoActivity.this);
                    } else {
                        onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<BPBMerchantInfo> loader) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //查看门店
            case R.id.merchants_base_info_layout:

                // Taps on the shop area do nothing for a frozen merchant, and also before any load
                // has succeeded.
                if (bpbMerchantInfo != null && bpbMerchantInfo.status == BPBMerchantInfo.Status.FREEZE) {

                } else if (bpbMerchantInfo != null && bpbMerchantInfo.seller != null) {
                    startActivity(SupplierShopDetailsActivity.actionView(this, bpbMerchantInfo.seller.sellerId));
                }
                break;
            //申请代理
            case R.id.application_as_agent_btn:
                // Reached only when the button is tapped before a load has succeeded.
                if (bpbMerchantInfo == null) {
                    showAgentApplyDialog("无效的数据，请稍后重试", 0);
                    return;
                }
                // For a NORMAL merchant, the request is sent if any product is not OFFLINE. For
                // example, [OFFLINE, NORMAL] sends it, while [OFFLINE, OFFLINE] or an empty list
                // shows the all-offline hint. A null list sends the request directly. Statuses
                // other than NORMAL and FREEZE do nothing here.
                if (bpbMerchantInfo.status == BPBMerchantInfo.Status.NORMAL) {
                    //代理按钮
                    if (bpbMerchantInfo.products != null) {
                        boolean hasOnlineProduct = false;
                        //商品上下架过滤校验
                        for (int i = 0; i < bpbMerchantInfo.products.size(); i++) {
                            if (bpbMerchantInfo.products.get(i).status != BPBProduct.Status.OFFLINE) {
                                hasOnlineProduct = true;
                            }
                        }
                        if (hasOnlineProduct) {
                            applyProductAgent("-1", bpbMerchantInfo.merchantId);
                        } else {
                            showAgentApplyDialog(getResources().getString(R.string.bpb_product_all_offline_hint), 0);
                        }
                    } else {
                        applyProductAgent("-1", bpbMerchantInfo.merchantId);
                    }
                } else if (bpbMerchantInfo.status == BPBMerchantInfo.Status.FREEZE) {
                    showAgentApplyDialog(getResources().getString(R.string.bpb_product_freeze_hint), 0);
                }
                break;
        }
    }

    /**
     * Shows an indeterminate progress message while applyAgent runs on the default thread pool. If
     * the response has data, a dialog shows its message and passes on its status. Otherwise the
     * response message is shown as a toast. Exceptions are shown as a formatted error toast with a
     * fixed default text.
     */
    private void applyProductAgent(final String productId, final String merchantId) {
        new ProgressDialogTask<Integer, Void, ApiResponseWithMessage<BPBApplyAgent>>(getSupportFragmentManager(), null) {

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在提交");
            }

            @Override
            protected ApiResponseWithMessage<BPBApplyAgent> doTask(Integer... params) throws Exception {
                return BpbModel.model().applyAgent(productId, merchantId);
            }

            @Override
            protected void onSuccess(ApiResponseWithMessage<BPBApplyAgent> agent) {
                super.onSuccess(agent);
                if (agent.data != null) {
                    showAgentApplyDialog(agent.data.resultMessage, agent.data.resultStatus);
                } else {
                    Toasts.show(MerchantsBaseInfoActivity.this, agent.message);
                }
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                Toasts.show(MerchantsBaseInfoActivity.this, Toasts.formatError(ex, "网络错误"));
            }
        }.executeOnDefaultThreadPool();

    }

    /**
     * Returns true only when the merchant is not frozen, products is non-null, and at least one
     * product has an agent price and is NORMAL or NOT_APPROVE. For example, [APPROVED with agent
     * price, NORMAL without] gives false, and an empty list gives false.
     */
    public boolean isShowAgentApplayBtn(BPBMerchantInfo merchantInfo) {
        if (merchantInfo.status != BPBMerchantInfo.Status.FREEZE) {
            if (merchantInfo.products == null) {
                return false;
            }
            for (BPBProduct product : merchantInfo.products) {
                if (product.isHasAgentPrice && ((product.status == BPBProduct.Status.NORMAL) || (product.status == BPBProduct.Status.NOT_APPROVE))) {
                    return true;
                } else {
                    continue;
                }
            }

        } else {
            return false;
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled. A status of 0 just closes it, and any other value restarts
     * loader 0 to refresh the screen. Every caller in this class passes 0 except the server result
     * in applyProductAgent.
     */
    public void showAgentApplyDialog(String resultMessage, final int status) {
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.bpb_hint))
                .setMessage(resultMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (status != 0) {
                            getSupportLoaderManager().restartLoader(0, null, MerchantsBaseInfoActivity.this);
                        }
                    }
                })
                .show().setCancelable(false);
    }

    /**
     * The dialog cannot be cancelled, and its only button leaves this screen for
     * InvestmentInfoActivity. An infraction seller's listing is therefore never shown.
     */
    public void showInfractionOfflineDialog() {
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.bpb_hint))
                .setMessage(getString(R.string.bpb_product_infraction_offline_hint))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(InvestmentInfoActivity.actionViewaFlag(MerchantsBaseInfoActivity.this));
                        finish();
                    }
                })
                .show().setCancelable(false);
    }

    /**
     * Reloads every time the screen becomes visible, so returning from product details or an agent
     * request shows fresh data. restartLoader is used once a loader exists, because initLoader
     * would hand back the old result instead of loading again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadingDialog.show();
        Loader<BPBMerchantInfo> loader = getSupportLoaderManager().getLoader(0);
        if (loader == null) {
            getSupportLoaderManager().initLoader(0, null, this);
        } else {
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

}
