/*
 * Shows a preview of how the shop and its community service appear, fetched once from the
 * service-effect URL for the shop id in ShopPrefs. onCreate builds the views and wait dialog
 * first, then getInitDataLists requests a ShopProductsInfo. A successful reply is rendered by
 * initData, and any failure switches to the no-preview layout with a toast. initData fills the
 * shop header, address and phone, then either shows the service details with images stacked by
 * getUrlAddPhoto or falls back to the no-preview layout. In that layout, the phrase of
 * serviceContent matched by topicPattern becomes a red underlined link that opens
 * NewServiceActivity.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.norvivik.solvelia.shop.model.CommunityService;
import com.norvivik.solvelia.shop.model.Shop;
import com.norvivik.solvelia.shop.model.ShopProductsInfo;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.shop.view.ClaimClickSpan;
import com.norvivik.solvelia.shop.activity.shop.CreateShopView;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.ShopPreviewView;
import com.norvivik.solvelia.shop.view.StripTextLeftView;
import com.norvivik.solvelia.shop.view.StripTextView;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

import timber.log.Timber;

public class ServiceEffectActivity extends BaseActivity {
  private static final String TAG = "ServiceEffectActivity";
  private ScrollView shopPreviewSv;
  private TextView shopNoPreview;
  private ShopPreviewView shopPreviewView;
  private TextView shopAddressView;
  private TextView shopTelView;
  private StripTextView shopLookCell;
  private StripTextLeftView serviceName;
  private StripTextLeftView serviceType;
  private StripTextLeftView serviceCurrentPrice;
  private StripTextLeftView serviceOriginalPrice;
  protected WaitDialog waitDialog;
  private RelativeLayout shopNoPreviewLayout;
  private LinearLayout imagePathsLl;
  private String serviceContent = "您还没有新建服务,没有效果预览哦！" + "马上新建服务吧！";
  /**
   * Non-greedy, so it matches the shortest non-whitespace run from a 马 to the next 务; in
   * serviceContent that is the single phrase 马上新建服务, which becomes the link.
   */
  private Pattern topicPattern = Pattern.compile("马\\S+?务");
  private TextView serviceDescription;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shk_activity_serviceffect_layout);
    // initView must run first because it creates waitDialog, which getInitDataLists shows
    // immediately.
    initView();
    getInitDataLists();
  }

  @SuppressWarnings("deprecation") private void initView() {
    shopNoPreviewLayout = $(R.id.shop_no_preview_layout);
    shopPreviewSv = $(R.id.shop_preview_sv);
    shopNoPreview = $(R.id.shop_no_preview);
    shopPreviewView = $(R.id.shop_preview);
    shopAddressView = $(R.id.tv_shop_address);
    shopTelView = $(R.id.tv_shop_phone);
    shopLookCell = $(R.id.shop_look_cell);
    serviceName = $(R.id.service_name);
    serviceType = $(R.id.service_type);
    serviceCurrentPrice = $(R.id.service_current_price);
    serviceOriginalPrice = $(R.id.service_original_price);
    imagePathsLl = $(R.id.image_paths_ll);
    serviceDescription = $(R.id.service_description);

    // The dialog is 180 by 180 and built on the activity returned by getParent().
    waitDialog = new WaitDialog(getParent(), 180, 180,
        R.layout.shk_wait_dialog, R.style.shk_wait_dialog);
    // The span is applied to this SpannableString, which setClickTextView then installs as the
    // text of shopNoPreview.
    SpannableString ss = new SpannableString(serviceContent);
    setKeyWordClickable(shopNoPreview, ss, topicPattern,
        new ClaimClickSpan(new CreateShopView.OnTextViewClickListener() {
          @Override public void clickTextView() {
            Intent intent = new Intent(ServiceEffectActivity.this,
                NewServiceActivity.class);
            startActivity(intent);
          }

          @Override public void setStyle(TextPaint ds) {
            ds.setColor(Color.RED);
            ds.setUnderlineText(true);
          }
        }));
  }

  /**
   * A reply without a shop changes nothing, so the views stay as inflated.
   */
  private void initData(ShopProductsInfo shopProductsInfo) {
    Shop shopInfo = shopProductsInfo.getShop();
    if (shopInfo != null) {
      String logoPath = shopInfo.getLogoPath();
      // The distance passed to the preview header is the fixed text 100m, not a computed value.
      shopPreviewView.setInitData(logoPath, shopInfo.getName(), "100m",
          shopInfo.getDescription(), false);
      shopAddressView.setText(shopInfo.getAddress());
      shopTelView.setText(
          Texts.join(",", shopInfo.getMobile(), true, null));
      shopLookCell.setInitData(
          getResources().getString(R.string.shk_shop_servie_look_cell),
          null);
      CommunityService communityService =
      shopProductsInfo.getCommunityService();
      // A service counts as present only when it exists and its trimmed name is not empty;
      // otherwise the else branch shows the no-preview layout.
      if (communityService != null && !"".equals(
          communityService.getName().trim())) {
        shopPreviewSv.setVisibility(View.VISIBLE);
        shopNoPreviewLayout.setVisibility(View.GONE);
        serviceName.setInitData(
            getResources().getString(R.string.shk_shop_service_name),
            communityService.getName());
        serviceType.setInitData(
            getResources().getString(R.string.shk_shop_service_type),
            communityService.getCommunityServiceCategory());
        // Prices arrive as strings and are parsed with BigDecimal, whose toString keeps the given
        // scale, so 12.50 shows as 12.50元; text that is not a number throws NumberFormatException.
        serviceCurrentPrice.setInitData(getResources().getString(
            R.string.shk_shop_service_current_price),
            new BigDecimal(communityService.getCurrentPrice())
                + "元");
        // An empty or null original price shows just the unit instead of being parsed.
        if (TextUtils.isEmpty(communityService.getOriginalPrice())) {
          serviceOriginalPrice.setInitData(getResources().getString(
              R.string.shk_shop_service_original_price), " 元");
        } else {
          serviceOriginalPrice.setInitData(getResources().getString(
              R.string.shk_shop_service_original_price),
              new BigDecimal(communityService.getOriginalPrice())
                  + "元");
        }
        serviceDescription.setText(communityService.getDescription());
        getUrlAddPhoto(communityService.getImagePaths());
      } else {
        shopNoPreviewLayout.setVisibility(View.VISIBLE);
        shopPreviewSv.setVisibility(View.GONE);
      }
    }
  }

  private void getUrlAddPhoto(String[] urls) {
    // Old image rows are removed first so a second render does not add to the first; a null or
    // empty array leaves the container empty.
    imagePathsLl.removeAllViews();
    if (urls != null) {
      final int size = urls.length;
      if (size > 0) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Each image row is square and as wide as the screen, so a display 1080 pixels wide gives
        // 1080 by 1080 rows.
        int height = width;
        for (int i = 0; i < size; i++) {
          // Inflated with no parent, so the item layout's own root params are not applied and are
          // replaced by the square ones below.
          View view =
          LayoutInflater.from(this).inflate(R.layout.shk_item_imageview,
              null);
          ImageView imageView =
          (ImageView) view.findViewById(R.id.mgView_goods_photo);
          LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(width, height);
          view.setLayoutParams(params);
          // Picasso shows the default merchant drawable until each URL loads, filling the row's
          // image view asynchronously.
          Picasso.with(this)
              .load(urls[i])
              .placeholder(R.drawable.shk_merchant_default)
              .into(imageView);
          imagePathsLl.addView(view);
        }
      }
    }
  }

  /**
   * 设置 textview 关键字可点击
   */
  private void setKeyWordClickable(TextView textView, SpannableString ss,
      Pattern pattern, ClickableSpan cs) {
    // For each match, the span position comes from indexOf of the matched text in the whole string
    // rather than from the matcher, so the span covers the first place that text occurs.
    Matcher matcher = pattern.matcher(ss.toString());
    while (matcher.find()) {
      String key = matcher.group();
      // Skips empty matches, which would give a zero-length span.
      if (!"".equals(key)) {
        int start = ss.toString().indexOf(key);
        int end = start + key.length();
        setClickTextView(textView, ss, start, end, cs);
      }
    }
  }

  private void setClickTextView(TextView textView, SpannableString ss,
      int start, int end, ClickableSpan cs) {
    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
    ss.setSpan(cs,
        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(ss);
    // LinkMovementMethod routes taps on the TextView to its ClickableSpan; without it the link
    // would not respond.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public void getInitDataLists() {
    // Dismissed first in both callbacks, before any views are updated.
    waitDialog.show();
    // String.format substitutes the shop id from ShopPrefs into the service-effect URL template.
    String url = String.format(UrlCommand.GET_SERVICE_EFFECT_URL,
        ShopPrefs.getInstance().getShopId());
    Timber.d("url is :" + url);
    Skeleton.component()
        .asyncHttpClient()
        .get(url, new ResultDataResponseHandler<ShopProductsInfo>() {
          @Override protected TypeToken<ResultData<ShopProductsInfo>> responseTypeToken(
              boolean isFailure) {
            return new TypeToken<ResultData<ShopProductsInfo>>() {
            };
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers,
              String rawJsonResponse,
              ResultData<ShopProductsInfo> response) {
            waitDialog.dismiss();
            // A reply that is not resultOk or has no data is treated like a failure: its message
            // is toasted and the no-preview layout is shown.
            if (response.resultOk() && response.data != null) {
              initData(response.data);
            } else {
              getAttentionsFail(response.message);
              shopNoPreviewLayout.setVisibility(View.VISIBLE);
              shopPreviewSv.setVisibility(View.GONE);
            }
          }

          @Override public void onFailure(int statusCode, Header[] headers,
              Throwable throwable, String rawJsonData,
              ResultData<ShopProductsInfo> errorResponse) {
            waitDialog.dismiss();
            shopNoPreviewLayout.setVisibility(View.VISIBLE);
            shopPreviewSv.setVisibility(View.GONE);
            // Network failures show a fixed retry message instead of any server text.
            getAttentionsFail("网络请求失败,请重试");
          }
        });
  }

  private void getAttentionsFail(String msg) {
    // Shared toast for both the server message and the fixed network failure message.
    CustomToast.showToast(ServiceEffectActivity.this, msg);
  }
}
