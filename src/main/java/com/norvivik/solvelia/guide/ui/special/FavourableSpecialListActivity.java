/*
 * Shows a list of discounted offers for one advert subject, taking the whole Advert from the
 * launching intent. onCreate shows a loading dialog and starts loader 0. If the advert has static
 * HTML, it also adds a non-selectable WebView header, then wires the adapter and the click
 * handler. The loader fetches AdProduct items through DgModel, using the service or the product
 * special type string. onLoadFinished dismisses the dialog, then renders the items, prompts a
 * login on an unauthorized ApiException, or offers a retry that restarts the same loader. Tapping
 * a row turns its AdProduct into a CommunityService or a Product, matching the advert type, and
 * opens the detail screen.
 */
package com.norvivik.solvelia.guide.ui.special;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.webkit.NorvivikWebViewClient;
import com.norvivik.solvelia.common.webkit.WebViewSettings;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.api.AdProduct;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.Product;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.product.ProductDetailActivity;
import com.norvivik.solvelia.guide.ui.service.ServiceDetailActivity;
import com.welbefen.android.component.code.util.RoundImageUtil;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.squareup.picasso.Transformation;

import java.util.List;

public class FavourableSpecialListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<AdProduct>> {

    /**
     * The extra holds the whole serialized Advert, not a title string; onCreate reads it back with
     * getSerializableExtra.
     */
    private static final String EXTRA_ADVERT = "subjectTitle";

    /**
     * Builds the only kind of intent onCreate can handle, because onCreate dereferences the advert
     * extra without a null check.
     */
    public static Intent actionView(final Context context, final Advert advert) {
        return new Intent(context, FavourableSpecialListActivity.class)
                .putExtra(EXTRA_ADVERT, advert);
    }

    private Advert advert;
    private ListView listview;
    private ServiceSpecialAdapter serviceSpecialAdapter;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_service_special);
        // advert is required from here on: the toolbar, the header, the loader and the click
        // handler all read it.
        advert = (Advert) getIntent().getSerializableExtra(EXTRA_ADVERT);
        Toolbar appToolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        TextView toolbar_title = (TextView) ViewFinder.findView(this, R.id.app_toolbar_title);
        // Only SERVICE_SPECIAL gets the services title; every other adType, PRODUCT_SPECIAL
        // included, falls through to the products title, and the click handler and the loader
        // branch the same way.
        if (Advert.AdType.SERVICE_SPECIAL == advert.adType) {
            toolbar_title.setText("服务推荐");
        } else {
            toolbar_title.setText("商品推荐");
        }
        listview = (ListView) ViewFinder.findView(this, R.id.list_view);
        loadingDialog = CommonDialogs.createLoadingDialog(this);
        // The dialog is shown before the loader starts, and onLoadFinished dismisses it on both
        // success and failure.
        loadingDialog.show();
        NavHelper.setupToolbarNav(this, appToolbar);
        // Loader id 0 is the same id that showFailDialog restarts; after a configuration change,
        // initLoader reconnects to the existing loader and delivers its last result again.
        getSupportLoaderManager().initLoader(0, null, this);

        // A header is built only when staticHtml has non-blank content after trimming, and that
        // value is passed to loadUrl, so it is treated as a URL.
        if (!Texts.isTrimmedEmpty(advert.staticHtml)) {
            final LayoutInflater inflater = getLayoutInflater();
            final View headerView = inflater.inflate(R.layout.dg_item_special_webview, null);
            final WebView specialWeb = (WebView) headerView.findViewById(R.id.special_web);
            WebViewSettings.config(specialWeb.getSettings());
            specialWeb.setWebViewClient(new NorvivikWebViewClient());
            specialWeb.loadUrl(advert.staticHtml);
            // The header is added with isSelectable false and before setAdapter. Because it takes
            // position 0, the click handler reads rows through parent.getItemAtPosition, which
            // maps list positions past the header.
            listview.addHeaderView(headerView, null, false);
        }

        serviceSpecialAdapter = new ServiceSpecialAdapter(this);
        listview.setAdapter(serviceSpecialAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (Advert.AdType.SERVICE_SPECIAL == advert.adType) {
                    startActivity(ServiceDetailActivity.actionView(
                            FavourableSpecialListActivity.this, asService((AdProduct) parent.getItemAtPosition(position))));
                } else {
                    startActivity(ProductDetailActivity.actionView(
                            FavourableSpecialListActivity.this, asProduct((AdProduct) parent.getItemAtPosition(position)), true));
                }
            }
        });
    }

    /**
     * Copies the eight listing fields from the nested product into a fresh Product for
     * ProductDetailActivity; shop data is not carried over. adProduct and adProduct.product must
     * both be non-null, or the field reads throw NullPointerException.
     */
    public Product asProduct(AdProduct adProduct) {
        final Product product = new Product();
        product.id = adProduct.product.id;
        product.icon = adProduct.product.icon;
        product.name = adProduct.product.name;
        product.description = adProduct.product.description;
        product.discountingPrice = adProduct.product.discountingPrice;
        product.price = adProduct.product.price;
        product.oldPrice = adProduct.product.oldPrice;
        product.discounting = adProduct.product.discounting;
        return product;
    }

    /**
     * Same field-by-field copy as asProduct, but into a CommunityService for
     * ServiceDetailActivity.
     */
    public CommunityService asService(AdProduct adProduct) {
        final CommunityService service = new CommunityService();
        service.id = adProduct.product.id;
        service.icon = adProduct.product.icon;
        service.name = adProduct.product.name;
        service.description = adProduct.product.description;
        service.discountingPrice = adProduct.product.discountingPrice;
        service.price = adProduct.product.price;
        service.oldPrice = adProduct.product.oldPrice;
        service.discounting = adProduct.product.discounting;
        return service;
    }

    /**
     * A null list leaves the current items untouched; otherwise the adapter's items are replaced
     * and the list is told to redraw.
     */
    private void render(final List<AdProduct> communityServices) {
        if (communityServices != null) {
            serviceSpecialAdapter.setItems(communityServices);
            serviceSpecialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Loader<List<AdProduct>> onCreateLoader(final int id, final Bundle args) {
        // A null result marks a failed load. onLoadFinished then pulls the recorded exception back
        // out of this loader with clearException.
        return new ThrowableLoader<List<AdProduct>>(this, null) {
            @Override
            public List<AdProduct> loadData() throws Exception {
                // The two branches differ only in the type string sent; subjectId is unboxed with
                // intValue, so it must be non-null.
                if (Advert.AdType.SERVICE_SPECIAL == advert.adType) {
                    return DgModel.model().listSpecialListServices(
                            Advert.AdType.SERVICE_SPECIAL.toString(), advert.subjectId.intValue());
                } else  {
                    return DgModel.model().listSpecialListServices(
                            Advert.AdType.PRODUCT_SPECIAL.toString(), advert.subjectId.intValue());
                }
            }
        };
    }

    @Override
    public void onLoadFinished(final Loader<List<AdProduct>> loader, final List<AdProduct> communityServices) {
        // Dismissed before checking the outcome, so the spinner never outlives a load, successful
        // or not.
        loadingDialog.dismiss();
        if (communityServices == null) {
            // The cast is valid because onCreateLoader always returns a ThrowableLoader.
            final Exception error = ((ThrowableLoader<List<AdProduct>>) loader).clearException();
            if (error instanceof ApiException && ((ApiException) error).isUnauthorizedError()) {
                // An unauthorized API error leads to a login prompt whose message comes from the
                // error's cause, not from the error itself.
                Navigator.promptLogin(this, error.getCause().getLocalizedMessage());
            } else {
                showFailDialog(Toaster.formatError(error));
            }
        } else {
            render(communityServices);
        }
    }

    /**
     * Nothing is released here; the adapter keeps its last items.
     */
    @Override
    public void onLoaderReset(final Loader<List<AdProduct>> loader) {
    }

    /**
     * The failure dialog offers two outcomes: reload shows the spinner again and reruns the load,
     * while declining leaves the screen as if back were pressed.
     */
    private void showFailDialog(final String message) {
        CommonDialogs.showLoadFailedDialog(FavourableSpecialListActivity.this, message, new CommonDialogs.OnLoadFailedDialogCallback() {
            @Override
            public void onResult(boolean reload) {
                if (reload) {
                    loadingDialog.show();
                    // restartLoader discards the failed loader and runs a fresh load under the
                    // same id, so its result comes back through onLoadFinished.
                    getSupportLoaderManager().restartLoader(0, null, FavourableSpecialListActivity.this);
                } else {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Rows use dg_item_special_service_item. Each newly created row view gets one ViewHolder in
     * onPostCreateView, and onBindView reuses it through the view tag.
     */
    private class ServiceSpecialAdapter extends ArrayAdapter<AdProduct> {

        public ServiceSpecialAdapter(final Context context) {
            super(context, R.layout.dg_item_special_service_item);
        }

        @Override
        protected void onPostCreateView(final View itemView, final int position) {
            itemView.setTag(new ViewHolder(itemView));
        }

        @Override
        public void onBindView(final AdProduct item, final int position, final View itemView, final boolean newView) {
            ViewHolder holder = (ViewHolder) itemView.getTag();

            // 图标
            ImageUri.load(getContext(), item.product.icon)
                    .placeholder(R.drawable.dg_placeholder_ticket)
                    .error(R.drawable.dg_placeholder_ticket)
                    .resizeDimen(R.dimen.dg_special_service_icon_width, R.dimen.dg_special_service_icon_width)
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            // Crops to the shorter side; for example, a 120x90 source gives w = 90
                            // and a 90x90 rounded bitmap.
                            int w = Math.min(source.getWidth(), source.getHeight());
                            Bitmap bmp = RoundImageUtil.createRoundConerImage(source, w, w);
                            // Under Picasso's Transformation contract, the source must be recycled
                            // when a different bitmap is returned, but not when the same one comes
                            // back.
                            if (bmp != source) {
                                source.recycle();
                            }
                            return bmp;
                        }
                        @Override
                        public String key() {
                            // Picasso adds this key to its cache key, so every image run through
                            // this transform is cached under the same round variant.
                            return "round";
                        }
                    })
                    .into(holder.icon);
            // 名称
            holder.favourableName.setText(item.product.name);
            // 店铺名
            holder.shopName.setText(item.shop.name);
            // 距离
            holder.description.setText(Units.wrapDistanceForList(item.shop.distance));
            // 现价
            holder.currentPrice.setText(Units.wrapPriceYuan(item.product.price));
            // 原价
            holder.originalPrice.setText(Units.wrapPriceYuan(item.product.oldPrice));
            // Setting the strike-through on every bind is harmless, because OR-ing the same flag
            // again changes nothing.
            holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The original price shows only when it is higher: oldPrice 30 with price 25 is
            // visible, while 25 with 25 is hidden.
            if (item.product.oldPrice <= item.product.price) {
                holder.originalPrice.setVisibility(View.GONE);
            } else {
                holder.originalPrice.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The field initializers call find after the ViewFinder constructor has run with the row
         * view, so every lookup searches that row.
         */
        class ViewHolder extends ViewFinder {
            final ImageView  icon             = (ImageView) find(R.id.icon);
            final TextView   favourableName   = (TextView) find(R.id.favourable_name);
            final TextView   shopName       = (TextView) find(R.id.shop_name);
            final TextView   currentPrice     = (TextView) find(R.id.current_price);
            final TextView   originalPrice    = (TextView) find(R.id.original_price);
            final TextView  description  = (TextView) find(R.id.distance);

            public ViewHolder(View view) {
                super(view);
            }
        }
    }

}
