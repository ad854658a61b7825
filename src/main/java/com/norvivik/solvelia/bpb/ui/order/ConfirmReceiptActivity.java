/*
 * Lists the products of an order so the user can confirm receipt, then submits the confirmation.
 * onCreate binds the list, button and adapter, reads the order id and loads the products. A
 * successful load stores the list in confirmReceipts, makes the button visible and hands the list
 * to the adapter. Tapping the button submits the confirmation. After success, a positive retail
 * price bound on the first product opens a dialog offering to publish a direct-selling discount;
 * otherwise the server message is shown and the screen closes.
 */
package com.norvivik.solvelia.bpb.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.ConfirmReceipt;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.bpb.widget.Toaster;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

import java.util.List;

public class ConfirmReceiptActivity extends BaseActivity implements View.OnClickListener {
    public static final String ORDER_ID = "orderId";
    private String orderId;
    private Toolbar appToolbar;
    private ListView confirmReceiptList;
    private ConfirmReceiptAdapter confirmReceiptAdapter;
    private Button confirmReceiptBtn;
    /**
     * Assigned only in the load's onSuccess and read in confirmReceipt's onSuccess, so a
     * confirmation relies on an earlier successful load; the button is made visible in that same
     * load callback.
     */
    List<ConfirmReceipt> confirmReceipts;

    public static Intent actionView(Context context, String orderId) {
        return new Intent(context, ConfirmReceiptActivity.class).putExtra(ORDER_ID, orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpb_activity_confirm_receipt);
        initView();
        NavHelper.setupToolbarNav(this, appToolbar);
        orderId = getIntent().getStringExtra(ORDER_ID);
        loadConfirmReceiptData();
    }

    public void initView() {
        appToolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        confirmReceiptList = (ListView) ViewFinder.findView(this, R.id.confirm_receipt_list);
        confirmReceiptBtn = (Button) ViewFinder.findView(this, R.id.confirm_receipt_button);
        confirmReceiptBtn.setOnClickListener(this);
        // The adapter starts without data, and its getCount reports 0 until setData is called.
        confirmReceiptAdapter = new ConfirmReceiptAdapter(this);
        confirmReceiptList.setAdapter(confirmReceiptAdapter);
    }

    public void loadConfirmReceiptData() {
        new ProgressDialogTask<Void, Void, List<ConfirmReceipt>>(getSupportFragmentManager(), null) {
            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在加载");
            }

            @Override
            protected List<ConfirmReceipt> doTask(Void... params) throws Exception {
                return BpbModel.model().getPerpareConfirm(orderId);
            }

            @Override
            protected void onSuccess(List<ConfirmReceipt> confirmReceipts) {
                super.onSuccess(confirmReceipts);
                ConfirmReceiptActivity.this.confirmReceipts = confirmReceipts;
                confirmReceiptBtn.setVisibility(View.VISIBLE);
                confirmReceiptAdapter.setData(confirmReceipts);
                // setData only swaps the list reference, so this call is what makes the ListView
                // redraw its rows.
                confirmReceiptAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                Toaster.show(ConfirmReceiptActivity.this, exception, "网络错误");
            }
        }.executeOnDefaultThreadPool();
    }

    public void confirmReceipt() {
        // The Integer parameter type is unused; doTask sends only the stored orderId.
        new ProgressDialogTask<Integer, Void, ApiResponseWithMessage>(getSupportFragmentManager(), null) {
            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在提交");
            }

            @Override
            protected ApiResponseWithMessage doTask(Integer... params) throws Exception {
                return BpbModel.model().confirmReceipt(orderId);
            }

            @Override
            protected void onSuccess(ApiResponseWithMessage message) {
                super.onSuccess(message);
                // Only the first product decides the outcome. An empty list gives null, so the
                // message is shown and the screen finishes. For example, min 0 and max 12.5 opens
                // the dialog for that product's id, while min 0 and max 0 shows the message.
                ConfirmReceipt cr = confirmReceipts.isEmpty() ? null : confirmReceipts.get(0);
                if (cr != null && cr.retailPrice != null && (cr.retailPrice.max > 0 || cr.retailPrice.min > 0)) {
                    alertReleaseDirectSellingDiscountDialog(cr.productId);
                } else {
                    Toasts.show(ConfirmReceiptActivity.this, message.message);
                    finish();
                }
                // Runs on both branches, after the dialog is shown or after finish() has been
                // requested.
                BpbModel.model().notifyConfirmReceipt();
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                // Failures show a formatted error and leave the activity open, so the button can
                // be tapped again.
                Toasts.show(ConfirmReceiptActivity.this,
                        Toasts.formatError(exception, "网络错误"));
            }
        }.executeOnDefaultThreadPool();
    }

    public void alertReleaseDirectSellingDiscountDialog(final String productId) {
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.bpb_hint))
                .setMessage("确认收货成功。您现在可以快速发直销信息哦")
                .setPositiveButton("去试试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The shop authentication state must equal 1; any other value sends the
                        // user to goToOwnActivity instead.
                        if (Skeleton.component().shopNavigator().getShopAuthenticationState() == 1) {
                            // The comparison is strict: with 3 discount ads and a maximum of 3, a
                            // toast quoting the maximum is shown instead of opening the release
                            // screen.
                            if (Skeleton.component().shopNavigator().getShopTotalDiscountAds() < Skeleton.component().shopNavigator().getShopTotalDiscountMaxAds()) {
                                startActivity(OrderListActivity.actionReleaseDirectSellingDiscountView(ConfirmReceiptActivity.this, productId));
                            } else {
                                CustomToast.showToast(ConfirmReceiptActivity.this, "优惠信息超过" + Skeleton.component().shopNavigator().getShopTotalDiscountMaxAds() + "条：" + "免费期间，您最多只能发布" + Skeleton.component().shopNavigator().getShopTotalDiscountMaxAds() + "条优惠信息^_^，感谢您的理解");
                            }
                        } else {
                            Skeleton.component().shopNavigator().goToOwnActivity(ConfirmReceiptActivity.this);
                        }
                    }
                })
                .setNeutralButton("稍后再试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The later button notifies a second time, because onSuccess has already
                        // notified, and then closes the screen; the positive button does not call
                        // finish.
                        BpbModel.model().notifyConfirmReceipt();
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_receipt_button) {
            confirmReceipt();
        }
    }
}
