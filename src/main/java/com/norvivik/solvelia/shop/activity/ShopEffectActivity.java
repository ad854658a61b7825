/*
 * Shows a preview of the current shop, with its details and products. On create it lays out the
 * views and makes a keyword in the empty-state text clickable. It then fetches the shop and its
 * products for the shop id stored in preferences. A good response goes through initData, which
 * fills the shop header and hands the product list to readProductsInfo to build one row per
 * product. A failed request, a non-OK result or an empty product list switches to the empty-state
 * layout, where tapping the keyword opens the new-goods screen. initView must run before
 * getInitDataLists because it creates the wait dialog that the fetch shows.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.ProductInfo;
import com.norvivik.solvelia.shop.model.Shop;
import com.norvivik.solvelia.shop.model.ShopProductsInfo;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.shop.view.ClaimClickSpan;
import com.norvivik.solvelia.shop.activity.shop.CreateShopView;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.ShopPreviewView;
import com.norvivik.solvelia.shop.view.StripTextView;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

import timber.log.Timber;

/**
 * 商铺效果预览界面（包含了商铺信息和商品列表）
 */

public class ShopEffectActivity extends BaseActivity{
	
	private static final String TAG = "ShopEffectActivity";
	private RelativeLayout shopNoPreviewLayout; //获取错误提示时显示的界面
	private TextView shopNoPreview;  //获取错误提示时显示的界面的文本
	private ShopPreviewView shopPreviewView;  //商铺信息显示界面
	private TextView shopAddressView;
	private TextView shopTelView;
	private ScrollView shopEffectSv;
	private StripTextView shopLookCell ;
	private LinearLayout shopProductLayout ;
	/**
	 * Empty-state message; the part that topicPattern matches becomes the clickable link.
	 */
	private String shopContent = "您还没有新商品,没有效果预览哦！马上新建商品吧！";
	protected WaitDialog waitDialog;
	
	/**
	 * Lazily matches from a 马 to the nearest following 品 with no whitespace between them. In
	 * shopContent that is the one run from 马 to the 品 of the second 商品, because the first 商品 has
	 * no 马 before it.
	 */
	private Pattern topicPattern = Pattern.compile("马\\S+?品");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shk_activity_shopeffect_layout);
		initView();
		getInitDataLists();
	}

	private void initView() {
		shopNoPreviewLayout = (RelativeLayout)$(R.id.shop_no_preview_layout);
		shopNoPreview = (TextView)$(R.id.shop_no_preview);
		shopPreviewView = (ShopPreviewView)$(R.id.shop_preview);
		shopAddressView = (TextView)$(R.id.tv_shop_address);
		shopTelView = (TextView)$(R.id.tv_shop_phone);
		shopEffectSv = (ScrollView)$(R.id.shop_effect_sv);
		shopLookCell = (StripTextView)$(R.id.shop_look_cell);
		shopProductLayout = (LinearLayout)$(R.id.shop_products);
		// The dialog takes getParent() as its context, which is the hosting activity when this
		// screen is embedded in an ActivityGroup.
		waitDialog = new WaitDialog(this.getParent(), 180, 180, R.layout.shk_wait_dialog, R.style.shk_wait_dialog);
		// The span is attached to this SpannableString, which setClickTextView then sets as the
		// TextView's text.
		SpannableString ss = new SpannableString(shopContent);
		setKeyWordClickable(shopNoPreview, ss, topicPattern, new ClaimClickSpan(new CreateShopView.OnTextViewClickListener() {
			
			@Override
			public void setStyle(TextPaint ds) {
				// Draws the clickable keyword red and underlined.
				ds.setColor(Color.RED);
				ds.setUnderlineText(true);
			}
			
			@Override
			public void clickTextView() {
				// Tapping the keyword opens the screen for creating a new product.
				Intent intent = new Intent(ShopEffectActivity.this, NewGoodActivity.class);
				startActivity(intent);
			}
		}));
	}
	
	/**
	 * Runs only with a non-null response body. If the shop part is null nothing changes, so the
	 * views keep whatever visibility the layout or an earlier call gave them.
	 */
	private void initData(ShopProductsInfo shopProductsInfo){
		Shop shopInfo = shopProductsInfo.getShop();
		if(shopInfo != null){
			String logoPath = shopInfo.getLogoPath();
			// The distance argument is the fixed text "100m", not a computed value.
			shopPreviewView.setInitData(logoPath, shopInfo.getName(), "100m", shopInfo.getDescription(), shopInfo.isDelivery());
			shopAddressView.setText(shopInfo.getAddress());
			shopTelView.setText(Texts.join(",",shopInfo.getMobile(),true,null));
			shopLookCell.setInitData(getResources().getString(R.string.shk_shop_look_cell), null);
			
			List<ProductInfo> productInfos = shopProductsInfo.getProducts();
			// With at least one product, the scroll view is shown, scrolled back to its top, and
			// the rows are built. Otherwise the empty-state layout with the clickable keyword is
			// shown instead.
			if(productInfos != null && productInfos.size() > 0){
				shopNoPreviewLayout.setVisibility(View.GONE);
				shopEffectSv.setVisibility(View.VISIBLE);
				shopEffectSv.smoothScrollTo(0, 0);
				readProductsInfo(productInfos);
			}else{
				shopNoPreviewLayout.setVisibility(View.VISIBLE);
				shopEffectSv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Null or empty input returns without touching the existing rows.
	 */
	public void readProductsInfo(List<ProductInfo> productInfos) {
		if (null == productInfos || productInfos.isEmpty())
			return;
		// Cleared first so that a second load replaces the rows instead of adding to them.
		shopProductLayout.removeAllViews();
		for(int i=0;i<productInfos.size(); i++) {
			final ProductInfo productInfo = productInfos.get(i);
			final ShopEffectProductView view = new ShopEffectProductView(this, productInfo);
			// The first row hides its divider line, so lines only separate consecutive products.
			if (i == 0) {
				view.hideLine();
			}
			shopProductLayout.addView(view);
		}
	}
	
	/**
	 * Attaches clickSpan to each non-empty match of pattern in spannableString and shows the
	 * result in clickableTextView.
	 */
	private void setKeyWordClickable(TextView clickableTextView, 
			SpannableString spannableString, Pattern pattern, ClickableSpan clickSpan) {
		Matcher matcher = pattern.matcher(spannableString.toString());
		while (matcher.find()) {
			String keyWord = matcher.group();
			if ("".equals(keyWord))
				continue;
			// The position comes from indexOf, that is the first occurrence of the matched text,
			// not the matcher's own start.
			int startPos = spannableString.toString().indexOf(keyWord);
			int endPos = startPos + keyWord.length();
			setClickTextView(clickableTextView, spannableString, 
					startPos, endPos, clickSpan);
		}
	}
	
	private void setClickTextView(TextView clickableTextView, 
			SpannableString spannableString, int startPos, int endPos, ClickableSpan clickSpan) {
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
		spannableString.setSpan(clickSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		clickableTextView.setText(spannableString);
		// Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
		clickableTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Shows the wait dialog before the request, and both callbacks dismiss it before they update
	 * the views.
	 */
	public void getInitDataLists() {
		waitDialog.show();
		String shopId = ShopPrefs.getInstance().getShopId();
		// The stored shop id fills the URL template's placeholder.
		String url = String.format(UrlCommand.GET_SHOP_EFFECT_URL, shopId);
		Timber.d("url is :" + url);
		Skeleton.component().asyncHttpClient().get(url, new ResultDataResponseHandler<ShopProductsInfo>() {
			@Override
			protected TypeToken<ResultData<ShopProductsInfo>> responseTypeToken(boolean isFailure) {
				// An anonymous TypeToken subclass keeps the full generic type
				// ResultData<ShopProductsInfo>, which Gson needs to deserialize the response.
				return new TypeToken<ResultData<ShopProductsInfo>>() {
				};
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					ResultData<ShopProductsInfo> response) {
				waitDialog.dismiss();
				Timber.d("content is :" + response.data);
				// Both an OK result and a body are required. Otherwise the empty state is shown
				// and the server's message appears as a toast.
				if (response.resultOk() && response.data != null){
					initData(response.data);
				}else{
					shopNoPreviewLayout.setVisibility(View.VISIBLE);
					shopEffectSv.setVisibility(View.GONE);
					getAttentionsFail(response.message);
				}
					
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, ResultData<ShopProductsInfo> errorResponse) {
				// On failure the same empty state is shown, with a fixed retry message in place of
				// a server message.
				waitDialog.dismiss();
				shopNoPreviewLayout.setVisibility(View.VISIBLE);
				shopEffectSv.setVisibility(View.GONE);
				Timber.d("error content is :" + rawJsonData);
				getAttentionsFail("网络请求失败,请重试");
			};
		});
	}
	private void getAttentionsFail(String msg) {
		CustomToast.showToast(this, msg);
	}
}
