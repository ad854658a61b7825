package com.norvivik.solvelia.shop.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.view.TitleView;

/**
 * 完善店铺资料: hosts an ImproveShopInfoView. A shop created with a recommender has to fill in
 * everything (see ImproveShopInfoView.checkData); when the screen is not cancelable, back does
 * nothing and the form has to be saved.
 */
public class ImproveShopInfoActivity extends BaseActivity {
    private static final String EXTRA_CANCELABLE = "cancelable";

    private ImproveShopInfoView improveShopInfoView;
    private boolean cancelable;
    private final ActivityRequestState requestState = new ActivityRequestState();

    public static Intent actionView(Context context, boolean cancelable) {
        return new Intent(context, ImproveShopInfoActivity.class)
                .putExtra(EXTRA_CANCELABLE, cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_improve_shop_info);
        cancelable = getIntent().getBooleanExtra(EXTRA_CANCELABLE, true);
        TitleView titleView = $(R.id.title_view);
        titleView.setLeftButtonVisibility(cancelable ? View.VISIBLE : View.GONE);
        improveShopInfoView = new ImproveShopInfoView(this);
        improveShopInfoView.setActivityRequestState(requestState);
        improveShopInfoView.setHasRecommendId(ShopPrefs.getInstance().hasRecommended());
        FrameLayout container = $(R.id.fragment_container);
        container.addView(improveShopInfoView);
    }

    @Override
    public void onBackPressed() {
        if (cancelable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        improveShopInfoView.onActivityResult(requestCode, resultCode, data, requestState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBundle("improve", improveShopInfoView.onSaveState());
        super.onSaveInstanceState(outState);
        requestState.onSave(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        improveShopInfoView.onRestoreState(savedInstanceState.getBundle("improve"));
        super.onRestoreInstanceState(savedInstanceState);
        requestState.onLoad(savedInstanceState);
    }
}
