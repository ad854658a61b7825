package com.norvivik.solvelia.shop.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.model.Category;

import java.util.ArrayList;

/**
 * 创建店铺: hosts a CreateShopView in create mode with the categories picked before.
 */
public class CreateShopActivity extends BaseActivity {
    private static final String EXTRA_IS_PRODUCT_CATEGORY = "extra_product_category";
    private static final String EXTRA_SHOP_CATEGORIES = "extra_shop_categories";

    private CreateShopView shopView;
    private final ActivityRequestState requestState = new ActivityRequestState();

    public static Intent actionCreateShop(Activity activity, boolean isProductCategory,
                                          ArrayList<Category> categories) {
        return new Intent(activity, CreateShopActivity.class)
                .putExtra(EXTRA_IS_PRODUCT_CATEGORY, isProductCategory)
                .putParcelableArrayListExtra(EXTRA_SHOP_CATEGORIES, categories);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_create_shop);
        shopView = new CreateShopView(this, true,
                getIntent().getBooleanExtra(EXTRA_IS_PRODUCT_CATEGORY, false));
        ArrayList<Category> categories = getIntent().getParcelableArrayListExtra(EXTRA_SHOP_CATEGORIES);
        shopView.setCategoryList(categories);
        shopView.setActivityRequestState(requestState);
        shopView.getInfo(savedInstanceState);
        FrameLayout container = $(R.id.fragment_container);
        container.addView(shopView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shopView.onActivityResult(requestCode, resultCode, data, requestState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBundle("shopView", shopView.onSaveState());
        super.onSaveInstanceState(outState);
        requestState.onSave(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        shopView.onRestoreState(savedInstanceState.getBundle("shopView"));
        super.onRestoreInstanceState(savedInstanceState);
        requestState.onLoad(savedInstanceState);
    }
}
