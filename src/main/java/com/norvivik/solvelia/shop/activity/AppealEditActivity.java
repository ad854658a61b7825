/*
 * Collects a shop appeal: a name, a phone number with an SMS code, a business licence or ID
 * number, and up to four images, then posts them as JSON. Tapping the phone layout's right button
 * checks the number, requests a code and starts a one-minute countdown that disables that button.
 * Submitting first runs validationAuthentication, which also copies the uploaded image URLs into
 * path. Only when it passes does putAppealMessage send the form. On success a tips dialog is
 * shown, and when it is dismissed the appealing screen opens, RESULT_OK is set and this activity
 * finishes. The requestState is saved and restored with the instance state and shared with the
 * upload layout, and activity results are forwarded to that layout.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.utils.IDCardFilter;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.shop.utils.Validations;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.ShopEDLayout;
import com.norvivik.solvelia.shop.view.TipsDialog;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.shop.view.UploadImageLayout;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 申诉界面
 */
public class AppealEditActivity extends BaseActivity {

    /**
     * Sent as the msgType parameter of the SMS request.
     */
    private static final int MESSAGE_TYPE = 10091;
    private static final String SHOP_ID = "shop_id";
    /**
     * Passed to the upload layout as its maximum image count.
     */
    private static final int MAX_UPLOAD_IMAGE_SIZE = 4;

    public static Intent actionAppealEdit(Activity context, String shopId) {
        return new Intent(context, AppealEditActivity.class).putExtra(SHOP_ID, shopId);
    }

    private String shopId;
    private Context mContext;
    private WaitDialog waitDialog;
    private TitleView title;
    private Button submitButton;
    // 姓名或法定代表人
    private ShopEDLayout nameLayout;
    // 手机号
    private ShopEDLayout phoneNumberLayout;
    // 发送短信按钮
    private Button sendSmsBtn;
    // 营业执照
    private ShopEDLayout businessLicenseLayout;
    // 身份证
    private ShopEDLayout idLayout;
    //验证码
    private ShopEDLayout validateCode;
    private UploadImageLayout uploadImage;
    /**
     * The same instance is given to uploadImage and saved and restored with the instance state.
     */
    private final ActivityRequestState requestState = new ActivityRequestState();

    /**
     * Runs 60 000 ms with a 1 000 ms tick; onTick keeps the SMS button disabled and onFinish
     * re-enables it and restores its label.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(1), TimeUnit
            .SECONDS.toMillis(1)) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendSmsBtn.setEnabled(false);
            sendSmsBtn.setClickable(false);
            // Integer division gives whole seconds: 45 300 ms left gives 45 in the label.
            sendSmsBtn.setText(millisUntilFinished / TimeUnit.SECONDS.toMillis(1) + "s后重新发送");
        }

        @Override
        public void onFinish() {
            sendSmsBtn.setEnabled(true);
            sendSmsBtn.setClickable(true);
            sendSmsBtn.setText("获取验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves shopId null, and it is sent as shopId unchanged.
        shopId = getIntent().getStringExtra(SHOP_ID);
        setContentView(R.layout.shk_activity_appeal_edit);
        mContext = this;
        // This dialog shows "正在载入" until putAppealMessage changes its text.
        waitDialog = new WaitDialog(this, 180, 180, R.layout.shk_wait_dialog, R.style.shk_wait_dialog);
        waitDialog.setContent("正在载入");
        initView();
    }

    private void initView() {
        title = (TitleView) findViewById(R.id.title_view);
        title.setTitle("申诉");
        submitButton = (Button) findViewById(R.id.appeal_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The appeal is posted only after every check passes, and the check also refreshes
                // path.
                if (validationAuthentication()) {
                    putAppealMessage();
                }
            }
        });
        nameLayout = (ShopEDLayout) findViewById(R.id.appeal_name);
        phoneNumberLayout = (ShopEDLayout) findViewById(R.id.appeal_phone_number);
        // The button inside the phone layout whose enabled state and label the countdown drives.
        sendSmsBtn = (Button) phoneNumberLayout.findViewById(R.id.rightBt);
        phoneNumberLayout.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = phoneNumberLayout.getMsgContent();
                // The number is trimmed for the checks, but sendSms receives the untrimmed text.
                if (StringUtil.isNotBlank(phoneNumber.trim()) && Validations.matchesPhoneNumber(phoneNumber.trim())) {
                    sendSms(phoneNumber);
                    // The countdown starts as soon as the request is sent, whatever the server
                    // later answers.
                    countDownTimer.start();
                } else {
                    CustomToast.showToast(AppealEditActivity.this, "请输入正确的手机号码");
                }
            }
        });
        businessLicenseLayout = (ShopEDLayout) findViewById(R.id.appeal_business_license);
        // Numeric input type for the licence field.
        businessLicenseLayout.setInputType(InputType.TYPE_CLASS_NUMBER);

        idLayout = (ShopEDLayout) findViewById(R.id.appeal_card);
        // The ID field accepts input only through the IDCardFilter instance.
        idLayout.setInputFilter(new InputFilter[]{IDCardFilter.getInstance()});

        validateCode = (ShopEDLayout) findViewById(R.id.appeal_validate_code);
        validateCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        uploadImage = (UploadImageLayout) findViewById(R.id.upimageload_appeal);
        // Caps image selection at MAX_UPLOAD_IMAGE_SIZE.
        uploadImage.setMaxCount(MAX_UPLOAD_IMAGE_SIZE);
        uploadImage.setActivityRequestState(requestState);
    }


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle state) {
        super.onRestoreInstanceState(state);
        // Restores request state saved by onSaveInstanceState.
        requestState.onLoad(state);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        requestState.onSave(outState);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating the button after the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }


    private void sendSms(String phoneNumber) {
        RequestParams params = new RequestParams();
        params.put("msgType", MESSAGE_TYPE);
        params.put("phone", phoneNumber);
        Skeleton.component().asyncHttpClient().post(UrlCommand.POST_SEND_SMS_VERIF_URL, params, new
                ResultNoDataResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                          ResultNoData errorResponse) {
                        CustomToast.showToast(AppealEditActivity.this, "请稍后再发送获取短信码");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData
                            response) {
                        // A result of 0 confirms the send, 601 shows the same retry-later toast as
                        // a request failure, and any other code shows the server's message.
                        if (response.result == 0) {
                            CustomToast.showToast(AppealEditActivity.this, "已发送验证至注册手机");
                        } else if (response.result == 601) {
                            CustomToast.showToast(AppealEditActivity.this, "请稍后再发送获取短信码");
                        } else {
                            CustomToast.showToast(AppealEditActivity.this, response.message);
                        }
                    }
                });
    }

    /**
     * 验证页面上的数据
     *
     * @return true: 所有数据验证通过;  false：请求资料有错误
     */
    private boolean validationAuthentication() {
        // The checks run in order, and the first one that fails shows its toast and leaves result
        // false.
        boolean result = false;
        if (!StringUtil.isNotBlank(nameLayout.getMsgContent())) {
            CustomToast.showToast(AppealEditActivity.this, "根据国家的法律法规，新建店铺需要采用真实姓名");
        } else if (!StringUtil.isNotBlank(phoneNumberLayout.getMsgContent()) || !Validations.matchesPhoneNumber
                (phoneNumberLayout.getMsgContent())) {
            CustomToast.showToast(AppealEditActivity.this, "请输入正确的手机号码");
        } else if (!StringUtil.isNotBlank(validateCode.getMsgContent())) {
            CustomToast.showToast(AppealEditActivity.this, "请输入验证码");
        } else if (!Validations.matchesValidateCode(validateCode.getMsgContent())) {
            // Reached when a non-blank code fails Validations.matchesValidateCode.
            CustomToast.showToast(AppealEditActivity.this, "请输入短信中的四位数字");
        } else if (!StringUtil.isNotBlank(idLayout.getMsgContent()) && !StringUtil.isNotBlank(businessLicenseLayout.getMsgContent())) {
            // Either the licence or the ID number is enough, and the form fails only when both are
            // blank.
            CustomToast.showToast(AppealEditActivity.this, "请输入营业执照号或身份证号码");
        } else if (StringUtil.isNotBlank(businessLicenseLayout.getMsgContent()) && businessLicenseLayout
                .getMsgContent().trim().length() != 14 && businessLicenseLayout.getMsgContent().trim().length() != 15
                && businessLicenseLayout.getMsgContent().trim().length() != 18) {
            // Reached when a non-blank licence trims to a length other than 14, 15 or 18; for
            // example 16 characters fail here and 15 pass.
            CustomToast.showToast(mContext, "请输入14位或15位或18位营业执照号码");
        } else if (StringUtil.isNotBlank(idLayout.getMsgContent()) && !Validations.matchesNationalIDNumberLength(idLayout
                .getMsgContent())) {
            // A non-blank ID is checked only by Validations.matchesNationalIDNumberLength.
            CustomToast.showToast(AppealEditActivity.this, "请输入真实的身份证号码，如44010XXXXXXXXXXXXX");
        } else {
            // path is cleared first, so repeated submit attempts do not collect duplicate URLs.
            path.clear();
            path.addAll(uploadImage.getImageUrls());
            Timber.d("img size is :" + uploadImage.getImageUrls().size() + " path.size() is :" + path.size());
            // At least one image is required, even when every text field is valid.
            if (path.size() < 1) {
                CustomToast.showToast(AppealEditActivity.this, getString(R.string.shk_author_at_least_one));
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Filled only by validationAuthentication and sent as the imagePath array by putAppealMessage.
     */
    private ArrayList<String> path = new ArrayList<String>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the upload layout, which handles its own image selection
        // results.
        uploadImage.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提交申诉的信息
     */
    private void putAppealMessage() {
        // Reuses the wait dialog created in onCreate with new text for the submission.
        waitDialog.setContent("正在提交");
        waitDialog.show();
        JSONObject dataJson = new JSONObject();
        // Field values are sent as entered, without trimming, and blank ID or licence fields are
        // still included.
        try {
            dataJson.put("shopId", shopId);
            dataJson.put("name", nameLayout.getMsgContent());
            dataJson.put("mobile", phoneNumberLayout.getMsgContent());
            dataJson.put("businessLicense", businessLicenseLayout.getMsgContent());
            dataJson.put("identityCard", idLayout.getMsgContent());
            dataJson.put("imagePath", new JSONArray(path));
            dataJson.put("verifCode", validateCode.getMsgContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = UrlCommand.POST_SHOP_APPEAL_URL;
        StringEntity entity = null;
        try {
            // UTF-8 is a standard charset in Java, so this catch is not expected to run.
            entity = new StringEntity(dataJson.toString(), "UTF-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The entity's content type and the "application/json" argument both declare JSON.
        Skeleton.component().asyncHttpClient().post(this, url, entity, "application/json", new
                ResultNoDataResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData
                            response) {
                        // Both callbacks dismiss the wait dialog only if it is still showing.
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        if (response.resultOk()) {
                            // Only the dismiss listener moves on: it opens the appealing screen,
                            // sets RESULT_OK for the caller and finishes this activity.
                            TipsDialog tipsDialog = new TipsDialog(mContext, new TipsDialog.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    startActivity(AppealingActivity.actionAppealing(AppealEditActivity.this));
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                            tipsDialog.setMessage("申诉已提交，请等待审核");
                            // Passes a delay of 2 to the tips dialog, so it dismisses on its own
                            // and then triggers onDismiss.
                            tipsDialog.setDismissDelayedSeconds(2);
                            tipsDialog.show();
                        } else {
                            // On a non-OK result the form stays open with the server's message
                            // shown.
                            CustomToast.showToast(AppealEditActivity.this, response.message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                          ResultNoData errorResponse) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        // A transport failure shows the generic network error string and keeps the
                        // form for another attempt.
                        CustomToast.showToast(mContext, mContext.getString(R.string.shk_network_error));
                    }
                });
    }
}
