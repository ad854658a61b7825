/*
 * Lets a merchant create, edit or delete a discount ad for one product. onCreate reads the product
 * id and a new-or-edit flag from the intent. In new mode it loads the coverage options; in edit
 * mode it loads the existing ad first and the coverage options after that. The shared DiscountAds
 * in adsBean holds coverage area, start time and end time. The popups and time pickers change it,
 * renderAdBean and setTvPersonSum show it, and getJsonString sends it. The two prices are read
 * straight from their EditTexts when the ad is submitted.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.DateTimeUtils;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.shop.RegisterShopActivity;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.AuthenticatePrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.AdsInfo;
import com.norvivik.solvelia.shop.model.AuthenticationStateEnum;
import com.norvivik.solvelia.shop.model.CoverBean;
import com.norvivik.solvelia.shop.model.DiscountAds;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.shop.utils.Validations;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.SelectAreaPopupWindow;
import com.norvivik.solvelia.shop.view.SelectTimePopupWindow;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.shop.wheelview.TosAdapterView;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SalesPromotionActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Intent extra keys shared by the two jumpTo factories and onCreate.
   */
  private static final String PRODUCT_ID = "productId";
  private static final String NEW_PRODUCT = "newProduct";
  private static final String TAG = "SalesPromotionActivity";
  private SalesPromotionActivity context = this;

  private EditText marketPriceET;
  private EditText SalesPriceET;
  private TextView tvArea;
  private TextView tvStartTime;
  private TextView tvEndTime;

  private CheckBox agreementCheckBox;
  private TextView activityTicketSettleAccountsAgreement;
  private SelectTimePopupWindow timePopupWindow;
  private SelectAreaPopupWindow areaPopupWindow;

  private TextView tvPersonSum;

  private TitleView titleView;

  /**
   * Single mutable ad state; popups and pickers write coverage and times here, and a successful
   * edit-mode query replaces the whole object.
   */
  private DiscountAds adsBean = new DiscountAds();
  /**
   * Stays null until getCoverList succeeds; until then area clicks are ignored and setTvPersonSum
   * does nothing.
   */
  private List<CoverBean> coverBeanList;

  private String productId;
  private CompoundButton.OnCheckedChangeListener discountCheckListener = new CompoundButton.OnCheckedChangeListener() {
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
  };

  /**
   * Tags passed to showLoadFailedDialog so a retry re-runs the request that failed.
   */
  private final int coverLoadFaile = 0x01;
  private final int queryAdFaile = 0x02;

  /**
   * Used as the fallback when the intent carries no NEW_PRODUCT extra, so a bare intent opens in
   * release mode.
   */
  private boolean newPriductAd = true;

  /**
   * Builds the intent for release mode, which shows only the release button.
   */
  public static Intent jumpToNewProductAd(Context context, String productId) {
    return new Intent(context, SalesPromotionActivity.class).putExtra(PRODUCT_ID,
        productId).putExtra(NEW_PRODUCT, true);
  }

  /**
   * Builds the intent for edit mode, which loads the saved ad and shows the edit and delete
   * buttons.
   */
  public static Intent jumpToEditProductAd(Context context, String productId) {
    return new Intent(context, SalesPromotionActivity.class).putExtra(PRODUCT_ID,
        productId).putExtra(NEW_PRODUCT, false);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shk_activity_sales_promotion);
    // Views must be bound before the mode branch below, because it uses titleView and the confirm
    // buttons.
    initView();
    newPriductAd = getIntent().getBooleanExtra(NEW_PRODUCT, newPriductAd);
    productId = getIntent().getStringExtra(PRODUCT_ID);
    if (newPriductAd) {
      // In new mode the coverage list is fetched directly; in edit mode query fetches it only
      // after the saved ad has arrived.
      getCoverList(UrlCommand.GET_PRODUCT_COVER_INFO, productId);
      $(R.id.ads_confirm_release).setVisibility(View.VISIBLE);
      titleView.setTitle(getString(R.string.shk_release_m_dis_ad));
    } else {
      queryAdv(UrlCommand.GET_GOODS_DISCOUNT_Ad_URL, productId);
      titleView.setTitle(getString(R.string.shk_edit_m_dis_ad));
      $(R.id.ads_confirm_edit).setVisibility(View.VISIBLE);
      $(R.id.ads_confirm_delete).setVisibility(View.VISIBLE);
    }
    // Runs after the request is issued and relies on the response coming later; otherwise these
    // defaults would overwrite the loaded ad.
    initAdDefaultState();
  }

  /**
   * Seeds a new ad with a 3000 coverage area, 90000 people, a start of now and an end three months
   * later. Both times are stored as yyyy-MM-dd HH:mm:ss strings.
   */
  private void initAdDefaultState() {
    adsBean.setCoverageArea(3000);
    adsBean.setCoveragePeopleNum(90000);
    Calendar c = Calendar.getInstance();
    adsBean.setStartTime(DateTimeUtils.getCustomizedDateTime(new Date(c.getTimeInMillis()),
        "yyyy-MM-dd HH:mm:ss"));
    // calcEndTime mutates and returns the same Calendar, so c now holds the end time.
    c = calcEndTime(c);
    adsBean.setEndTime(DateTimeUtils.getCustomizedDateTime(new Date(c.getTimeInMillis()),
        "yyyy-MM-dd HH:mm:ss"));
    renderAdBean(adsBean);
  }

  /**
   * Copies the ad into the views; the prices are set only when present, so default-state rendering
   * leaves the price fields empty.
   */
  private void renderAdBean(DiscountAds adsBean) {
    if (adsBean != null) {
      // Integer division truncates: 3000 shows as "  3km", and 2500 would show as "  2km".
      tvArea.setText("  " + adsBean.getCoverageArea() / 1000 + "km");

      tvStartTime.setText(getDateString(adsBean.getStartTime()));
      tvEndTime.setText(getDateString(adsBean.getEndTime()));

      // Shows the bare number, whereas setTvPersonSum adds a prefix once the cover list matches.
      tvPersonSum.setText(Integer.toString(adsBean.getCoveragePeopleNum()));

      // Two fixed decimals, so a stored "12.5" is shown as "12.50".
      DecimalFormat format = new DecimalFormat("##0.00");
      if (StringUtil.isNotBlank(adsBean.getMarketPrice())) {
        marketPriceET.setText(format.format(new BigDecimal(adsBean.getMarketPrice())));
      }
      if (StringUtil.isNotBlank(adsBean.getDiscountPrice())) {
        SalesPriceET.setText(format.format(new BigDecimal(adsBean.getDiscountPrice())));
      }
    }
  }

  /**
   * Turns a yyyy-MM-dd HH:mm:ss string into the "  MM月dd日  HH时mm分" display. Each field passes
   * through StringUtil.formateIntToStr.
   */
  private String getDateString(String date) {

    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    Calendar c = Calendar.getInstance();
    try {
      // If parsing fails, c keeps the current time, so the current moment is displayed.
      c.setTime(df.parse(date));
    } catch (ParseException e) {
      Timber.w(e, "格式不正确");
    }
    // Calendar.MONTH is zero-based, hence the +1.
    return "  "
        + StringUtil.formateIntToStr(c.get(Calendar.MONTH) + 1)
        + "月"
        + StringUtil.formateIntToStr(c.get(Calendar.DAY_OF_MONTH))
        + "日  "
        + StringUtil.formateIntToStr(c.get(Calendar.HOUR_OF_DAY))
        + "时"
        + StringUtil.formateIntToStr(c.get(Calendar.MINUTE))
        + "分";
  }

  /**
   * Same display format as the String overload, but built from epoch milliseconds, so no parsing
   * is involved.
   */
  private String getDateString(long date) {
    Calendar c = Calendar.getInstance();
    c.setTime(new Date(date));
    return "  "
        + StringUtil.formateIntToStr(c.get(Calendar.MONTH) + 1)
        + "月"
        + StringUtil.formateIntToStr(c.get(Calendar.DAY_OF_MONTH))
        + "日  "
        + StringUtil.formateIntToStr(c.get(Calendar.HOUR_OF_DAY))
        + "时"
        + StringUtil.formateIntToStr(c.get(Calendar.MINUTE))
        + "分";
  }

  private void initView() {
    marketPriceET = (EditText) $(R.id.market_price_ed);
    SalesPriceET = (EditText) $(R.id.sale_price_ed);

    // The checkbox is the merchant-agreement acceptance that releaseCheckCondition requires before
    // submitting.
    agreementCheckBox = (CheckBox) findViewById(R.id.support_discount_ckb);
    agreementCheckBox.setOnCheckedChangeListener(discountCheckListener);

    activityTicketSettleAccountsAgreement =
        (TextView) $(R.id.activity_ticket_settle_accounts_agreement);
    activityTicketSettleAccountsAgreement.setOnClickListener(this);

    titleView = (TitleView) findViewById(R.id.title_view);
    titleView.setLeftListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    // Release and edit are debounced to stop repeated submissions; the other clicks use a plain
    // listener.
    ViewUtils.debounceOnClick($(R.id.ads_confirm_release), this);
    ViewUtils.debounceOnClick($(R.id.ads_confirm_edit), this);
    $(R.id.ads_confirm_delete).setOnClickListener(this);
    $(R.id.ly_ads_area).setOnClickListener(this);
    $(R.id.ly_ads_end_time).setOnClickListener(this);
    $(R.id.ly_ads_start_time).setOnClickListener(this);

    tvArea = (TextView) $(R.id.tv_ads_area);
    tvStartTime = (TextView) $(R.id.tv_ads_starttime);
    tvEndTime = (TextView) $(R.id.tv_ads_endtime);
    tvPersonSum = (TextView) $(R.id.tv_ads_person_sum);
  }

  @Override public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.ads_confirm_release) {
      if (releaseCheckCondition()) {
        releaseAdv(UrlCommand.POST_RELEASE_GOODS_DISCOUNT_Ad_URL, productId);
      }
    } else if (viewId == R.id.ads_confirm_edit) {
      if (releaseCheckCondition()) {
        editAdv(UrlCommand.POST_RELEASE_GOODS_DISCOUNT_Ad_URL, productId);
      }
    } else if (viewId == R.id.ads_confirm_delete) {
      // The negative button performs the deletion and the positive button keeps the ad.
      CommonDialogs.simpleDialogBuilder(context)
          .setTitle("确定删除广告？")
          .setMessage("由于该广告已经发布，周边优惠对删除广告带来的损失不承担任何责任，请谨慎删除。")
          .setNegativeButton("确定删除", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              deleteAdv(UrlCommand.DELETE_GOODS_DISCOUNT_Ad_URL, productId);
            }
          })
          .setPositiveButton("不删除", null)
          .show();
    } else if (viewId == R.id.ly_ads_area) {
      if (coverBeanList != null) {
        showSelectCoverDialog(coverBeanList);
      }
    } else if (viewId == R.id.ly_ads_start_time) {
      createTimeSelect(true);
      // The picker is rebuilt for start-time mode before each show, so it opens on the right
      // preset time.
      timePopupWindow.showAtLocation(tvArea, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    } else if (viewId == R.id.ly_ads_end_time) {
    } else if (viewId == R.id.activity_ticket_settle_accounts_agreement) {
      startActivity(AgreementActivity.actionMerchantGoodsAdsAgreement(context));
    }
  }

  /**
   * Finds the first cover option whose area equals adsBean's coverage and shows that option's km
   * value and people count. If no option matches, both texts keep their previous values.
   */
  public void setTvPersonSum() {
    if (coverBeanList != null) {
      for (int i = 0; i < coverBeanList.size(); i++) {
        int coverArea = coverBeanList.get(i).getCoverageArea();
        if (adsBean.getCoverageArea() == coverArea) {
          tvArea.setText("  " + coverArea / 1000 + "km");
          tvPersonSum.setText("约" + coverBeanList.get(i).getCoveragePeopleNum());
          return;
        }
      }
    }
  }

  /**
   * 发布广告前的条件检测
   */
  private boolean releaseCheckCondition() {
    // Checks run in order and the first failure shows a toast, so only one problem is reported per
    // tap.
    boolean result = false;
    String marketPrice = marketPriceET.getText().toString();
    if (TextUtils.isEmpty(marketPrice)) {
      CustomToast.showToast(context, "请输入门市价！");
    } else if (!Validations.matchesAdsPrice(marketPrice)) {
      CustomToast.showToast(context, getString(R.string.shk_ads_msg));
    } else {
      String discountPrice = SalesPriceET.getText().toString();
      if (TextUtils.isEmpty(discountPrice)) {
        CustomToast.showToast(context, "请输入促销价！");
      } else if (!Validations.matchesAdsPrice(discountPrice)) {
        CustomToast.showToast(context, getString(R.string.shk_ads_msg));
      } else if (Float.valueOf(discountPrice) >= Float.valueOf(marketPrice)) {
        CustomToast.showToast(context, "促销价必须小于门市价");
      } else if (TextUtils.isEmpty(tvArea.getText())) {
        CustomToast.showToast(context, "请选择覆盖范围!");
      } else if (TextUtils.isEmpty(tvStartTime.getText())) {
        CustomToast.showToast(context, "请选择开始时间!");
      } else if (TextUtils.isEmpty(tvEndTime.getText())) {
        CustomToast.showToast(context, "请选择结束时间!");
      } else if (!agreementCheckBox.isChecked()) {
        CustomToast.showToast(context, "请选择遵守商家协议");
      } else {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The one-minute grace lets a start picked a moment ago still pass: at 10:30:00 the cutoff
        // is 10:29:00, so a start at 10:29:30 passes and 10:28:59 is rejected.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -1);

        Calendar startCalendar = Calendar.getInstance();
        try {
          // An unparsable start time leaves startCalendar at the current time, which is after the
          // cutoff and so passes.
          startCalendar.setTime(df.parse(adsBean.getStartTime()));
        } catch (ParseException e) {
          Timber.w(e, "格式不正确");
        }
        if (startCalendar.before(c)) {
          CustomToast.showToast(context, "开始时间大于或等于当前时间");
        } else {
          // Only an authentication state other than none, refused or in progress lets the check
          // succeed; unauthenticated merchants are offered the registration flow instead.
          int state = AuthenticatePrefs.getInstance().getAuthenticationState();
          if (state == AuthenticationStateEnum.NO_AUTHENTICATION.getValue()) {
            showGoToAuthDialog();
          } else if (state == AuthenticationStateEnum.AUTHENTICATION_REFUSE.getValue()) {
            CustomToast.showToast(context, getString(R.string.shk_ad_dialog_author_failed_message));
          } else if (state == AuthenticationStateEnum.AUTHENTICATING.getValue()) {
            CustomToast.showToast(context, getString(R.string.shk_ad_dialog_authoring_message));
          } else {
            result = true;
          }
        }
      }
    }
    return result;
  }

  /**
   * Moves the merchant to shop registration and carries the unsaved ad along. The ad type, product
   * id and current prices are packed into an AdsInfo.
   */
  public void showGoToAuthDialog() {
    CommonDialogs.simpleDialogBuilder(this)
        .setTitle(getString(R.string.shk_ad_dialog_author_title))
        .setMessage(getString(R.string.shk_ad_dialog_author_message))
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            AdsInfo adsInfo = new AdsInfo();
            adsInfo.setAdType("goodsAd");
            adsInfo.setHasAd(true);
            adsInfo.setBusiId(productId);
            // The prices live only in the EditTexts, so they are copied into adsBean here before
            // it is handed on.
            adsBean.setMarketPrice(marketPriceET.getText().toString());
            adsBean.setDiscountPrice(SalesPriceET.getText().toString());
            adsInfo.setAdsBean(adsBean);
            // 关闭套餐已选界面
            Intent closeIntent = new Intent();
            closeIntent.setAction("closed_ads_selected_receiver");
            sendBroadcast(closeIntent);
            Intent intent = RegisterShopActivity.actionFromAd(context, adsInfo);
            // The registration intent also gets this action string besides the broadcast above.
            intent.setAction("closed_ads_selected_receiver");
            startActivity(intent);
            // Finishing here means the ad screen does not stay in the back stack behind
            // registration.
            context.finish();
          }
        })
        .show()
        .setCancelable(false);
  }

  /**
   * Prepares the shared time popup for either start or end selection. The popup is created once
   * and reused. The confirm listener is replaced on every call, so isStartTime always matches the
   * latest request.
   */
  private void createTimeSelect(final boolean isStartTime) {
    if (timePopupWindow == null) {
      timePopupWindow = new SelectTimePopupWindow(context);
      timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override public void onDismiss() {
        }
      });
    }
    if (isStartTime) {
      DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
      Calendar c = Calendar.getInstance();
      c.add(Calendar.MINUTE, -1);

      Calendar startCalendar = Calendar.getInstance();
      try {
        startCalendar.setTime(df.parse(adsBean.getStartTime()));
      } catch (ParseException e) {
        Timber.w(e, "格式不正确");
      }
      // Presets the picker to the later of the stored start and one minute ago, so it never opens
      // on a start time the release check would reject.
      if (startCalendar.before(c)) {
        timePopupWindow.setAppointTime(DateTimeUtils.getCustomizedDateTime(new Date(c.getTimeInMillis()),
            "yyyy-MM-dd HH:mm:ss"));
      } else {
        timePopupWindow.setAppointTime(adsBean.getStartTime());
      }
    } else {
      timePopupWindow.setAppointTime(adsBean.getEndTime());
    }
    timePopupWindow.setIConfirmListenre(new SelectTimePopupWindow.IConfirmListener() {
      @Override public void onConfirm(Date date) {
        if (date == null) {
          CustomToast.showToast(context, "日期选择结果为空");
        } else {
          if (isStartTime) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            tvStartTime.setText(getDateString(c.getTimeInMillis()));
            adsBean.setStartTime(DateTimeUtils.getCustomizedDateTime(c.getTime(),
                "yyyy-MM-dd HH:mm:ss"));

            // Choosing a start always resets the end to three months after it, and any earlier end
            // choice is discarded.
            c = calcEndTime(c);
            tvEndTime.setText(getDateString(c.getTimeInMillis()));
            adsBean.setEndTime(DateTimeUtils.getCustomizedDateTime(c.getTime(),
                "yyyy-MM-dd HH:mm:ss"));
          } else {
            // End mode refuses an end before the stored start and leaves the previous end in
            // place.
            Date startDate = DateTimeUtils.parse(adsBean.getStartTime());
            if (startDate.getTime() > date.getTime()) {
              CustomToast.showToast(context, "结束日期不能小于开始日期！");
            } else {
              tvEndTime.setText(getDateString(date.getTime()));
              adsBean.setEndTime(DateTimeUtils.getCustomizedDateTime(new Date(date.getTime()),
                  "yyyy-MM-dd HH:mm:ss"));
            }
          }
        }
      }
    });
  }

  /**
   * Adds three calendar months in place. Calendar clamps the day, so a start on the 31st can end
   * on the 30th.
   */
  private Calendar calcEndTime(Calendar calendar) {
    calendar.add(Calendar.MONTH, 3);
    return calendar;
  }

  private void releaseAdv(String url, String id) {
    // The URL template takes the shop id then the product id; release, edit, query and delete all
    // fill it this way.
    url = String.format(url, ShopPrefs.getInstance().getShopId(), id);
    Timber.d(" release adv url " + url);
    // false selects POST in commitAdv.
    commitAdv(url, false);
  }

  private void editAdv(String url, String id) {
    url = String.format(url, ShopPrefs.getInstance().getShopId(), id);
    // true selects PUT; the caller passes the same URL constant as release.
    commitAdv(url, true);
  }

  private void queryAdv(String url, String id) {
    url = String.format(url, ShopPrefs.getInstance().getShopId(), id);
    query(url);
  }

  private void deleteAdv(String url, String id) {
    // The wait dialog is dismissed in both callbacks, so a failed delete does not leave it
    // showing.
    waitDialog.show();
    url = String.format(url, ShopPrefs.getInstance().getShopId(), id);
    Skeleton.component().asyncHttpClient().delete(url, new ResultNoDataResponseHandler() {
      @Override public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
          ResultNoData response) {
        waitDialog.dismiss();
        Timber.d(TAG + "--deleteAdv--onSuccess--" + rawJsonResponse);
        // A request can succeed at the HTTP level and still carry a failing result; in that case
        // the server's message is shown and the screen stays open.
        if (response.resultOk()) {
          CustomToast.showToast(context, "您的广告已删除！");
          context.finish();
        } else {
          CustomToast.showToast(context, response.message);
        }
      }

      @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable,
          String rawJsonData, ResultNoData errorResponse) {
        Timber.e(throwable, TAG + "--deleteAdv--onFailure--" + rawJsonData);
        CustomToast.showToast(context, "网络错误");
        waitDialog.dismiss();
      }
    });
  }

  private void query(String url) {
    Timber.d(" query url " + url);
    waitDialog.show();
    // The TypeToken override lets the handler parse the body into ResultData of DiscountAds
    // despite generic type erasure.
    Skeleton.component().asyncHttpClient().get(url, new ResultDataResponseHandler<DiscountAds>() {
      @Override protected TypeToken<ResultData<DiscountAds>> responseTypeToken(boolean isFailure) {
        return new TypeToken<ResultData<DiscountAds>>() {
        };
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
          ResultData<DiscountAds> adsBeanResultData) {
        waitDialog.dismiss();
        if (adsBeanResultData.resultOk() && adsBeanResultData.data != null) {
          Timber.d(" good ads " + rawJsonResponse);
          // Replaces the default ad wholesale, so the pickers and popups then edit the loaded
          // values.
          adsBean = adsBeanResultData.data;
          renderAdBean(adsBean);
          // Fetched after the ad so that setTvPersonSum matches the loaded coverage area rather
          // than the default.
          getCoverList(UrlCommand.GET_PRODUCT_COVER_INFO, productId);
        } else {
          CustomToast.showToast(context, adsBeanResultData.message);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable,
          String rawJsonData, ResultData<DiscountAds> adsBeanResultData) {
        waitDialog.dismiss();
        // Failure offers a retry of this query or closes the screen.
        showLoadFailedDialog(queryAdFaile);
      }
    });
  }

  /**
   * Sends the ad as a JSON body, using PUT when editing and POST when releasing. A successful save
   * closes related screens via broadcasts and returns to MerchControlActivity.
   */
  private void commitAdv(String url, boolean edit) {
    Timber.d(TAG + "--url--" + url);
    StringEntity entity;
    try {
      entity = new StringEntity(getJsonString(), "UTF-8");
      entity.setContentType("application/json;charset=UTF-8");
      entity.setContentEncoding("UTF-8");
    } catch (UnsupportedEncodingException e) {
      CustomToast.showToast(context, "客户端系统错误，手机不支持UTF-8");
      // Returning here skips the request and never shows the wait dialog, so nothing needs
      // dismissing.
      return;
    }
    waitDialog.show();
    ResultNoDataResponseHandler responseHandler = new ResultNoDataResponseHandler() {
      @Override public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
          ResultNoData response) {
        waitDialog.dismiss();
        Timber.d(TAG + "--rawJsonResponse--" + rawJsonResponse);
        if (response.resultOk()) {
          CustomToast.showToast(context, "保存成功！");
          Intent intent = new Intent(context, MerchControlActivity.class);
          // Three broadcasts ask other open screens in the create-goods flow to close before
          // merchant control opens.
          Intent goodBroad = new Intent();
          goodBroad.setAction("closed_new_good_receiver");
          sendBroadcast(goodBroad);
          Intent goodPreviewCast = new Intent();
          goodPreviewCast.setAction("closed_preview_good_receiver");
          sendBroadcast(goodPreviewCast);
          Intent adsSeletedCast = new Intent();
          adsSeletedCast.setAction("closed_ads_selected_receiver");
          sendBroadcast(adsSeletedCast);
          context.startActivity(intent);
          context.finish();
        } else if(response.result.intValue() == 1127){
          CommonDialogs.simpleDialogBuilder(context)
              .setTitle("发布失败")
              .setMessage("免费期间，您最多只能发布5条促销广告\n^_^,感谢您的理解")
              .setPositiveButton("确认", null)
              .show();
        } else if(response.result.intValue() == 1130){
          Dialog dialog = CommonDialogs.simpleDialogBuilder(context)
              .setTitle("提示")
              .setMessage(response.message)
              .setPositiveButton("确定", null)
              .show();
          dialog.setCancelable(false);
        }else {
          CustomToast.showToast(context, response.message);
        }
      }

      @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable,
          String rawJsonData, ResultNoData errorResponse) {
        CustomToast.showToast(context, "保存失败！");
        Timber.e(throwable, TAG + "--commitAdv--onFailure--" + rawJsonData);
        waitDialog.dismiss();
      }
    };
    // Both methods send the same entity and handler; only the HTTP verb differs.
    if (edit) {
      Skeleton.component()
          .asyncHttpClient()
          .put(context, url, entity, "application/json", responseHandler);
    } else {
      Skeleton.component()
          .asyncHttpClient()
          .post(context, url, entity, "application/json", responseHandler);
    }
  }

  /**
   * Coverage and times come from adsBean, but the prices are read live from the EditTexts, so what
   * was typed is what gets sent. If put throws, the toast shows and whatever fields were added so
   * far are still returned.
   */
  private String getJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("coverageArea", adsBean.getCoverageArea());
      jsonObject.put("startTime", adsBean.getStartTime());
      jsonObject.put("endTime", adsBean.getEndTime());
      jsonObject.put("marketPrice", marketPriceET.getText().toString());
      jsonObject.put("discountPrice", SalesPriceET.getText().toString());
    } catch (JSONException e) {
      CustomToast.showToast(context, "客户端系统错误，不能转换表单数据");
      e.printStackTrace();
    }
    Timber.d(TAG + "--getJsonString--" + jsonObject.toString());
    return jsonObject.toString();
  }

  /**
   * tag selects what a retry re-runs: coverLoadFaile reloads the cover list, and any other value
   * re-runs the ad query. Declining finishes the screen.
   */
  private void showLoadFailedDialog(final int tag) {
    CommonDialogs.showLoadFailedDialog(context, getString(R.string.shk_dialog_title),
        new CommonDialogs.OnLoadFailedDialogCallback() {
          @Override public void onResult(boolean reload) {
            if (reload) {
              if (tag == coverLoadFaile) {
                getCoverList(UrlCommand.GET_PRODUCT_COVER_INFO, productId);
              } else {
                queryAdv(UrlCommand.GET_GOODS_DISCOUNT_Ad_URL, productId);
              }
            } else {
              finish();
            }
          }
        });
  }

  private void getCoverList(String url, String goodsID) {
    waitDialog.show();
    RequestParams params = new RequestParams();
    // This template takes only the goods id, unlike the shop-and-product templates used elsewhere.
    url = String.format(url, goodsID);
    Timber.d(" get cover list " + url);
    Skeleton.component()
        .asyncHttpClient()
        .get(url, params, new ResultDataResponseHandler<ArrayList<CoverBean>>() {
          @Override public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
              ResultData<ArrayList<CoverBean>> response) {
            waitDialog.dismiss();
            if (response.resultOk() && response.data != null) {
              coverBeanList = response.data;
              // Updates the area and people texts as soon as the list arrives, matched against
              // adsBean's current coverage.
              setTvPersonSum();
            } else {
              CustomToast.showToast(context, response.message);
            }
          }

          @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable,
              String rawJsonData, ResultData<ArrayList<CoverBean>> errorResponse) {
            waitDialog.dismiss();
            showLoadFailedDialog(coverLoadFaile);
          }

          @Override protected TypeToken<ResultData<ArrayList<CoverBean>>> responseTypeToken(
              boolean isFailure) {
            return new TypeToken<ResultData<ArrayList<CoverBean>>>() {
            };
          }
        });
  }

  /**
   * Shows the coverage picker preselected on adsBean's area. Each selection writes the area
   * straight into adsBean, and cancel restores the area reported as iniCover.
   */
  private void showSelectCoverDialog(final List<CoverBean> coverInfo) {
    if (areaPopupWindow == null) {
      // The popup is built once with the list from the first call; later calls reuse it, along
      // with the selection listener bound to that first list.
      areaPopupWindow = new SelectAreaPopupWindow(this, coverInfo, new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
          int temCoverage = coverInfo.get(position).getCoverageArea();
          adsBean.setCoverageArea(temCoverage);
          setTvPersonSum();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
      });
    }
    // The selection is set before showing so the wheel opens on the current coverage.
    areaPopupWindow.setSelectionArea(adsBean.getCoverageArea());
    areaPopupWindow.showAtLocation((View) findViewById(R.id.ly_ads_area), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
      }
    });
    // Selections have already changed adsBean while scrolling, so cancel must write iniCover back
    // to undo them.
    areaPopupWindow.setICancelListener(new SelectAreaPopupWindow.ICancelListener() {
      @Override public void onCancel(int iniCover) {
        adsBean.setCoverageArea(iniCover);
        setTvPersonSum();
      }
    });
  }
}
