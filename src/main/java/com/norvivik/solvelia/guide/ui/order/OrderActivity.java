/*
 * Hosts one of three order screens under a toolbar, chosen from the launching intent.
 * ACTION_INSERT opens the order editor, ACTION_VIEW with an ARG_ORDER extra opens the detail view,
 * and anything else opens the user's order list. The static factories build those intents.
 * onCreate and createContentFragment apply the same two tests in the same order, so the toolbar
 * title always matches the fragment. Times picked in a DateTimeDialog are handed to the editor
 * fragment.
 */
package com.norvivik.solvelia.guide.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Order;
import com.norvivik.solvelia.guide.widget.DateTimeDialog;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;

import java.util.Date;

public class OrderActivity extends ContainerActivity<Fragment> implements DateTimeDialog.DateTimeCallback {

    /**
     * Has no ARG_ORDER extra, so this intent falls through to the order list.
     */
    public static Intent actionViewMyOrders(Context context) {
        return new Intent(context, OrderActivity.class)
                .setAction(Intent.ACTION_VIEW);
    }

    public static Intent actionView(Context context, Order order) {
        return new Intent(context, OrderActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra(OrderDetailFragment.ARG_ORDER, order);
    }

    /**
     * ACTION_INSERT alone selects the editor; the order and the delivery flag travel on the intent
     * under the keys order and home_delivery.
     */
    public static Intent actionAdd(Context context, Order order, boolean delivery) {
        return new Intent(context, OrderActivity.class)
                .setAction(Intent.ACTION_INSERT)
                .putExtra("order", order)
                .putExtra("home_delivery", delivery);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, toolbar);

        TextView titleView = ViewFinder.findView(this, R.id.app_toolbar_title);
        // Example: actionView(ctx, order) gives ACTION_VIEW plus ARG_ORDER, so the detail title is
        // set. actionViewMyOrders gives ACTION_VIEW without the extra and gets the my-orders
        // title.
        if (Intent.ACTION_INSERT.equals(getIntent().getAction())) {
            titleView.setText(R.string.dg_order_edit_title);
        }
        else if (Intent.ACTION_VIEW.equals(getIntent().getAction())
                && getIntent().hasExtra(OrderDetailFragment.ARG_ORDER)) {
            titleView.setText(R.string.dg_order_detail_title);
        }
        else {
            titleView.setText(R.string.dg_my_order_title);
        }
    }

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        // This layout supplies app_toolbar, app_toolbar_title and fragment_container, which
        // onCreate and fragmentContainerId look up.
        setContentView(R.layout.dg_activity_container_with_toolbar);
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected Fragment createContentFragment() {
        if (Intent.ACTION_INSERT.equals(getIntent().getAction())) {
            return new OrderEditFragment();
        }
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())
                && getIntent().hasExtra(OrderDetailFragment.ARG_ORDER)) {
            return new OrderDetailFragment();
        }
        return new OrderListFragment();
    }

    @Override
    public void onDateTimePicked(Date datetime) {
        // The cast expects the fragment in the container to be an OrderEditFragment, which
        // createContentFragment creates only for ACTION_INSERT intents.
        Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentContainerId());
        ((OrderEditFragment) fragment).updateUserReceiveTimeTextView(datetime);
    }
}
