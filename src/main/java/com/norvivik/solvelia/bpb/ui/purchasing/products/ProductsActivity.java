/*
 * Hosts a drill-down over product categories in one fragment container. The base fragment is a
 * ProductsMainCategoryFragment. Its ClickCall pushes either a ProductsSubCategoryFragment, when
 * the picked category has subcategories, or a ProductsListFragment; the subcategory level's own
 * ClickCall can also push a product list. Each pushed level is added over the one beneath it and
 * put on the back stack, so back removes one level per press. The search view opens
 * ProductsSearchActivity. A flag read from the launching intent makes onBackPressed also open the
 * shop's own activity once nothing is left on the back stack.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.products;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.ProductsCategory;
import com.norvivik.solvelia.bpb.ui.purchasing.search.ProductsSearchActivity;
import com.norvivik.solvelia.bpb.widget.ProductsSearchView;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;

import java.util.List;

/**
 * 分类厂家
 */
public class ProductsActivity extends ContainerActivity<Fragment> {
    /**
     * Intent extra key for the pay-result flag. Only actionFromPayResult sets it, so intents built
     * by actionView leave isFromPayResult at its false default.
     */
    private static final String EXTRA_FROM_PAY_RESULT = "extra_from_pay_result";

    private ProductsSearchView productsSearchView;

    /**
     * Read from the intent each time the content view is created; only onBackPressed uses it.
     */
    private boolean isFromPayResult;

    public static Intent actionView(Context context) {
        return new Intent(context, ProductsActivity.class);
    }

    /**
     * 从支付成功或者支付失败进入
     */
    public static Intent actionFromPayResult(Context context) {
        return new Intent(context, ProductsActivity.class)
                .putExtra(EXTRA_FROM_PAY_RESULT, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        // The layout must be set before initView, or findView has no products_search_view to
        // return. initView must also run before initEvent, which dereferences productsSearchView.
        setContentView(R.layout.bpb_activity_products);
        initView();
        isFromPayResult = getIntent().getBooleanExtra(EXTRA_FROM_PAY_RESULT, false);
        initEvent();
    }

    private void initView() {
        productsSearchView = ViewFinder.findView(this, R.id.products_search_view);
    }

    private void initEvent() {
        productsSearchView.setSearchViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ProductsSearchActivity.actionView(ProductsActivity.this));
            }
        });
    }

    @Override
    protected Fragment createContentFragment() {
        // The callback captures this activity, and both branches route to the push methods below.
        return new ProductsMainCategoryFragment(new ProductsMainCategoryFragment.ClickCall() {
            @Override
            public void gotoSubcategoryFragment(List<ProductsCategory> subCategory) {
                cteateSubCategoryFragment(subCategory);
            }

            @Override
            public void gotoProductsListFragment(String categoryId) {
                cteateProductsListFragment(categoryId);
            }
        });
    }

    /**
     * Pushes the subcategory level. contentFragment is reassigned to the new fragment, so
     * afterwards it names the top level rather than the base one. The fragment is added, not used
     * as a replacement, so the level beneath stays attached under it.
     */
    public void cteateSubCategoryFragment(List<ProductsCategory> subCategory) {
        FragmentManager fm = getSupportFragmentManager();

        contentFragment = new ProductsSubCategoryFragment(subCategory, new ProductsSubCategoryFragment.ClickCall() {
            @Override
            public void gotoProductsListFragment(String categoryId) {
                cteateProductsListFragment(categoryId);
            }
        });
        // The fragment was just built and its constructor sets no arguments, so this normally
        // hands it the activity's intent extras, including the pay-result flag when present.
        if (contentFragment.getArguments() == null)
            contentFragment.setArguments(getIntent().getExtras());

        fm.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .add(fragmentContainerId(), contentFragment, "app:content_fragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Pushes a product list in CATEGORY_PRODUCTS mode for the given category id. It is reached
     * from both the main level and the subcategory level.
     */
    public void cteateProductsListFragment(String categoryId) {
        FragmentManager fm = getSupportFragmentManager();

        contentFragment = new ProductsListFragment(categoryId, ProductsListFragment.CATEGORY_PRODUCTS);
        if (contentFragment.getArguments() == null)
            contentFragment.setArguments(getIntent().getExtras());

        fm.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .add(fragmentContainerId(), contentFragment, "app:content_fragment")
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public void onBackPressed() {
        // The shop's own activity opens only when back leaves the first level, not when it only
        // pops a fragment level.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // super pops one stacked level when there is one, so the count has to be read before this
        // call. With one pushed level the count is 1 and no navigation follows; with 0, back is
        // leaving the main category.
        super.onBackPressed();
        if (isFromPayResult && backStackCount == 0) {
            Skeleton.component().shopNavigator().goToOwnActivity(this);
        }
    }
}
