/*
 * Shows one direct-selling product and its shop, loaded by the discount id passed in the launching
 * Intent. onCreate reads the id, binds the views, registers on the UI bus and starts loader 0
 * behind a loading dialog. onLoadFinished then either stores and renders the product, shop and
 * first comment, or shows a failure dialog that can restart the loader. Until a load succeeds,
 * shop stays null, and the click handlers and menu actions that check it do nothing or show a
 * toast. While registered, comment-change events for the loaded shop update its stored comment
 * count and the comment preview.
 */
package com.norvivik.solvelia.guide.ui.selling;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.event.CommentChangedEvent;
import com.norvivik.solvelia.guide.model.Comment;
import com.norvivik.solvelia.guide.model.DirectSellingBean;
import com.norvivik.solvelia.guide.model.DirectSellingProduct;
import com.norvivik.solvelia.guide.model.DirectSellingShop;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.appeal.LodgeComplaintActivity;
import com.norvivik.solvelia.guide.ui.comment.CommentActivity;
import com.norvivik.solvelia.guide.ui.misc.ToolbarPopupWindow;
import com.norvivik.solvelia.guide.ui.shop.ShopDetailActivity;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.CommentPreviewView;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.squareup.otto.Subscribe;

public class DirectSellingProductDetailActivity extends BaseActivity implements ToolbarPopupWindow.OnMenuItemClickListener, LoaderManager.LoaderCallbacks<DirectSellingBean> {

	/**
	 * Read once in onCreate and used by the loader's loadData on every load, including restarts
	 * from the failure dialog.
	 */
	private String discountId;
	public static final String DISCOUNT_ID = "discountId";
	protected Toolbar appToolbar;
	protected ImageView productPreview;
	protected TextView title, productName, productPrice, productNewPrice, 
	productOldPrice, readCount, shopName, shopDistance, shopAddress, productInfoWord;
	protected LinearLayout productImages;

	/**
	 * product and shop are null until the first successful load, then assigned together, so a
	 * non-null shop implies a non-null product.
	 */
	private DirectSellingProduct product;
	private DirectSellingShop shop;
	private CommentPreviewView commentPreviewView;
	private Dialog loadingDialog;
	private ToolbarPopupWindow popWindow;

	/**
	 * onCreate reads the id back under DISCOUNT_ID; a missing extra leaves discountId null and the
	 * loader still runs with it.
	 */
	public static Intent actionView(Context context, String discountId) {
		return new Intent(context, DirectSellingProductDetailActivity.class).putExtra(DISCOUNT_ID, discountId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dg_activity_direct_selling_product_detail);
		discountId = getIntent().getStringExtra(DISCOUNT_ID);
		initViews(new ViewFinder(this));
		// Paired with the unregister in onDestroy, so bus events stop reaching this activity once
		// it is destroyed.
		DgModel.uiBus().register(this);
		getSupportLoaderManager().initLoader(0, null, this);
		// The dialog is dismissed in onLoadFinished on both the success and the failure path.
		loadingDialog = CommonDialogs.createLoadingDialog(this);
		loadingDialog.show();

		NavHelper.setupToolbarNav(this, appToolbar);
		title.setText(R.string.dg_product_detail);
	}

	@Override
	protected void onDestroy() {
		DgModel.uiBus().unregister(this);
		super.onDestroy();
	}

	private void initViews(ViewFinder finder) {
		appToolbar = (Toolbar) finder.find(R.id.app_toolbar);
		title = (TextView) finder.find(R.id.app_toolbar_title);
		productPreview = (ImageView) finder.find(R.id.product_preview);
		productName = (TextView) finder.find(R.id.product_name);
		productPrice = (TextView) finder.find(R.id.product_price);
		productNewPrice = (TextView) finder.find(R.id.product_new_price);
		productOldPrice = (TextView) finder.find(R.id.product_old_price);
		readCount = (TextView) finder.find(R.id.read_count);
		shopName = (TextView) finder.find(R.id.product_shop_name);
		shopDistance = (TextView) finder.find(R.id.product_shop_distance);
		shopAddress = (TextView) finder.find(R.id.product_shop_address);
		productInfoWord = (TextView) finder.find(R.id.product_info_word);
		productImages = (LinearLayout) finder.find(R.id.product_images);
		commentPreviewView = (CommentPreviewView) finder.find(R.id.comment_layout);

		finder.onClick(R.id.product_shop_tel, new View.OnClickListener() {
			@Override public void onClick(View v) {
				onTelClick();
			}
		});
		finder.onClick(R.id.product_shop_row, new View.OnClickListener() {
			@Override public void onClick(View v) {
				onShopEntryClick();
			}
		});
		finder.onClick(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onAddressClick();
			}
		}, R.id.product_shop_address_ic, R.id.product_shop_address);
		finder.onClick(R.id.app_toolbar_more, new View.OnClickListener() {
			@Override public void onClick(View v) {
				onMoreMenuClicked(v);
			}
		});

		// Opens the comment list only once a load has supplied the shop whose id it needs; before
		// that, taps are ignored.
		commentPreviewView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (shop != null) {
					startActivity(CommentActivity.actionView(DirectSellingProductDetailActivity.this, shop.shopId));
				}
			}
		});
	}

	private void renderProduct(DirectSellingProduct product) {
		ImageUri.load(this, product.logoPath).centerCrop()
		.resizeDimen(R.dimen.dg_placeholder_width, R.dimen.dg_placeholder_height)
		.placeholder(R.drawable.dg_ic_placeholder_large).error(R.drawable.dg_ic_placeholder_large)
		.into(productPreview);
		
		// The strike-through flag is OR'ed into the existing flags, so other paint flags are kept.
		productOldPrice.setPaintFlags(productOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// A discount is shown only when discountPrice is non-zero and differs from marketPrice.
		// For example, discount 80.0 and market 100.0 show 80 as the new price with 100 struck
		// through. A discount of 0.0 or 100.0 shows 100 alone and hides the old-price view.
		if (product.discountPrice != 0.00d && product.discountPrice != product.marketPrice) {
			productPrice.setText("优惠价");
			productNewPrice.setText(formatPrice(product.discountPrice));
			productOldPrice.setVisibility(View.VISIBLE);
			productOldPrice.setText(Units.wrapPriceYuan(Double.valueOf(product.marketPrice)));
		} else {
			productPrice.setText("市场价");
			productNewPrice.setText(formatPrice(product.marketPrice));
			productOldPrice.setVisibility(View.GONE);
		}

		productName.setText(product.name);
		readCount.setText(formatReadCount(product.views));
		// A null description leaves whatever text the view already holds.
		if (product.description != null){
			productInfoWord.setText(product.description);
		}

		// Cleared first so that a reload after a failure or restart does not append a second set
		// of images.
		productImages.removeAllViews();
		if (product.images != null) {
			int padding = AppContext.dip2px(DgModel.app(), 15);
			// the first image is shown as the preview, the rest are listed below
			for(int i=1; i<product.images.size(); i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each image gets 15dp side margins and a 2dp top margin; the same 15dp value is
				// passed to loadWithScreenWidth.
				lp.setMargins(padding, AppContext.dip2px(DgModel.app(), 2), padding, 0);
				ImageView image = new ImageView(this);
				image.setAdjustViewBounds(true);
				image.setLayoutParams(lp);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				productImages.addView(image);
				ImageUri.loadWithScreenWidth(this, product.images.get(i), padding)
				.placeholder(R.drawable.dg_ic_placeholder_large).error(R.drawable.dg_ic_placeholder_large)
				.into(image);
			}
		}
	}

	private void renderShop(DirectSellingShop shop) {
		// With a null shop the shop name, distance and address views keep their current text.
		if (shop != null) {
			shopName.setText(shop.shopName);
			shopDistance.setText(Units.wrapDistance(shop.distance, false));
			shopAddress.setText(shop.address);
		}
	}

	private void renderComment(Comment comment, int commentTotal) {
		// A null comment switches the preview to its no-comment state instead of rendering.
		if (comment != null) {
			commentPreviewView.render(comment, commentTotal);
		} else {
			commentPreviewView.setNoneComment();
		}
	}

	void onShopEntryClick() {
		if(shop != null) {
			startActivity(ShopDetailActivity.actionView(this, shop.shopId, false));
		} else {
			Toaster.show(this, "找不到相关内容，请重新加载商品");
		}
	}

	void onAddressClick() {
		// Navigation needs both a loaded shop and a non-empty address; otherwise the tap is
		// ignored.
		if (shop != null && !TextUtils.isEmpty(shop.address)) {
			Navigator.openAddress(this, shop.shopName, shop.address, shop.latitude, shop.longitude);
		}
	}

	private void onTelClick() {
		if (shop != null) {
			Navigator.phoneCall(this, shop.tel, findViewById(R.id.product_detail_layout));
		}
	}

	@Subscribe 
	public void onEventMainThread(CommentChangedEvent event) {
		// Only events for the loaded shop are handled. Example with a stored total of 5: a newly
		// added event with count 1 gives 6, while any other event with count 3 sets the total to
		// 3.
		if (shop != null && TextUtils.equals(shop.shopId, event.shopId)) {
			if (event.newlyAdded) {
				// For new comments, event.count is added to the stored total. For other changes,
				// event.count is taken as the total itself and stored.
				shop.commentCount += event.count;
				renderComment(event.recentComment, shop.commentCount);
			} else {
				shop.commentCount = event.count;
				renderComment(event.recentComment, event.count);
			}
		}
	}

	// 打开工具条上的popMenu视图
	void onMoreMenuClicked(View v) {
		// The popup is built lazily on the first tap. Later taps reuse it and only re-run
		// initPopWinBackground with this window.
		if (popWindow == null) {
			popWindow = new ToolbarPopupWindow(this, this);
		} else {
			popWindow.initPopWinBackground(getWindow());
		}
		int xOffset = AppContext.dip2px(DgModel.app(), 65);
		int yOffset = AppContext.dip2px(DgModel.app(), 10);
		// The popup drops below the anchor, shifted 65dp to the left and 10dp down.
		popWindow.showAsDropDown(v, -xOffset, yOffset);
	}

	@Override
	public void onShareClicked(TextView v) {
		if (shop != null) {
			Navigator.openSellingSharing(this, product, shop);
		}
	}

	@Override
	public void onCollectClicked(TextView v) {
	}

	@Override
	public void onCommentClicked(TextView v) {
		if (shop != null) {
			startActivity(CommentActivity.actionAdd(this, shop.shopId));
		}
	}

	@Override
	public void onLodgeComplaintClicked(TextView v) {
		if (shop != null) {
			// product is non-null here because it is assigned together with shop.
			startActivity(LodgeComplaintActivity.actionReportProduct(this, product.discountId, shop.shopId));
		}
	}

	@Override
	public Loader<DirectSellingBean> onCreateLoader(int arg0, Bundle arg1) {
		// loadData may throw; onLoadFinished pulls the stored exception back through
		// clearException to build the error message.
		return new ThrowableLoader<DirectSellingBean>(this, null) {
			@Override
			public DirectSellingBean loadData() throws Exception {
				return DgModel.model().getDirectSellingProductDetail(discountId);
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<DirectSellingBean> loader, DirectSellingBean bean) {
		// A null bean or a bean missing either its shop or its product counts as a failure;
		// earlier product and shop values are kept.
		if(bean == null || bean.directSellingShop == null || bean.directSellingProduct == null) {
			Exception exception = ((ThrowableLoader<?>)loader).clearException();
			showFailDialog(Toaster.formatError(exception));
		} else {
			this.shop = bean.directSellingShop;
			this.product = bean.directSellingProduct;
			renderProduct(product);
			renderShop(shop);

			// The preview is rendered only when the shop has at least one comment; with none it is
			// left as it is.
			if (shop.comments != null && shop.comments.size()>0) {
				renderComment(shop.comments.get(0), shop.commentCount);
			}
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onLoaderReset(Loader<DirectSellingBean> arg0) {}

	private void showFailDialog(String errorMessage) {
		CommonDialogs.showLoadFailedDialog(this, errorMessage, new CommonDialogs.OnLoadFailedDialogCallback() {
			@Override public void onResult(boolean reload) {
				if (reload) {
					loadingDialog.show();
					// restartLoader discards the previous loader, so loadData runs again with the
					// same discountId; declining the dialog leaves through onBackPressed.
					getSupportLoaderManager().restartLoader(0, null, DirectSellingProductDetailActivity.this);
				} else {
					onBackPressed();
				}
			}
		});
	}

	private String formatReadCount(Integer count) {
		final String sReadCount = getResources().getString(R.string.dg_product_read_count);
		String sFinal;
		// A null view count is shown as 0.
		if (count == null) {
			sFinal = String.format(sReadCount, 0);
		} else {
			sFinal = String.format(sReadCount, count);
		}
		return sFinal;
	}

	private SpannableString formatPrice(double price) {
		SpannableString spannableString = new SpannableString(getString(R.string.dg_voucher_discount_no, Units.wrapPrice(Double.valueOf(price))));
		// The last character gets a 12dip span and everything before it a 22dip span. For example,
		// a 6-character string has indices 0–4 at 22dip and index 5 at 12dip.
		int priceLength = spannableString.length() - 1;
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(22, true);
		spannableString.setSpan(span, 0, priceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(12, true);
		spannableString.setSpan(smallSpan, priceLength, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
}
