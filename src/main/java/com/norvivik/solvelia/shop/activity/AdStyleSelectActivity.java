/*
 * Lets a merchant choose between publishing a discount ad and a voucher ad, gated by per-merchant
 * limits loaded from the server. onCreate wires the two layouts as click targets, registers a
 * finishing broadcast receiver and starts an async load of the merchant summary. A successful load
 * stores the summary and fills both description texts with their limits. Each tap compares the
 * current count with its limit and either opens the matching editor or shows a toast. If loading
 * fails, a dialog offers to retry or to close the screen, and onDestroy unregisters the receiver.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.activity.coupon.CouponActivity;
import com.norvivik.solvelia.shop.activity.discount.QuickReleaseDiscountActivity;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.model.MerchSummaryInfo;
import com.norvivik.solvelia.bpb.widget.CustomToast;

public class AdStyleSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Plain launch intent with no extras.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, AdStyleSelectActivity.class);
    }
    /**
     * Same launch intent, but it also carries the given product id under the "productId" key.
     */
    public static Intent actionView(Context context , String productId) {
        return new Intent(context, AdStyleSelectActivity.class).putExtra(PRODUCT_ID , productId);
    }
    private static final String PRODUCT_ID = "productId";

    private RelativeLayout salespromotionLayout;
    private RelativeLayout disLayout;
    /**
     * Stays null until a load returns a non-null result, and onClick ignores taps until then.
     */
    private MerchSummaryInfo merchSummaryInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_ad_style_select);
        initView();
        // Runs after initView, so both click targets and the receiver already exist when the wait
        // dialog appears.
        getMerhInformation();
    }

    private void initView() {
        salespromotionLayout = $(R.id.salespromotion_ad_layout);
        salespromotionLayout.setOnClickListener(this);
        disLayout = $(R.id.dis_ad_layout);
        disLayout.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so the two calls pair over the activity's
        // lifetime.
        registerClosedReceiver();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.salespromotion_ad_layout) {
            // Taps are ignored silently when no summary has loaded yet or the discount count is
            // empty.
            if(merchSummaryInfo == null || TextUtils.isEmpty(merchSummaryInfo.totalDiscountAds)){
                return;
            }
            // The count arrives as a string and is parsed before comparing; for example "2"
            // against a limit of 3 opens the editor, while "3" shows the limit toast.
            if(Integer.valueOf(merchSummaryInfo.totalDiscountAds) < merchSummaryInfo.allowPublishDiscountAdMaxNum){
                Intent intent = QuickReleaseDiscountActivity.actionDiscount(this, true, null);
                startActivity(intent);
            } else {
                // The toast repeats the discount limit in both places it appears in the message.
                CustomToast.showToast(this, "优惠信息超过"+ merchSummaryInfo.allowPublishDiscountAdMaxNum +"条：免费期间，您最多只能发布"+ merchSummaryInfo.allowPublishDiscountAdMaxNum +"条优惠信息^_^，感谢您的理解");
            }
        } else if (view.getId() == R.id.dis_ad_layout) {
            // Same guard for the voucher branch, keyed on the voucher count.
            if(merchSummaryInfo == null || TextUtils.isEmpty(merchSummaryInfo.totalVouchersAds)){
                return;
            }
            // Same comparison as the discount branch, using the voucher count and voucher limit.
            if(Integer.valueOf(merchSummaryInfo.totalVouchersAds) < merchSummaryInfo.allowPublishVouchersAdMaxNum){
                Intent intent = CouponActivity.actionNewCouponActivity(this);
                startActivity(intent);
            } else {
                CustomToast.showToast(this, "代金券超过"+ merchSummaryInfo.allowPublishVouchersAdMaxNum +"条：免费期间，您最多只能发布"+ merchSummaryInfo.allowPublishVouchersAdMaxNum +"张代金券^_^，感谢您的理解");
            }
        }
    }


    private void registerClosedReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("closed_ads_selected_receiver");
        registerReceiver(mResetBroadcastReceiver, intentFilter);
    }

    /**
     * Finishes this chooser whenever any component broadcasts the "closed_ads_selected_receiver"
     * action while it is registered.
     */
    private final BroadcastReceiver mResetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction.equals("closed_ads_selected_receiver")) {
                finish();
            }
        }
    };

    private void unregisterBroadcastReceiver(){
        if(mResetBroadcastReceiver != null){
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, so the failure is logged and not propagated.
            try {
                unregisterReceiver(mResetBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
    }
    
    private void getMerhInformation() {
        // The wait dialog is dismissed on both the success path and the exception path.
        waitDialog.show();
        new SafeAsyncTask<Void, Void, MerchSummaryInfo>() {

            @Override
            protected MerchSummaryInfo doTask(Void... params) throws Exception {
                return ShopModel.model().getMerhInformation();
            }

            @Override
            protected void onSuccess(MerchSummaryInfo result) {
                super.onSuccess(merchSummaryInfo);
                waitDialog.dismiss();
                // A null result leaves the previous summary in place and is reported to the user
                // as a network error.
                if (result != null) {
                    merchSummaryInfo = result;
                    TextView tv_discount_des = $(R.id.tv_des);
                    // Both descriptions use the same string resource, each formatted with its own
                    // limit.
                    tv_discount_des.setText(getResources().getString(R.string.shk_salespromotion_ad_des,merchSummaryInfo.allowPublishDiscountAdMaxNum));
                    
                    TextView tv_vouchers_des = $(R.id.tv_des_dis);
                    tv_vouchers_des.setText(getResources().getString(R.string.shk_salespromotion_ad_des,merchSummaryInfo.allowPublishVouchersAdMaxNum));
                } else {
                    CustomToast.showToast(AdStyleSelectActivity.this, getString(R.string.shk_network_error));
                }
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                waitDialog.dismiss();
                // On an exception the user gets the retry/close dialog, not a toast.
                showLoadFailedDialog();
            }
        }.executeOnDefaultThreadPool();
    }
    
    
    private void showLoadFailedDialog() {
        CommonDialogs.showLoadFailedDialog(this, getString(R.string.shk_dialog_message_load_failed),
                new CommonDialogs.OnLoadFailedDialogCallback() {
                    @Override
                    public void onResult(boolean reload) {
                        if (reload) {
                            // Retrying re-enters the load, which shows the wait dialog again.
                            getMerhInformation();
                        } else {
                            finish();
                        }
                    }
                });
    }

}
