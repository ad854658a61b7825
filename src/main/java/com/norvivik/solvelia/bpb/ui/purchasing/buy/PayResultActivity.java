/*
 * Shows the success screen that PayActivity opens after a completed payment. onCreate binds the
 * toolbar without a navigation icon, wires two buttons, and immediately shows a hint dialog that
 * can only be dismissed. One button goes to the product category through the shop navigator, and
 * the other opens the order list through actionbeforeReceivedView.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.buy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.ui.order.OrderListActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.products.ProductsActivity;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    public static Intent actionView(Context context) {
        return new Intent(context, PayResultActivity.class);
    }

    private TextView payResult;
    private ImageView payResultIcon;
    private Button viewOrder, continuePurchasing;

    private Toolbar toolbar;
    private TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpb_activity_pay_result);
        toolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, toolbar);
        // Clears the icon that setupToolbarNav sets, so no back arrow shows. It must come after
        // setupToolbarNav to take effect.
        toolbar.setNavigationIcon(null);
        title = (TextView) ViewFinder.findView(this, R.id.app_toolbar_title);
        title.setText("订单支付成功");
        initView();
        // Shown on every onCreate, including recreation after a configuration change, because
        // nothing records that it was already shown.
        showRreleaseFavourableDialog();
    }

    private void initView() {
        payResult = (TextView) ViewFinder.findView(this, R.id.pay_result);
        payResultIcon = (ImageView) ViewFinder.findView(this, R.id.pay_result_icon);
        viewOrder = (Button) ViewFinder.findView(this, R.id.view_order);
        viewOrder.setOnClickListener(this);
        continuePurchasing = (Button) ViewFinder.findView(this, R.id.continue_purchasing);
        continuePurchasing.setOnClickListener(this);
    }

    /**
     * Both buttons start another screen without finishing this one, so the user can come back
     * here.
     */
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.continue_purchasing) {
            Skeleton.component().shopNavigator().goToProductsCategory(this, ProductsActivity.actionView(this));
        } else if (viewId == R.id.view_order) {
            startActivity(OrderListActivity.actionbeforeReceivedView(this));
        }
    }


    public void showRreleaseFavourableDialog() {
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.bpb_hint))
                .setMessage(getString(R.string.bpb_pay_success_hint))
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
