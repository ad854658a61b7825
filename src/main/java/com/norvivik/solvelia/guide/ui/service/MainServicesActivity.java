/*
 * Hosts the services fragment under a toolbar with search and my-shop actions and a location
 * indicator. onCreateContentView builds the toolbar and indicator, and onCreate hands the
 * indicator to the fragment as its load listener. The indicator's refresh button calls back into
 * the fragment's reload, so loading state flows into the indicator and retries flow back. The
 * my-shop icon is chosen again on every resume from the model.
 */
package com.norvivik.solvelia.guide.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.widget.LocationIndicator;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;

public class MainServicesActivity extends ContainerActivity<MainServicesFragment>
        implements Toolbar.OnMenuItemClickListener {

    /**
     * Builds the plain intent used to open this screen; it carries no extras.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, MainServicesActivity.class);
    }

    Toolbar appToolbar;
    TextView title;
    LocationIndicator locationIndicator;

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        setContentView(R.layout.dg_activity_main_services);
        appToolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        title = (TextView) ViewFinder.findView(this, R.id.app_toolbar_title);
        locationIndicator = new LocationIndicator(findViewById(R.id.location_indicator));
        // Tapping refresh in the indicator reloads the hosted fragment's data set.
        locationIndicator.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentFragment.reload();
            }
        });

        NavHelper.setupToolbarNav(this, appToolbar);
        // Both menus inflate into the same toolbar menu, so action_my_shop and action_search sit
        // side by side and are later found by id.
        appToolbar.inflateMenu(R.menu.dg_my_shop);
        appToolbar.inflateMenu(R.menu.dg_search_icon);
        appToolbar.setOnMenuItemClickListener(this);
        title.setText(R.string.dg_service_shops);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentFragment.setLoadListener(locationIndicator);
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected MainServicesFragment createContentFragment() {
        return new MainServicesFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon is picked on each resume rather than once, so it matches whether the model has
        // a shop whenever the user returns to this screen.
        MenuItem myShop = appToolbar.getMenu().findItem(R.id.action_my_shop);
        if (DgModel.model().hasMyShop()) {
            myShop.setIcon(R.drawable.dg_ic_app_bar_my_shop_manage);
        } else {
            myShop.setIcon(R.drawable.dg_ic_app_bar_my_shop_add);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the search and my-shop ids; any other id is reported as unhandled.
        boolean handled = true;
        int id = item.getItemId();
        if (id == R.id.action_search) {
            startActivity(ServiceListActivity.actionSearch(this));
        } else if (id == R.id.action_my_shop) {
            Navigator.goToMyShop(this);
        } else {
            handled = false;
        }
        return handled;
    }
}
