/*
 * Hosts two switchable panels, a CreateShopView and an ImproveShopInfoView, in one container, with
 * two tab buttons choosing which one is attached. The static factory methods build launch intents
 * carrying flags and a progress string. onCreate reads these flags, and initView builds both
 * panels up front so that they share one ActivityRequestState. Activity results go to whichever
 * panel's tab is selected. Saving and restoring gives each panel its own bundle and records the
 * tab selection, so a recreated activity reopens the tab the user was on.
 */
package com.norvivik.solvelia.shop.activity.shop;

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

import java.util.ArrayList;
import java.util.List;

public class RegisterShopActivity extends BaseActivity implements View.OnClickListener {

  public static final String EXTRA_ACTION_IMPROVE_VIEW = "action_improve";
  private static final String EXTRA_AUTHENTICATION = "authentication";
  private static final String EXTRA_CREATE_SHOP = "createShop";
  private static final String EXTRA_AUTHENTICATION_FROM_AD = "extra_authentication_from_ad";
  private static final String EXTRA_AD_INFO = "adsInfo";
  private static final String EXTRA_SHOP_CATEGORIES = "extra_shop_categories";
  private static final String EXTRA_IS_PRODUCT_CATEGORY = "extra_product_category";
  private static final String EXTAR_INFO_PERCENT = "info_percent";
  private Button merchantViewBtn;
  private Button improveShopInfoViewBtn;
  private ImproveShopInfoView improveShopInfoView;
  private CreateShopView shopView;
  /**
   * Static, so it holds the value from the most recent actionFromOwnActivity or
   * actionImproveInfoView call for every instance. initView passes the EXTAR_INFO_PERCENT extra
   * to the shop view instead of this field.
   */
  private static String infoPercent;//完成百分比
  private LinearLayout fragmentContainer;
  private boolean isCreateShop;
  private final ActivityRequestState requestState = new ActivityRequestState();

  /**
   * The authentication value comes from ShopPrefs at the moment the intent is built, not when the
   * activity starts.
   */
  public static Intent actionFromAd(Context context, AdsInfo info) {
    boolean authenticationSuccessful = ShopPrefs.getInstance().getShopInfoCompleted();
    return new Intent(context, RegisterShopActivity.class)
            .putExtra(EXTRA_AUTHENTICATION, authenticationSuccessful)
            .putExtra(EXTRA_AUTHENTICATION_FROM_AD, true)
            .putExtra(EXTRA_AD_INFO, info);
  }

  /**
   * The progress string goes into the static field and into the EXTAR_INFO_PERCENT extra.
   * EXTRA_CREATE_SHOP is false, so onBackPressed also calls finish().
   */
  public static Intent actionFromOwnActivity(Context context, boolean isProductCategory, String prograessValue) {
    infoPercent = prograessValue;
      return new Intent(context, RegisterShopActivity.class)
              .putExtra(EXTRA_CREATE_SHOP, false)
              .putExtra(EXTRA_IS_PRODUCT_CATEGORY, isProductCategory)
              .putExtra(EXTAR_INFO_PERCENT, prograessValue);
  }

  /**
   * Turns the categories into their ids. For example, categories with ids 3 and 7 give [3, 7]. A
   * null or empty list still puts an empty id list in the extra. The cast at the
   * putIntegerArrayListExtra call holds because target is created as an ArrayList.
   */
  public static Intent actionCreateShop(Context context, boolean isProductCategory, List<Category> categories) {
    List<Integer> target = new ArrayList<>();
    if (categories != null && !categories.isEmpty()) {
      for (Category category : categories) {
        target.add(category.getId());
      }
    }
    return new Intent(context, RegisterShopActivity.class)
            .putExtra(EXTRA_CREATE_SHOP, true)
            .putIntegerArrayListExtra(EXTRA_SHOP_CATEGORIES, (ArrayList<Integer>) target)
            .putExtra(EXTRA_IS_PRODUCT_CATEGORY, isProductCategory);
  }

  /**
   * EXTRA_CREATE_SHOP is not set here, so isCreateShop reads its default of false.
   */
  public static Intent actionImproveInfoView(Context context, boolean improveShopInfoView, String prograessValue) {
    infoPercent = prograessValue;
    return new Intent(context, RegisterShopActivity.class)
            .putExtra(EXTRA_ACTION_IMPROVE_VIEW, improveShopInfoView)
            .putExtra(EXTAR_INFO_PERCENT, prograessValue);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shk_activity_merchant_account_view);

    Intent intent = getIntent();
    // The improve panel opens if the launch intent asks for it or if the saved state recorded its
    // tab as selected (the key written in onSaveInstanceState).
    boolean improveShopInfoView = intent.getBooleanExtra(EXTRA_ACTION_IMPROVE_VIEW, false) ||
            (savedInstanceState != null && savedInstanceState.getBoolean("improveViewBtnSelected"));
    isCreateShop = intent.getBooleanExtra(EXTRA_CREATE_SHOP, false);
    initView(savedInstanceState, improveShopInfoView);
  }

  private void initView(Bundle bundle, boolean improveShopInfoView) {
    ImageView Back = $(R.id.back_img);
    merchantViewBtn = $(R.id.merchant_view_btn);
    // The merchant tab starts selected. In the improve branch below, setImproveViewSeleted
    // reverses this.
    merchantViewBtn.setSelected(true);
    improveShopInfoViewBtn = $(R.id.account_view_btn);
    fragmentContainer = $(R.id.fragment_container);

    ////初始化该两个view
    this.improveShopInfoView = new ImproveShopInfoView(this);
    // Both panels get the same requestState instance, which is saved and loaded along with the
    // activity state.
    this.improveShopInfoView.setActivityRequestState(requestState);
    // Only intents from actionCreateShop carry this id list; other launch paths pass null.
    this.improveShopInfoView.setShopCategories(getIntent().getIntegerArrayListExtra(EXTRA_SHOP_CATEGORIES));
    shopView = new CreateShopView(this, false, getIntent().getBooleanExtra(EXTRA_IS_PRODUCT_CATEGORY, false));
    shopView.setActivityRequestState(requestState);
    shopView.getInfo(bundle);
    shopView.setProgress(getIntent().getStringExtra(EXTAR_INFO_PERCENT));
    // Only one panel is attached at a time. Here the container is still empty, so shopView can be
    // added directly.
    if (improveShopInfoView) {
      improveShopInfoViewBtn.setSelected(true);
      setImproveViewSeleted();
    }else {
      fragmentContainer.addView(shopView);
    }
    Back.setOnClickListener(this);
    merchantViewBtn.setOnClickListener(this);
    improveShopInfoViewBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the view id: the back image calls onBackPressed, and each tab button swaps in
    // its panel.
    int id = v.getId();
    if (id == R.id.back_img) {
      onBackPressed();
    } else if (id == R.id.merchant_view_btn) {
      setShopViewSeleted();
    } else if (id == R.id.account_view_btn) {
      setImproveViewSeleted();
    }
  }

  public void showAuthorInfoDialog() {
    CommonDialogs.simpleDialogBuilder(this)
            .setTitle(getString(R.string.shk_dialog_title))
            .setMessage(getString(R.string.shk_dialog_author_message))
            .setPositiveButton(getString(R.string.shk_dialog_confirm), null)
            .show();
  }

  public void onShopInfoLoadComplete(boolean authenticationSuccessful) {

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // For the create-shop flow only the default back behaviour runs. Every other launch path also
    // calls finish().
    if (!isCreateShop) {
      finish();
    }
  }

  public void setShopViewSeleted() {
    // Emptying the container first keeps exactly one panel in it. The tab selection state set
    // below is what onActivityResult and onSaveInstanceState read to tell which panel is active.
    fragmentContainer.removeAllViews();
    fragmentContainer.addView(shopView);
    merchantViewBtn.setSelected(true);
    improveShopInfoViewBtn.setSelected(false);
  }

  public void setImproveViewSeleted() {
    fragmentContainer.removeAllViews();
    fragmentContainer.addView(improveShopInfoView);
    merchantViewBtn.setSelected(false);
    improveShopInfoViewBtn.setSelected(true);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Chooses the target panel by the improve tab's selection state and passes the shared
    // requestState along.
    if (improveShopInfoViewBtn.isSelected()) {
      improveShopInfoView.onActivityResult(requestCode, resultCode, data, requestState);
    } else {
      shopView.onActivityResult(requestCode, resultCode, data, requestState);
    }
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    // Each panel's state is stored under its own key ("shopView", "improve"), and
    // onRestoreInstanceState reads those keys back. The panel bundles and flags go in before
    // super, and requestState is saved after it.
    Bundle shop = shopView.onSaveState();
    outState.putBundle("shopView", shop);
    Bundle improveViewState = improveShopInfoView.onSaveState();
    outState.putBundle("improve", improveViewState);
    outState.putBoolean(EXTRA_CREATE_SHOP, isCreateShop);
    outState.putBoolean("improveViewBtnSelected", improveShopInfoViewBtn.isSelected());
    super.onSaveInstanceState(outState);
    requestState.onSave(outState);
  }

  @Override
  protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
    // This runs after onCreate, so both panels already exist when their bundles are handed back.
    shopView.onRestoreState(savedInstanceState.getBundle("shopView"));
    improveShopInfoView.onRestoreState(savedInstanceState.getBundle("improve"));
    super.onRestoreInstanceState(savedInstanceState);
    requestState.onLoad(savedInstanceState);
  }
}
