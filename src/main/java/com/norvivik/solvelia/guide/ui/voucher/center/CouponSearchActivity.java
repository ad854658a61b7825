/*
 * Hosts a ShopVoucherListFragment in search mode under a toolbar titled with a fixed
 * search-results label. actionSearchView stores a keyword, which createContentFragment forwards in
 * the fragment's arguments together with is_search set to true. actionView starts the same screen
 * without a keyword, so the fragment then receives a null search_key_word.
 */
package com.norvivik.solvelia.guide.ui.voucher.center;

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

public class CouponSearchActivity extends ContainerActivity<Fragment> {

    private static final String EXTRA_KEYWORD = "keyWord";

    public static Intent actionView(Context context){
        return new Intent(context, CouponSearchActivity.class);
    }

    public static Intent actionSearchView(Context context,String keyword){
        return new Intent(context, CouponSearchActivity.class).putExtra(EXTRA_KEYWORD,keyword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the layout set in onCreateContentView containing both app_toolbar and
        // app_toolbar_title.
        Toolbar toolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, toolbar);
        TextView titleView = (TextView) ViewFinder.findView(this, R.id.app_toolbar_title);
        titleView.setText("搜索结果");
    }

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        setContentView(R.layout.dg_activity_container_with_toolbar);
    }

    @Override
    protected int fragmentContainerId() {
        // Id of the view, inside the layout set in onCreateContentView, that receives the content
        // fragment.
        return R.id.fragment_container;
    }

    @Override
    protected Fragment createContentFragment() {
        Fragment fragment = new ShopVoucherListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_search", true);
        // getStringExtra yields null when the screen was started through actionView.
        bundle.putString("search_key_word", getIntent().getStringExtra(EXTRA_KEYWORD));
        fragment.setArguments(bundle);
        return fragment;
    }
}
