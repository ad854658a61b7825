/*
 * Builds a shop-owner verification form as a custom LinearLayout with fields for name, phone, SMS
 * code, business licence, identity card and licence images. It prefills the form from saved state,
 * the user centre or the server, and submits everything with ad details in one JSON PUT. The host
 * activity supplies ad data through setAdsInfo, calls getAuthInfo to fill the form, and forwards
 * onActivityResult and state save and restore. A tap on confirm runs validationAuthentication,
 * which also copies image URLs into the shared path list, then picks the service or goods submit
 * method by ad type.
 */
package com.norvivik.solvelia.shop.view;

import com.norvivik.solvelia.bpb.widget.CustomToast;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.CompleteShopInfoActivity;
import com.norvivik.solvelia.shop.activity.Login;
import com.norvivik.solvelia.shop.activity.OwnActivity;
import com.norvivik.solvelia.shop.data.prefs.AuthenticatePrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.AdsInfo;
import com.norvivik.solvelia.shop.model.AdsResult;
import com.norvivik.solvelia.shop.model.AuthenticationMessage;
import com.norvivik.solvelia.shop.model.AuthenticationStateEnum;
import com.norvivik.solvelia.shop.model.CouponAdsBean;
import com.norvivik.solvelia.shop.model.DiscountAds;
import com.norvivik.solvelia.shop.model.ServiceAds;
import com.norvivik.solvelia.shop.utils.IDCardFilter;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.shop.utils.Validations;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Listens for its own confirm button; the Context given to either constructor must be an Activity,
 * because it is cast to one and later used to start and finish activities.
 */
public class AuthenticationView extends LinearLayout implements View.OnClickListener {
  private ShopEDLayout nameLayout;
  private ShopEDLayout phoneNumberLayout;
  private ShopEDLayout validateCode;
  private ShopEDLayout businessLicenseLayout;
  private ShopEDLayout idLayout;
  private UploadImageLayout uploadImage;
  private ShopEDLayout zhifubaoAccmountLayout;
  /**
   * Shown while a submit runs and dismissed in each request's onFinish, so it closes after both
   * success and failure.
   */
  private WaitDialog waitDialog;
  /**
   * Server result codes that, instead of a toast, open showUsedDialog with the message for the
   * duplicated identity card, licence or phone number.
   */
  private static final int IDENTITY_CARD_USED = 1119;
  private static final int BUSINESS_LICENSE_USED = 1127;
  private static final int PHONE_NUMBER_USED = 1128;
  private Activity mContext;
  /**
   * Passed to uploadImage.setMaxCount in the constructor.
   */
  private static final int MAX_UPLOAD_IMAGE_SIZE = 4; //允许上传的图片的数量
  /**
   * Rebuilt from uploadImage on every validationAuthentication call, cleared first, so anything
   * initData appended is replaced before it is sent as licenseImagePath.
   */
  private ArrayList<String> path = new ArrayList<>(); //上传至服务器的图片路径
  /**
   * The right-hand button inside phoneNumberLayout; countDownTimer disables and relabels it during
   * the one-minute wait.
   */
  private Button sendSmsBtn;
  /**
   * Sent as msgType with each SMS code request.
   */
  private static final int MESSAGE_TYPE = 100512;

  /**
   * A null argument is replaced by an AdsInfo holding an empty ServiceAds, so the service submit
   * path always has a bean to cast and read.
   */
  public void setAdsInfo(AdsInfo adsInfo) {
    if (adsInfo == null) {
      this.adsInfo = new AdsInfo();
      this.adsInfo.setAdsBean(new ServiceAds());
    } else {
      this.adsInfo = adsInfo;
    }
  }

  /**
   * Lazily creates the same default as setAdsInfo(null); each submit method calls this before it
   * reads the adsInfo field directly, which keeps that field non-null by then.
   */
  private AdsInfo getAdsInfo() {
    if (adsInfo == null) {
      adsInfo = new AdsInfo();
      adsInfo.setAdsBean(new ServiceAds());
    }
    return adsInfo;
  }

  /**
   * Read through getAdsInfo first; the direct reads of hasAd and busiId in the submit methods come
   * after such a call.
   */
  private AdsInfo adsInfo;

  /**
   * Only forwards to uploadImage; this view keeps no copy of the state.
   */
  public void setActivityRequestState(ActivityRequestState requestState) {
    uploadImage.setActivityRequestState(requestState);
  }

  /**
   * Delegates to the two-argument constructor, which inflates the layout and wires every field
   * before the lines below run.
   */
  public AuthenticationView(Context context) {
    this(context, null);
    this.mContext = (Activity) context;
    waitDialog = new WaitDialog(context, 180, 180, R.layout.shk_wait_dialog, R.style.shk_wait_dialog);
    waitDialog.setContent("正在载入");
  }

  public AuthenticationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    waitDialog = new WaitDialog(context, 180, 180, R.layout.shk_wait_dialog, R.style.shk_wait_dialog);
    waitDialog.setContent("正在载入");
    this.mContext = (Activity) context;
    // Inflating with this as root attaches the layout to this view, so findViewById on either this
    // or the returned view finds the same children.
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View view = layoutInflater.inflate(R.layout.shk_authentication_layout_view, this);
    nameLayout = (ShopEDLayout) findViewById(R.id.name);
    phoneNumberLayout = (ShopEDLayout) view.findViewById(R.id.phone_number);
    // Number-only keyboard for the phone and, below, for the SMS code.
    phoneNumberLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
    sendSmsBtn = (Button) phoneNumberLayout.findViewById(R.id.rightBt);
    validateCode = (ShopEDLayout) findViewById(R.id.validate_code);
    validateCode.setInputType(InputType.TYPE_CLASS_NUMBER);
    // The number must be non-blank and match Validations.matchesPhoneNumber after trimming; the
    // countdown starts as soon as the request is issued, not when it succeeds, so the button stays
    // locked for a minute whatever the reply.
    phoneNumberLayout.setRightClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        final String phoneNumber = phoneNumberLayout.getMsgContent();
        if (StringUtil.isNotBlank(phoneNumber.trim())
            && Validations.matchesPhoneNumber(phoneNumber.trim())) {
          sendSms(phoneNumber);
          countDownTimer.start();
        } else {
          CustomToast.showToast(mContext, "请输入正确的手机号码");
        }
      }
    });
    businessLicenseLayout = (ShopEDLayout) view.findViewById(R.id.business_license);
    idLayout = (ShopEDLayout) view.findViewById(R.id.id_card);
    // Every edit to the identity card field passes through the shared IDCardFilter instance.
    idLayout.setInputFilter(new InputFilter[] { IDCardFilter.getInstance() });
    uploadImage = (UploadImageLayout) view.findViewById(R.id.upimageload_auth);
    uploadImage.setMaxCount(MAX_UPLOAD_IMAGE_SIZE);
    view.findViewById(R.id.btn_sure).setOnClickListener(this);
    // Prefills the phone with the logged-in user's number; getAuthInfo may later overwrite it from
    // a saved bundle or the server.
    fitPhoneWithUserPhone();
  }

  /**
   * Saved state takes priority: a non-null bundle restores the form and skips the network;
   * otherwise the server is asked only when ShopPrefs reports an existing shop, and a new shop
   * keeps just the prefilled phone.
   */
  public void getAuthInfo(Bundle bundle) {
    if (bundle != null) {
      this.onRestoreState(bundle);
    } else if (ShopPrefs.getInstance().hasOwnShop()) {
      queryAuthInfo();
    }
  }

  @Override public void onClick(View v) {
    // Submission happens only after validationAuthentication passes, which also refreshes path; an
    // adType of exactly "goodsAd" takes the goods path, and any other value, including null or
    // blank, takes the service path.
    if (v.getId() == R.id.btn_sure && validationAuthentication()) {
      if (StringUtil.isNotBlank(getAdsInfo().getAdType())
          && getAdsInfo().getAdType().equals("goodsAd")) {
        putAuthenticationGoodsMessage(true);
      } else {
        putAuthenticationMessage(true);
      }
    }
  }

  private void fitPhoneWithUserPhone() {
    phoneNumberLayout.setMsgContent(Skeleton.component().userCenterNavigator().getPhone());
  }

  /**
   * Checks stop at the first failure and show one toast: a name is required, then at least one of
   * identity card or licence number (an empty card with licence 123 passes), then at least one
   * uploaded image.
   */
  private boolean validationAuthentication() {
    boolean validate = true;
    if (!StringUtil.isNotBlank(nameLayout.getMsgContent())) {
      validate = false;
      CustomToast.showToast(mContext, "根据国家的法律法规，新建店铺需要采用真实姓名");
    } else if (!StringUtil.isNotBlank(idLayout.getMsgContent()) && !StringUtil.isNotBlank(
        businessLicenseLayout.getMsgContent())) {
      validate = false;
      CustomToast.showToast(mContext, "请输入营业执照号或身份证号码");
    } else {
      // Clearing first keeps path equal to the current uploads even when initData already appended
      // server images.
      path.clear();
      path.addAll(uploadImage.getImageUrls());
      Timber.d("img size is :" + uploadImage.getImageUrls().size() + " path.size() is :" + path.size());
      if (path.size() < 1) {
        validate = false;
        CustomToast.showToast(mContext, mContext.getString(R.string.shk_author_at_least_one));
      }
    }
    return validate;
  }

  /**
   * Builds the body {authentication, hasAd, busiId, adType, adInfo}, where adInfo comes from the
   * ServiceAds bean and gains the three discount fields only when hasDiscount is true; the only
   * caller passes true for the flag placed in the URL.
   */
  private void putAuthenticationMessage(boolean isCheckIdentityCard) {
    waitDialog.setContent("正在提交");
    waitDialog.show();
    JSONObject jsonObject = new JSONObject();
    // A JSONException is only printed, so the request still goes out with whatever fields were put
    // before it.
    try {
      JSONObject authInfoJsonObject = new JSONObject();
      authInfoJsonObject.put("name", nameLayout.getMsgContent());
      authInfoJsonObject.put("mobile", phoneNumberLayout.getMsgContent());
      authInfoJsonObject.put("businessLicense", businessLicenseLayout.getMsgContent());
      authInfoJsonObject.put("identityCard", idLayout.getMsgContent());
      // Built from path as refreshed by the validation that ran just before this call.
      JSONArray images = new JSONArray(path);
      authInfoJsonObject.put("licenseImagePath", images);
      authInfoJsonObject.put("verifyCode", validateCode.getMsgContent());
      jsonObject.put("authentication", authInfoJsonObject);
      JSONObject adInfoJson = new JSONObject();
      // The cast expects a ServiceAds bean, which the defaults from setAdsInfo and getAdsInfo
      // provide; onClick sends goods ads to the other method.
      ServiceAds serviceAds = (ServiceAds) getAdsInfo().getAdsBean();
      adInfoJson.put("coverageArea", serviceAds.getCoverageArea());
      adInfoJson.put("startTime", serviceAds.getStartTime());
      adInfoJson.put("endTime", serviceAds.getEndTime());
      adInfoJson.put("adPrice", serviceAds.getAdPrice());

      adInfoJson.put("hasDiscount", serviceAds.isHasDiscount());
      if (serviceAds.isHasDiscount()) {
        adInfoJson.put("discountPrice", serviceAds.getDiscountPrice());
        adInfoJson.put("everyBodyDiscountNum", serviceAds.getEveryBodyDiscountNum());
        adInfoJson.put("totalDiscountNum", serviceAds.getTotalDiscountNum());
      }
      jsonObject.put("hasAd", adsInfo.isHasAd());
      jsonObject.put("busiId", adsInfo.getBusiId());
      jsonObject.put("adType", adsInfo.getAdType());
      jsonObject.put("adInfo", adInfoJson);
      // the body carries the identity card number and the SMS code, so only the ad part is logged
      Timber.d("--service putAuthenticationMessage--" + adInfoJson.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The format string receives the shop id and the boolean, which is rendered as true or false.
    String url = String.format(UrlCommand.PUT_AUTH_INFO, ShopPrefs.getInstance().getShopId(),
        isCheckIdentityCard);
    StringEntity entity = null;
    try {
      // Encoding the JSON as UTF-8 keeps any non-ASCII input intact; the entity carries its own
      // content type while put also receives application/json.
      entity = new StringEntity(jsonObject.toString(), "UTF-8");
      entity.setContentEncoding("UTF-8");
      entity.setContentType("application/json;charset=UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    // The PUT runs asynchronously, so this method returns with the wait dialog still showing and
    // the handler callbacks decide the outcome.
    Skeleton.component()
        .asyncHttpClient()
        .put(mContext, url, entity, "application/json",
            new ResultDataResponseHandler<AdsResult>() {
              @Override protected TypeToken<ResultData<AdsResult>> responseTypeToken(
                  boolean isFailure) {
                return new TypeToken<ResultData<AdsResult>>() {
                };
              }

              // A good reply stores the returned mobile against Login.dyID, then shows the plain
              // success dialog when no ad was saved or the ad dialog when one was; the three
              // duplicate codes get a dialog and any other result the server's message.
              @Override public void onSuccess(int statusCode, Header[] headers,
                  String rawJsonResponse, ResultData<AdsResult> response) {
                if (response.resultOk() && response.data != null) {
                  if (!TextUtils.isEmpty(response.data.getMobile())) {
                    AuthenticatePrefs.getInstance()
                        .setAuthenticationMobile(response.data.getMobile(), Login.dyID);
                  }

                  if (!response.data.isHasSaveAd()) {
                    showSuccessDialog();
                  } else {
                    showAdvDialog();
                  }
                } else if (response.result == IDENTITY_CARD_USED
                    || response.result == BUSINESS_LICENSE_USED
                    || response.result == PHONE_NUMBER_USED) {
                  showUsedDialog(response.result);
                } else {
                  CustomToast.showToast(mContext, response.message);
                }
              }

              @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                  String rawJsonData, ResultData<AdsResult> errorResponse) {
                CustomToast.showToast(mContext, mContext.getString(R.string.shk_network_error));
              }

              // Runs after success or failure, closing the dialog shown at the start of this
              // method.
              @Override public void onFinish() {
                waitDialog.dismiss();
              }
            });
  }

  /**
   * Same request shape as putAuthenticationMessage, but adType is set from the bean's class rather
   * than copied from adsInfo, and a separate URL template is used.
   */
  private void putAuthenticationGoodsMessage(boolean isCheckIdentityCard) {
    waitDialog.setContent("正在提交");
    waitDialog.show();
    JSONObject jsonObject = new JSONObject();
    try {
      JSONObject authInfoJsonObject = new JSONObject();
      authInfoJsonObject.put("name", nameLayout.getMsgContent());
      authInfoJsonObject.put("mobile", phoneNumberLayout.getMsgContent());
      authInfoJsonObject.put("businessLicense", businessLicenseLayout.getMsgContent());
      authInfoJsonObject.put("identityCard", idLayout.getMsgContent());
      JSONArray images = new JSONArray(path);
      authInfoJsonObject.put("licenseImagePath", images);
      authInfoJsonObject.put("verifyCode", validateCode.getMsgContent());
      jsonObject.put("authentication", authInfoJsonObject);
      JSONObject adInfoJson = new JSONObject();

      // Any bean that is not a DiscountAds is cast to CouponAdsBean; the coupon price is sent
      // under the same discountPrice key the discount branch uses.
      if (getAdsInfo().getAdsBean() instanceof DiscountAds) {
        jsonObject.put("adType", "discount");
        DiscountAds discountAds = (DiscountAds) getAdsInfo().getAdsBean();
        adInfoJson.put("startTime", discountAds.getStartTime());
        adInfoJson.put("endTime", discountAds.getEndTime());
        adInfoJson.put("marketPrice", discountAds.getMarketPrice());
        adInfoJson.put("discountPrice", discountAds.getDiscountPrice());
        adInfoJson.put("coverageArea", discountAds.getCoverageArea());
      } else {
        jsonObject.put("adType", "coupon");
        CouponAdsBean couponAdsBean = (CouponAdsBean) getAdsInfo().getAdsBean();
        adInfoJson.put("startTime", couponAdsBean.getStartTime());
        adInfoJson.put("endTime", couponAdsBean.getEndTime());
        adInfoJson.put("marketPrice", couponAdsBean.getMarketPrice());
        adInfoJson.put("discountPrice", couponAdsBean.getCouponPrice());
        adInfoJson.put("totalCoupons", couponAdsBean.getTotalCoupons());
        adInfoJson.put("limitType", couponAdsBean.getLimitType());
      }

      jsonObject.put("hasAd", adsInfo.isHasAd());
      jsonObject.put("busiId", adsInfo.getBusiId());
      jsonObject.put("adInfo", adInfoJson);
      // the body carries the identity card number and the SMS code, so only the ad part is logged
      Timber.d("--goods putAuthenticationMessage--" + adInfoJson.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String url = String.format(UrlCommand.PUT_GOODS_AUTH_INFO, ShopPrefs.getInstance().getShopId(),
        isCheckIdentityCard);
    StringEntity entity = null;
    try {
      entity = new StringEntity(jsonObject.toString(), "UTF-8");
      entity.setContentEncoding("UTF-8");
      entity.setContentType("application/json;charset=UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    Skeleton.component()
        .asyncHttpClient()
        .put(mContext, url, entity, "application/json",
            new ResultDataResponseHandler<AdsResult>() {
              @Override protected TypeToken<ResultData<AdsResult>> responseTypeToken(
                  boolean isFailure) {
                return new TypeToken<ResultData<AdsResult>>() {
                };
              }

              // Reply handling matches the service request: stored mobile, then success or ad
              // dialog, duplicate dialog, or server message.
              @Override public void onSuccess(int statusCode, Header[] headers,
                  String rawJsonResponse, ResultData<AdsResult> response) {
                if (response.resultOk() && response.data != null) {
                  if (!TextUtils.isEmpty(response.data.getMobile())) {
                    AuthenticatePrefs.getInstance()
                        .setAuthenticationMobile(response.data.getMobile(), Login.dyID);
                  }

                  if (!response.data.isHasSaveAd()) {
                    showSuccessDialog();
                  } else {
                    showAdvDialog();
                  }
                } else if (response.result == IDENTITY_CARD_USED
                    || response.result == BUSINESS_LICENSE_USED
                    || response.result == PHONE_NUMBER_USED) {
                  showUsedDialog(response.result);
                } else {
                  CustomToast.showToast(mContext, response.message);
                }
              }

              @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                  String rawJsonData, ResultData<AdsResult> errorResponse) {
                CustomToast.showToast(mContext, mContext.getString(R.string.shk_network_error));
              }

              @Override public void onFinish() {
                waitDialog.dismiss();
              }
            });
  }

  /**
   * Both buttons start the next screen and finish the host activity; setCancelable(false) is
   * applied to the dialog returned by show(), so back cannot dismiss it and the user has to
   * choose.
   */
  private void showSuccessDialog() {
    CommonDialogs.simpleDialogBuilder(mContext)
        .setTitle(mContext.getString(R.string.shk_author_dialog_title))
        .setMessage(mContext.getString(R.string.shk_author_dialog_message))
        .setPositiveButton(mContext.getString(R.string.shk_author_dialog_confirm),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(OwnActivity.actionView(mContext));
                mContext.finish();
              }
            })
        .setNegativeButton(mContext.getString(R.string.shk_author_dialog_to_complete),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(CompleteShopInfoActivity.actionFromAuthentication(mContext,
                    ShopPrefs.getInstance().getShopId()));
                mContext.finish();
              }
            })
        .show()
        .setCancelable(false);
  }

  /**
   * Offers the same two choices as showSuccessDialog, used when the reply says an ad was saved.
   */
  private void showAdvDialog() {
    CommonDialogs.simpleDialogBuilder(mContext)
        .setTitle("广告发布成功")
        .setMessage("您的认证信息已通过审核，广告发布成功！")
        .setPositiveButton(mContext.getString(R.string.shk_author_dialog_confirm),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(OwnActivity.actionView(mContext));
                mContext.finish();
              }
            })
        .setNegativeButton(mContext.getString(R.string.shk_author_dialog_to_complete),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(CompleteShopInfoActivity.actionFromAuthentication(mContext,
                    ShopPrefs.getInstance().getShopId()));
                mContext.finish();
              }
            })
        .show()
        .setCancelable(false);
  }

  /**
   * Maps each duplicate code to its message; callers pass only the three codes, so msg is set. The
   * null listener means the button just closes the dialog.
   */
  private void showUsedDialog(int result) {
    String msg = null;
    if (result == IDENTITY_CARD_USED) {
      msg = mContext.getString(R.string.shk_author_dialog_identity_message);
    } else if (result == BUSINESS_LICENSE_USED) {
      msg = mContext.getString(R.string.shk_author_dialog_license_message);
    } else if (result == PHONE_NUMBER_USED) {
      msg = mContext.getString(R.string.shk_author_dialog_phone_message);
    }
    CommonDialogs.simpleDialogBuilder(mContext)
        .setTitle(mContext.getString(R.string.shk_author_dialog_note))
        .setMessage(msg)
        .setPositiveButton(mContext.getString(R.string.shk_author_dialog_sure), null)
        .show()
        .setCancelable(false);
  }

  /**
   * Fetches stored authentication data for the current shop and fills the form through initData on
   * a good result; failures only toast, and onFinish dismisses the wait dialog whichever way the
   * request ends.
   */
  private void queryAuthInfo() {
    String url = String.format(UrlCommand.GET_AUTH_INFO, ShopPrefs.getInstance().getShopId());
    Timber.d("--queryAuthInfo--" + url);
    Skeleton.component().asyncHttpClient().get(url, new ResultDataResponseHandler<AuthenticationMessage>() {
      @Override protected TypeToken<ResultData<AuthenticationMessage>> responseTypeToken(
          boolean isFailure) {
        return new TypeToken<ResultData<AuthenticationMessage>>() {
        };
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
          ResultData<AuthenticationMessage> errorResponse) {
        CustomToast.showToast(mContext, R.string.shk_network_error);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
          ResultData<AuthenticationMessage> response) {
        Timber.d("--get auth info-- status http  :" + statusCode);
        if (response.resultOk()) {
          AuthenticationView.this.initData(response.data);
        } else {
          CustomToast.showToast(mContext, response.message);
        }
      }

      @Override public void onFinish() {
        waitDialog.dismiss();
      }
    });
  }

  /**
   * The host activity must forward its results here so images picked for upload reach uploadImage.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    uploadImage.onActivityResult(requestCode, resultCode, intent);
  }

  /**
   * 获取验证码
   */
  private void sendSms(String mobile) {
    // Sent as form parameters rather than a JSON body, unlike the authentication PUT.
    RequestParams params = new RequestParams();
    params.put("msgType", MESSAGE_TYPE);
    params.put("phone", mobile);
    Skeleton.component().asyncHttpClient().post(UrlCommand.POST_SEND_SMS_VERIF_URL, params, new ResultNoDataResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
          ResultNoData errorResponse) {
        CustomToast.showToast(mContext, "请稍后再发送获取短信码");
      }

      @Override public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
          ResultNoData response) {
        // Result 0 means the code was sent; 601 gets the same retry-later text as a network
        // failure; any other code shows the server's message.
        if (response.result == 0) {
          CustomToast.showToast(mContext, "已发送验证至注册手机");
        } else if (response.result == 601){
          CustomToast.showToast(mContext, "请稍后再发送获取短信码");
        } else {
          CustomToast.showToast(mContext, response.message);
        }
      }
    });
  }

  /**
   * A null message leaves the form untouched. When prefs record AUTHENTICATION_SUCCESS, the image,
   * licence and identity card fields are locked while name and phone stay editable; any other
   * state unlocks them.
   */
  private void initData(AuthenticationMessage message) {
    int state = AuthenticatePrefs.getInstance().getAuthenticationState();
    if (message != null) {
      nameLayout.setMsgContent(message.getName());
      phoneNumberLayout.setMsgContent(message.getMobile());
      businessLicenseLayout.setMsgContent(message.getBusinessLicense());
      if (message.getLicenseImagePath() != null && message.getLicenseImagePath().length > 0) {
        uploadImage.initListImageView(Arrays.asList(message.getLicenseImagePath()));
        // These appends are superseded on submit, since validationAuthentication clears path and
        // refills it from uploadImage.
        for (int i = 0, j = message.getLicenseImagePath().length; i < j; i++) {
          path.add(message.getLicenseImagePath()[i]);
        }
      }
      idLayout.setMsgContent(message.getIdentityCard());
      if (state == AuthenticationStateEnum.AUTHENTICATION_SUCCESS.getValue()) {
        uploadImage.setEnabled(false);
        businessLicenseLayout.setEnabled(false);
        idLayout.setEnabled(false);
      } else {
        uploadImage.setEnabled(true);
        businessLicenseLayout.setEnabled(true);
        idLayout.setEnabled(true);
      }
    }
  }

  /**
   * Saves name, phone, SMS code, identity card and image URLs under fixed keys that onRestoreState
   * reads back; a key renamed on one side must be renamed on the other.
   */
  public Bundle onSaveState() {
    Bundle bundle = new Bundle();
    bundle.putString("name", nameLayout.getMsgContent());
    bundle.putString("phoneNumber", phoneNumberLayout.getMsgContent());
    bundle.putString("validateCode", validateCode.getMsgContent());
    bundle.putString("identityId", idLayout.getMsgContent());
    bundle.putStringArrayList("images", uploadImage.getImageUrls());
    return bundle;
  }

  /**
   * A null bundle is ignored; getAuthInfo calls this instead of querying the server whenever a
   * bundle exists.
   */
  public void onRestoreState(Bundle bundle) {
    if (bundle != null) {
      nameLayout.setMsgContent(bundle.getString("name"));
      phoneNumberLayout.setMsgContent(bundle.getString("phoneNumber"));
      validateCode.setMsgContent(bundle.getString("validateCode"));
      idLayout.setMsgContent(bundle.getString("identityId"));
      uploadImage.initListImageView(bundle.getStringArrayList("images"));
    }
  }

  /**
   * Counts down sixty seconds in one-second steps; onTick keeps the SMS button disabled and shows
   * whole seconds left, e.g. 42300 ms left gives 42 by integer division, and onFinish restores the
   * button and its label.
   */
  private final CountDownTimer countDownTimer =
      new CountDownTimer(TimeUnit.MINUTES.toMillis(1), TimeUnit.SECONDS.toMillis(1)) {
        @Override public void onTick(long millisUntilFinished) {
          sendSmsBtn.setEnabled(false);
          sendSmsBtn.setClickable(false);
          sendSmsBtn.setText(millisUntilFinished / TimeUnit.SECONDS.toMillis(1) + "s后重新发送");
        }

        @Override public void onFinish() {
          sendSmsBtn.setEnabled(true);
          sendSmsBtn.setClickable(true);
          sendSmsBtn.setText("获取验证码");
        }
      };
}
