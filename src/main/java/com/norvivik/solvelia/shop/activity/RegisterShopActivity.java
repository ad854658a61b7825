/*
 * Shows one of two forms in a single container: a shop-info form (CreateShopView) or an
 * authentication form (AuthenticationView). It switches between them by swapping the container's
 * only child and toggling the selected state of the two tab buttons. The static factories build
 * intents whose extras set the starting tab, the create-shop flag, the product-category flag, ad
 * info and preselected category ids. The account button's selected state is the one record of the
 * visible tab: it routes activity results and is saved for recreation. Both views share one
 * ActivityRequestState, which is saved and reloaded with the instance state.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.AdsInfo;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.view.AuthenticationView;
import com.norvivik.solvelia.shop.view.CreateShopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册商铺activity
 */

public class RegisterShopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Given to both views and also to shopView's result handling; it is written into and read back
     * from the instance-state bundle.
     */
    private final ActivityRequestState requestState = new ActivityRequestState();
    private static final String EXTRA_AUTHENTICATION_FROM_AD = "extra_authentication_from_ad";
    private static final String EXTRA_AUTHENTICATION = "authentication";
    private static final String EXTRA_IS_PRODUCT_CATEGORY = "extra_product_category";
    private static final String EXTRA_AD_INFO = "adsInfo";
    private static final String EXTRA_SHOP_CATEGORIES = "extra_shop_categories";
    private static final String EXTRA_CREATE_SHOP = "createShop";
    private Button accountViewBtn;
    private Button merchantViewBtn;
    private LinearLayout fragmentContainer;
    private AuthenticationView authenticationView;
    private AdsInfo adsInfo;
    private boolean isActionFromAd = false;
    private CreateShopView shopView;
    private boolean isCreateShop;

    /**
     * 当点击广告新建商铺时
     */
    public static Intent actionFromAd(Context context, AdsInfo adsInfo) {
        // The authentication extra comes from stored prefs, so an ad launch opens on the
        // authentication tab only when stored shop info is already marked complete.
        boolean isComplete = ShopPrefs.getInstance().getShopInfoCompleted();
        return new Intent(context, RegisterShopActivity.class)
                .putExtra(EXTRA_AUTHENTICATION, isComplete)
                .putExtra(EXTRA_AUTHENTICATION_FROM_AD, true)
                .putExtra(EXTRA_AD_INFO, adsInfo);
    }

    /**
     * No authentication extra is set, so this launch opens on the shop tab; the false create flag
     * makes back navigation open OwnActivity.
     */
    public static Intent actionFromOwnActivity(Context context, boolean isProductCategory) {
        return new Intent(context, RegisterShopActivity.class)
                .putExtra(EXTRA_CREATE_SHOP, false)
                .putExtra(EXTRA_IS_PRODUCT_CATEGORY, isProductCategory);
    }

    public static Intent actionCreateShop(Context context, boolean isProductCategory, List<Category> selectedCategories) {
        // A null or empty selection still yields an empty list extra, never a missing one;
        // categories with ids 3 and 7 become [3, 7].
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (null != selectedCategories && !selectedCategories.isEmpty()) {
            for (Category category : selectedCategories) {
                list.add(Integer.valueOf(category.getId()));
            }
        }
        return new Intent(context, RegisterShopActivity.class)
                .putExtra(EXTRA_CREATE_SHOP, true)
                .putIntegerArrayListExtra(EXTRA_SHOP_CATEGORIES, list)
                .putExtra(EXTRA_IS_PRODUCT_CATEGORY, isProductCategory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_merchant_account_view);
        Intent intent = getIntent();
        // After recreation the saved tab selection decides, whichever tab the intent asked for.
        boolean auth = null != savedInstanceState
                ? savedInstanceState.getBoolean("accountViewBtnSelected")
                : intent.getBooleanExtra(EXTRA_AUTHENTICATION, false);
        // Null when not launched from an ad, which sends back navigation to the create-flag branch
        // instead.
        adsInfo = (AdsInfo) getIntent().getSerializableExtra(EXTRA_AD_INFO);
        isActionFromAd = getIntent().getBooleanExtra(EXTRA_AUTHENTICATION_FROM_AD, false);
        isCreateShop = intent.getBooleanExtra(EXTRA_CREATE_SHOP, false);
        // Runs last because initView hands the ad info and create flag just read to the views it
        // builds.
        initView(savedInstanceState, auth);
    }

    private void initView(Bundle savedInstanceState, boolean auth) {
        ImageView leftImg = $(R.id.back_img);
        merchantViewBtn = $(R.id.merchant_view_btn);
        // Selected by default; the auth branch below clears it through setAuthViewSeleted.
        merchantViewBtn.setSelected(true);
        accountViewBtn = $(R.id.account_view_btn);
        fragmentContainer = $(R.id.fragment_container);
        authenticationView = new AuthenticationView(this);
        authenticationView.setActivityRequestState(requestState);
        authenticationView.setAdsInfo(adsInfo);
        shopView = new CreateShopView(this, isCreateShop, getIntent().getBooleanExtra(EXTRA_IS_PRODUCT_CATEGORY, false));
        shopView.setActivityRequestState(requestState);
        shopView.setShopCategories(getIntent().getIntegerArrayListExtra(EXTRA_SHOP_CATEGORIES));
        // Both views load from the saved bundle, null on first launch, before either is attached.
        authenticationView.getAuthInfo(savedInstanceState);
        shopView.getInfo(savedInstanceState);
        // Without auth only the shop view is added and the merchant button stays selected.
        if(auth) {
            accountViewBtn.setSelected(true);
            setAuthViewSeleted();
        }else{
            fragmentContainer.addView(shopView);
        }
        leftImg.setOnClickListener(this);
        merchantViewBtn.setOnClickListener(this);
        accountViewBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int actionId = view.getId();
        if (actionId == R.id.back_img) {
            onBackPressed();
        } else if (actionId == R.id.merchant_view_btn) {
            setShopViewSeleted();
        } else if (actionId == R.id.account_view_btn) {
            // A tap on the tab already showing does nothing; otherwise the switch is allowed only
            // when the shop view reports complete info, and the dialog is shown instead.
            if(!accountViewBtn.isSelected()) {
                if(shopView.isShopInfoComplete()) {
                    setAuthViewSeleted();
                }else{
                    showAuthorInfoDialog();
                }
            }
        }
    }

    public void showAuthorInfoDialog() {
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.shk_dialog_title))
                .setMessage(getString(R.string.shk_dialog_author_message))
                .setPositiveButton(getString(R.string.shk_dialog_confirm), null)
                .show();
    }

    @Override
    public void onBackPressed(){
        // Default back handling runs first; then goods or service ads open their control screen,
        // other ad types open nothing, and with no ad OwnActivity opens unless a shop is being
        // created.
        super.onBackPressed();
        if(null != adsInfo){
            if("goodsAd".equals(adsInfo.getAdType())){
                startActivity(MerchControlActivity.actionFromAuthenticationView(this));
            }else if("serviceAd".equals(adsInfo.getAdType())){
                startActivity(ServiceControlActivity.actionFromAuthenticationView(this));
            }
        } else if(!isCreateShop){
            startActivity(OwnActivity.actionView(this));
        }
    }

    public void setShopViewSeleted(){
        // The views live in fields and are only detached, so data entered in one tab remains when
        // returning to it.
        fragmentContainer.removeAllViews();
        fragmentContainer.addView(shopView);
        merchantViewBtn.setSelected(true);
        accountViewBtn.setSelected(false);
    }

    public void setAuthViewSeleted(){
        fragmentContainer.removeAllViews();
        fragmentContainer.addView(authenticationView);
        merchantViewBtn.setSelected(false);
        accountViewBtn.setSelected(true);
    }

    /**
     * 当商铺信息加载完成后调用
     */
    public void onShopInfoLoadComplete(boolean isComplete){
        // Only ad launches react: complete info moves straight to the authentication tab,
        // incomplete info shows the prompt dialog.
        if(isActionFromAd){
            if(isComplete) {
                setAuthViewSeleted();
            }else{
                showAuthorInfoDialog();
            }
        }
    }

    /**
     * 将结果交给当前显示的视图处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever tab is selected, so a result arriving after a tab switch reaches
        // the newly shown view.
        if (accountViewBtn.isSelected()) {
            authenticationView.onActivityResult(requestCode, resultCode, data);
        } else {
            shopView.onActivityResult(requestCode, resultCode, data, requestState);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Each view's state goes into its own nested bundle, and "accountViewBtnSelected" is the
        // key onCreate reads to choose the starting tab after recreation.
        Bundle shopViewState = shopView.onSaveState();
        outState.putBundle("shopView" , shopViewState);
        Bundle authViewState = authenticationView.onSaveState();
        outState.putBundle("auth" , authViewState);
        outState.putBoolean("createShop", isCreateShop);
        outState.putBoolean("accountViewBtnSelected", accountViewBtn.isSelected());
        super.onSaveInstanceState(outState);
        requestState.onSave(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // The framework calls this after onCreate, so both views already exist when their nested
        // bundles are applied.
        shopView.onRestoreState(savedInstanceState.getBundle("shopView"));
        authenticationView.onRestoreState(savedInstanceState.getBundle("auth"));
        super.onRestoreInstanceState(savedInstanceState);
        requestState.onLoad(savedInstanceState);
    }
}
