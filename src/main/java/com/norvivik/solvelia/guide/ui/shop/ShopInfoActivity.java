/*
 * Shows one shop, first from the copy passed in the launching Intent and then from a fresh copy
 * fetched by the model. onCreate binds the views, renders the passed shop at once, shows a loading
 * dialog and starts loader 0, which fetches by the id of the current shop field. On success the
 * field is replaced and the screen rendered again. On failure a dialog offers a retry, which
 * restarts the same loader, or leaves the screen. Tapping the address row opens the address
 * through the navigator when one is present.
 */
package com.norvivik.solvelia.guide.ui.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.Shop;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

public class ShopInfoActivity extends BaseActivity
    implements LoaderManager.LoaderCallbacks<Shop>{

  /**
   * The shop goes in as a Serializable extra under EXTRA_SHOP, which onCreate reads back.
   */
  public static Intent actionView(Context context, Shop shop){
    return new Intent(context, ShopInfoActivity.class)
        .putExtra(EXTRA_SHOP, shop);
  }
  private static final String EXTRA_SHOP = "shop";
  private Dialog loadingDialog;
  private Shop shop;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dg_activity_shop_info);
    // Views must be bound before the toolbar setup and title below, which use these fields.
    initViews(new ViewFinder(this));
    NavHelper.setupToolbarNav(this,toolbar);
    title.setText(R.string.dg_shop_info);
    shop = (Shop) getIntent().getSerializableExtra(EXTRA_SHOP);
    // Rendering the passed copy fills the screen while the fresh one loads.
    render(shop);
    loadingDialog = CommonDialogs.createLoadingDialog(this);
    loadingDialog.show();
    getSupportLoaderManager().initLoader(0,null,this);
  }

  Toolbar toolbar;
  TextView title;
  TextView name;
  TextView tel;
  TextView address;
  TextView description;
  LinearLayout images;

  private void initViews(ViewFinder finder){
    toolbar = (Toolbar) finder.find(R.id.app_toolbar);
    title = (TextView) finder.find(R.id.app_toolbar_title);
    name = (TextView) finder.find(R.id.shop_name);
    tel = (TextView) finder.find(R.id.shop_tel);
    address = (TextView) finder.find(R.id.shop_address);
    description = (TextView) finder.find(R.id.shop_description);
    images = (LinearLayout) finder.find(R.id.shop_images);
    finder.onClick(R.id.shop_address_entry, new View.OnClickListener() {
      @Override public void onClick(View v) {
        ShopInfoActivity.this.onAddressClick();
      }
    });
  }

  /**
   * Can run twice, once for the passed shop and once for the loaded one, so the image container is
   * cleared first to keep images from stacking. Each image gets full width, 15dp side margins and
   * a 2dp top margin, and the side margin is also passed to the width-based image load. One
   * placeholder shows both while loading and on error. A null image list leaves the container
   * empty.
   */
  private void render(Shop shop) {
    name.setText(shop.name);
    // All phone numbers are joined with commas into one line.
    tel.setText(Texts.join(",", shop.tel, true, null));
    address.setText(shop.address);
    description.setText(shop.description);
    images.removeAllViews();
    if(shop.images != null){
      for (ImageUri uri : shop.images) {
        int padding = AppContext.dip2px(DgModel.app(), 15f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(padding, AppContext.dip2px(DgModel.app(),2f),padding,0);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        image.setLayoutParams(lp);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        images.addView(image);
        ImageUri.loadWithScreenWidth(this, uri, padding)
            .placeholder(R.drawable.dg_ic_placeholder_large)
            .error(R.drawable.dg_ic_placeholder_large)
            .into(image);
      }
    }
  }

  void onAddressClick() {
    // A null or empty address makes the tap do nothing.
    if(!TextUtils.isEmpty(shop.address)){
      Navigator.openAddress(this,shop.name,shop.address,shop.latitude,shop.longitude);
    }
  }

  @Override
  public Loader<Shop> onCreateLoader(int id, Bundle args) {
    return new ThrowableLoader<Shop>(this,null) {
      @Override
      public Shop loadData() throws Exception {
        // Reads shop.id when the load runs, so a retry after a successful load uses the id of the
        // refreshed shop.
        return DgModel.model().getShopInfo(shop.id);
      }
    };
  }

  @Override
  public void onLoadFinished(Loader<Shop> loader, Shop data) {
    loadingDialog.dismiss();
    // A null result means the load failed; the exception is taken from the loader and formatted
    // for the dialog.
    if(data == null){
      Exception exception = ((ThrowableLoader<?>) loader).clearException();
      showFailDialog(Toaster.formatError(exception));
    }else{
      // Storing the fresh shop means the address tap and later reloads use the new data.
      shop = data;
      render(data);
    }
  }

  @Override
  public void onLoaderReset(Loader<Shop> loader) {

  }

  private void showFailDialog(String message){
    CommonDialogs.showLoadFailedDialog(this,message,new CommonDialogs.OnLoadFailedDialogCallback() {
      @Override
      public void onResult(boolean isRetry) {
        // Retry shows the dialog again and restarts loader 0, so onCreateLoader builds a new load;
        // declining goes back.
        if(isRetry){
          loadingDialog.show();
          getSupportLoaderManager().restartLoader(0,null,ShopInfoActivity.this);
        }else{
          onBackPressed();
        }
      }
    });
  }


}
