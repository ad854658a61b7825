/*
 * Hosts MyOrderListFragment as the bill list screen. The ContainerActivity callbacks supply the
 * content layout, the id of the fragment container inside it, and the fragment to place there.
 * After super.onCreate, onCreate looks up the toolbar and title in that layout, wires the toolbar
 * navigation and sets the title.
 */
package com.norvivik.solvelia.guide.ui.voucher.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;

public class OrderListActivity extends ContainerActivity<Fragment> {
    public static Intent actionView(Context context) {
        return new Intent(context, OrderListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar appToolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        TextView title = (TextView) ViewFinder.findView(this, R.id.app_toolbar_title);
        NavHelper.setupToolbarNav(this, appToolbar);
        // The title is fixed text here, not a string resource.
        title.setText("账单");
    }

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dg_ticket_activity_consumer_details);
    }

    @Override
    protected int fragmentContainerId() {
        // This id must exist in the layout set by onCreateContentView, since the content fragment
        // is placed into it.
        return R.id.fragment_container;
    }

    @Override
    protected Fragment createContentFragment() {
        return new MyOrderListFragment();
    }
}
