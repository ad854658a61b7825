/*
 * Shows a grid of products for one advert subject, taking the whole Advert from the launching
 * intent. onCreate shows a loading dialog and starts loader 0, optionally adds a WebView header
 * for the advert's static HTML, and wires the adapter and the click handler. The loader fetches
 * SubjectItem entries with DgModel.listSpecialProducts. onLoadFinished dismisses the dialog, then
 * renders the items, prompts a login on an unauthorized ApiException, or offers a retry that
 * restarts loader 0. Tapping a cell opens ProductDetailActivity with the item converted by
 * asProduct.
 */
package com.norvivik.solvelia.guide.ui.special;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.webkit.NorvivikWebViewClient;
import com.norvivik.solvelia.common.webkit.WebViewSettings;
import com.norvivik.solvelia.common.widget.HeaderGridView;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.SubjectItem;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.product.ProductDetailActivity;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

import java.util.List;

public class ProductSpecialActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<SubjectItem>> {

    /**
     * The extra holds the whole serialized Advert under this key, which onCreate reads back with
     * getSerializableExtra.
     */
    private static final String EXTRA_ADVERT = "subjectTitle";

    public static Intent actionView(final Context context, final Advert advert) {
        return new Intent(context, ProductSpecialActivity.class)
                .putExtra(EXTRA_ADVERT, advert);
    }

    private Advert advert;
    private HeaderGridView gridView;
    private ProductSpecialAdapter productSpecialAdapter;
    private Dialog loadingDialog;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_product_special);
        // advert must be present: the header check, the loader and nothing else guard against
        // null.
        advert = (Advert) getIntent().getSerializableExtra(EXTRA_ADVERT);
        Toolbar appToolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        gridView = (HeaderGridView) ViewFinder.findView(this, R.id.grid_view);
        loadingDialog = CommonDialogs.createLoadingDialog(this);
        // The dialog is shown before the loader starts, and onLoadFinished dismisses it whichever
        // way the load ends.
        loadingDialog.show();
        NavHelper.setupToolbarNav(this, appToolbar);
        // Loader id 0 is the same id that showFailDialog restarts, and initLoader reattaches to an
        // existing loader after a configuration change.
        getSupportLoaderManager().initLoader(0, null, this);
        // A header is built only for non-blank staticHtml, and that value is loaded as a URL.
        if (!Texts.isTrimmedEmpty(advert.staticHtml)) {
            final LayoutInflater inflater = getLayoutInflater();
            final View headerView = inflater.inflate(R.layout.dg_item_special_webview, null);
            final WebView specialWeb = (WebView) headerView.findViewById(R.id.special_web);
            WebViewSettings.config(specialWeb.getSettings());
            specialWeb.setWebViewClient(new NorvivikWebViewClient());
            specialWeb.loadUrl(advert.staticHtml);
            // The header is added before the adapter and marked non-selectable.
            gridView.addHeaderView(headerView, null, false);
        }
        productSpecialAdapter = new ProductSpecialAdapter(this);
        gridView.setAdapter(productSpecialAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Reading through getItemAtPosition lets the grid map positions past the header;
                // the null check skips any position that has no SubjectItem behind it.
                final SubjectItem data = (SubjectItem) parent.getItemAtPosition(position);
                if (data != null) {
                    startActivity(ProductDetailActivity.actionView(ProductSpecialActivity.this, data.asProduct(), true));
                }
            }
        });
    }

    /**
     * A null list is ignored; otherwise the adapter's items are replaced and the grid redraws.
     */
    private void render(final List<SubjectItem> products) {
        if (products != null) {
            productSpecialAdapter.setItems(products);
            productSpecialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Loader<List<SubjectItem>> onCreateLoader(final int id, final Bundle args) {
        return new ThrowableLoader<List<SubjectItem>>(this, null) {
            @Override
            public List<SubjectItem> loadData() throws Exception {
                // Unlike the offer list, no type string is sent, and subjectId is passed without
                // unboxing.
                return DgModel.model().listSpecialProducts(advert.subjectId);
            }
        };
    }

    @Override
    public void onLoadFinished(final Loader<List<SubjectItem>> loader, final List<SubjectItem> products) {
        loadingDialog.dismiss();
        if (products == null) {
            // The cast holds because onCreateLoader always returns a ThrowableLoader; a null
            // result means the loader recorded an exception.
            final Exception error = ((ThrowableLoader<List<SubjectItem>>) loader).clearException();
            if (error instanceof ApiException && ((ApiException) error).isUnauthorizedError()) {
                // An unauthorized error leads to a login prompt that shows its cause's localized
                // message.
                Navigator.promptLogin(this, error.getCause().getLocalizedMessage());
            } else {
                // Any other failure goes to the retry dialog, with the text formatted by Toaster.
                showFailDialog(Toaster.formatError(error));
            }
        } else {
            render(products);
        }
    }

    @Override
    public void onLoaderReset(final Loader<List<SubjectItem>> loader) {
    }

    private void showFailDialog(final String message) {
        CommonDialogs.showLoadFailedDialog(ProductSpecialActivity.this, message, new CommonDialogs.OnLoadFailedDialogCallback() {
            @Override
            public void onResult(boolean reload) {
                if (reload) {
                    loadingDialog.show();
                    // Reruns the load under the same id, so the new result or failure arrives
                    // through onLoadFinished again.
                    getSupportLoaderManager().restartLoader(0, null, ProductSpecialActivity.this);
                } else {
                    // Declining the retry leaves the screen as the back key would.
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Cells use dg_item_special_product. Each new cell view gets one ViewHolder in
     * onPostCreateView, and onBindView reads it back from the tag.
     */
    private class ProductSpecialAdapter extends ArrayAdapter<SubjectItem> {

        public ProductSpecialAdapter(final Context context) {
            super(context, R.layout.dg_item_special_product);
        }

        @Override
        protected void onPostCreateView(final View itemView, final int position) {
            itemView.setTag(new ViewHolder(itemView));
        }

        @Override
        public void onBindView(final SubjectItem item, final int position, final View itemView, final boolean newView) {
            ViewHolder holder = (ViewHolder) itemView.getTag();
            // Recycled cells keep the last item's content, so the null branch below resets every
            // view instead of skipping the bind.
            if (item != null) {
                // 图标
                ImageUri.load(getContext(), item.icon)
                        .placeholder(R.drawable.dg_ic_placeholder_small)
                        .error(R.drawable.dg_ic_placeholder_small)
                        .resizeDimen(R.dimen.dg_special_product_icon_width, R.dimen.dg_special_product_icon_height)
                        .into(holder.icon);
                // 名称
                holder.name.setText(item.name);
                // 描述
                holder.description.setText(item.description);
                // 现价
                holder.currentPrice.setText(Units.wrapPriceYuan(item.price));
                // 原价
                holder.originalPrice.setText(Units.wrapPriceYuan(item.oldPrice));
                // only show discounting flag for voucher supported version
                final boolean showDiscounting = item.discounting && getResources().getBoolean(R.bool.app__config_voucher_supported);
                // The badge needs both flags: a discounting item hides it when the build's voucher
                // setting is false, and a non-discounting item always hides it.
                ViewUtils.setGone(holder.discountingBadge, !showDiscounting);
            } else {
                // Issues a load with no image but the same placeholder and size, so a recycled
                // icon does not keep the previous item's picture.
                ImageUri.load(getContext(), null)
                        .placeholder(R.drawable.dg_ic_placeholder_small)
                        .error(R.drawable.dg_ic_placeholder_small)
                        .resizeDimen(R.dimen.dg_special_product_icon_width, R.dimen.dg_special_product_icon_height)
                        .into(holder.icon);
                holder.name.setText(null);
                holder.description.setText(null);
                holder.currentPrice.setText(null);
                holder.originalPrice.setText(null);
                // Hidden outright, since there is no item whose discount state could be shown.
                ViewUtils.setGone(holder.discountingBadge, true);
            }
        }

        /**
         * Looks up every cell view once per cell, by id inside the view passed to the ViewFinder
         * constructor.
         */
        class ViewHolder extends ViewFinder {
            final ImageView  icon             = (ImageView) find(R.id.special_product_icon);
            final ImageView  discountingBadge = (ImageView) find(R.id.special_product_discounting_badge);
            final TextView   name             = (TextView) find(R.id.special_product_name);
            final TextView  description  = (TextView) find(R.id.special_product_description);
            final TextView   currentPrice     = (TextView) find(R.id.special_product_currentPrice);
            final TextView   originalPrice    = (TextView) find(R.id.special_product_originalPrice);

            public ViewHolder(View view) {
                super(view);
                // Done once here because each cell gets exactly one holder; prices in this grid
                // are struck through but, unlike the offer list, never hidden.
                originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

}
