/*
 * Shows the favorites screen: a radio-button tab strip picks which of three collection lists
 * (products, services, shops) sits in the single fragment container. onCreate builds the layout,
 * sets up toolbar navigation and the title, and registers the activity as the tab listener. Only
 * on a fresh start does it check the product tab, which fires onCheckedChanged and installs the
 * first list. Each later tab change swaps the container's fragment for the matching list type.
 */
package com.norvivik.solvelia.guide.ui.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

/**
 * 收藏夹
 */
public class CollectionsActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener {

    /**
     * Explicit intent for opening this screen; it carries no extras.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, CollectionsActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dg_activity_collections);

        Toolbar appToolbar = ViewFinder.findView(this, R.id.app_toolbar);
        TextView title = ViewFinder.findView(this, R.id.app_toolbar_title);
        RadioGroup tab = ViewFinder.findView(this, R.id.tab_collections);

        // 初始化应用导航
        NavHelper.setupToolbarNav(this, appToolbar);

        title.setText(R.string.dg_my_collections);

        // The listener is attached before the default tab is checked, so that programmatic check
        // already goes through onCheckedChanged and places the first fragment.
        tab.setOnCheckedChangeListener(this);
        // After recreation the fragment manager restores the previous list itself, so the default
        // tab is forced only when there is no saved state.
        if (savedInstanceState == null) {
            tab.check(R.id.product_collections);
        }
    }

    /**
     * Each branch first tests the type of the fragment already in the container, so picking the
     * list that is already shown returns early and keeps its loaded data. For example, with
     * ProductCollectionsFragment showing, checking the product tab again returns without a
     * transaction. An unknown id also returns.
     */
    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);

        if (checkedId == R.id.product_collections) {
            if (fragment instanceof ProductCollectionsFragment) return;
            fragment = new ProductCollectionsFragment();

        } else if (checkedId == R.id.service_collections) {
            if (fragment instanceof ServiceCollectionsFragment) return;
            fragment = new ServiceCollectionsFragment();

        } else if (checkedId == R.id.shop_collections) {
            if (fragment instanceof ShopCollectionsFragment) return;
            fragment = new ShopCollectionsFragment();

        } else {
            return;
        }

        // replace drops whichever fragment held the container, so only one collection list exists
        // at a time.
        fm.beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
