/*
 * Shows a special-services screen for one Advert passed in the starting Intent. When the advert's
 * staticHtml is not blank, it is loaded into a WebView that is added as a non-selectable list
 * header, and the advert's subjectId drives a background loader that fills the list with
 * SubjectItem rows. A loading dialog opens in onCreate and closes when the loader delivers. A null
 * result counts as a failure and either prompts login for an unauthorized ApiException or offers a
 * retry dialog that reopens the loading dialog and restarts loader 0. Tapping a row opens
 * ServiceDetailActivity for that item's service form.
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
import android.view.View;
import android.webkit.WebSettings;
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
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.SubjectItem;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.service.ServiceDetailActivity;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

import java.util.List;

/**
 * 功能：服务特色。
 */
public class ServiceSpecialActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<List<SubjectItem>> {

	/**
	 * Intent key under which actionView stores the Advert and onCreate reads it back; both sides
	 * must use this same constant.
	 */
	private static final String EXTRA_ADVERT = "subjectTitle";

	/**
	 * onCreate expects this extra to be present, since it reads advert.staticHtml and
	 * advert.subjectId without a null check.
	 */
	public static Intent actionView(Context context, Advert advert) {
		return new Intent(context, ServiceSpecialActivity.class)
				.putExtra(EXTRA_ADVERT, advert);
	}

	private ListView listview;
	private Dialog loadingDialog;
	private Advert advert;
	private ServiceSpecialAdapter serviceSpecialAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dg_activity_service_special);
		// Read before the loader starts, because loadData uses advert.subjectId.
		advert = (Advert) getIntent().getSerializableExtra(EXTRA_ADVERT);
		Toolbar toolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
		listview = (ListView) ViewFinder.findView(this, R.id.list_view);
		loadingDialog = CommonDialogs.createLoadingDialog(this);
		// Shown before the loader starts so it covers the whole fetch; onLoadFinished dismisses it
		// on success and on failure alike.
		loadingDialog.show();
		NavHelper.setupToolbarNav(this, toolbar);
		// Loader id 0 is the same id that showFailDialog passes to restartLoader on retry.
		getSupportLoaderManager().initLoader(0, null, this);

		// static HTML page shown as a list header
		if (!Texts.isTrimmedEmpty(advert.staticHtml)) {
			View highPart = getLayoutInflater().inflate(
					R.layout.dg_item_special_webview, null);
			WebView webView = (WebView) highPart.findViewById(R.id.special_web);
			WebSettings webSettings = webView.getSettings();
			WebViewSettings.config(webSettings);
			webView.setWebViewClient(new NorvivikWebViewClient());
			webView.loadUrl(advert.staticHtml);

			// Passing false for isSelectable keeps the header from acting as a clickable row, so
			// the item click listener only ever receives SubjectItem rows.
			listview.addHeaderView(highPart, null, false);
		}
		// The adapter is set only after the header is added, because older ListView versions
		// reject headers added after setAdapter.
		serviceSpecialAdapter = new ServiceSpecialAdapter(this);
		listview.setAdapter(serviceSpecialAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// parent.getItemAtPosition maps the position through the header, so the cast to
				// SubjectItem stays correct whether or not the WebView header is present.
				startActivity(ServiceDetailActivity
						.actionView(
								ServiceSpecialActivity.this,
								((SubjectItem) parent
										.getItemAtPosition(position))
										.asService()));
			}
		});
	}

	/**
	 * A null list leaves the current rows untouched; otherwise the adapter's items are replaced
	 * and the list is redrawn.
	 */
	private void render(List<SubjectItem> communityServices) {
		if (communityServices != null) {
			serviceSpecialAdapter.setItems(communityServices);
			serviceSpecialAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public Loader<List<SubjectItem>> onCreateLoader(int id, Bundle args) {
		return new ThrowableLoader<List<SubjectItem>>(this, null) {

			@Override
			public List<SubjectItem> loadData() throws Exception {
				return DgModel.model().listSpecialServices(advert.subjectId);
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<List<SubjectItem>> loader,
			List<SubjectItem> data) {
		loadingDialog.dismiss();
		// Null data marks a failed load; the exception is taken from the loader with
		// clearException before choosing how to report it.
		if (data == null) {
			Exception e = ((ThrowableLoader<List<SubjectItem>>) loader)
					.clearException();
			// Unauthorized API errors send the user to login with the cause's message; every other
			// error, including a null exception, goes to the retry dialog through
			// Toaster.formatError.
			if ((e instanceof ApiException)
					&& ((ApiException) e).isUnauthorizedError()) {
				Navigator.promptLogin(this, e.getCause().getLocalizedMessage());
			} else {
				showFailDialog(Toaster.formatError(e));
			}
		} else {
			render(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<SubjectItem>> loader) {

	}

	/**
	 * Retry reopens the loading dialog and restarts loader 0, so onLoadFinished runs again;
	 * declining behaves like pressing Back.
	 */
	private void showFailDialog(String message) {
		CommonDialogs.showLoadFailedDialog(this, message,
				new CommonDialogs.OnLoadFailedDialogCallback() {

					@Override
					public void onResult(boolean isRetry) {
						if (isRetry) {
							loadingDialog.show();
							getSupportLoaderManager().restartLoader(0, null,
									ServiceSpecialActivity.this);
						} else {
							onBackPressed();
						}
					}
				});
	}

	/**
	 * Row adapter for dg_item_special_service; a ViewHolder is attached as the view's tag once per
	 * created view and is read back on every bind.
	 */
	private class ServiceSpecialAdapter extends ArrayAdapter<SubjectItem> {

		public ServiceSpecialAdapter(Context context) {
			super(context, R.layout.dg_item_special_service);
		}

		@Override
		protected void onPostCreateView(View view, int position) {
			view.setTag(new ViewHolder(view));
		}

		@Override
		public void onBindView(SubjectItem item, int position, View view,
				boolean isNewlyCreated) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			ImageUri.load(getContext(), item.icon)
					.placeholder(R.drawable.dg_ic_placeholder_small)
					.error(R.drawable.dg_ic_placeholder_small)
					.resizeDimen(R.dimen.dg_special_service_icon_width,
							R.dimen.dg_special_service_icon_height)
					.into(viewHolder.icon);
			viewHolder.name.setText(item.name);
			viewHolder.description.setText(item.description);
			viewHolder.currentPrice.setText(Units
					.wrapPriceYuan(Double.valueOf(item.price)));
			viewHolder.originalPrice.setText(Units
					.wrapPriceYuan(Double.valueOf(item.oldPrice)));
			// The discount badge shows only when the item is discounting and the
			// app__config_voucher_supported flag is true; in every other case it is set gone.
			boolean isVoucher = item.discounting
					&& getResources().getBoolean(
							R.bool.app__config_voucher_supported);
			ViewUtils.setGone(viewHolder.discountingBadge, isVoucher ? false
					: true);
		}

		class ViewHolder extends ViewFinder {

			public ViewHolder(View view) {
				super(view);
				// Strike-through is OR-ed into the existing flags once, when the holder is
				// created, so other paint flags are kept and rebinding never repeats the work.
				originalPrice.setPaintFlags(originalPrice.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
			}

			final ImageView icon;
			final TextView name;
			final TextView currentPrice;
			final TextView originalPrice;
			final TextView description;
			final ImageView discountingBadge;

			{
				icon = (ImageView) find(R.id.special_service_icon);
				name = (TextView) find(R.id.special_service_name);
				currentPrice = (TextView) find(R.id.special_service_currentPrice);
				originalPrice = (TextView) find(R.id.special_service_originalPrice);
				description = (TextView) find(R.id.special_service_description);
				discountingBadge = (ImageView) find(R.id.special_service_discounting_badge);
			}
		}

	}
}
