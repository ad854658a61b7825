/*
 * Lets the user type feedback of up to maxLength characters and post it to the server, and offers
 * the support phone numbers from a string resource in a popup. setListener wires three handlers:
 * the phone row opens the number picker, the submit button validates and calls feedBack, and a
 * text watcher enforces the length limit and updates the counter. feedBack posts the text, the
 * user id and a product type, then closes the screen only when the server returns result 0.
 */
package com.norvivik.solvelia.body.i.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.activities.customview.SelectPhonePopupWindow;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 意见反馈界面
 * 
 */
public class FeedBackActivity extends BaseActivity {

    private EditText etFeedbackContent;
    private TextView tvCount;
    private Button btnSubmit;
    private TextView tvPhone;
    /**
     * This limit is used both to trim the input in afterTextChanged and as the denominator of the
     * counter text.
     */
    private int maxLength = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc__activity_feedback);
        initTopButton(R.string.body_uc__activity_feedback, R.drawable.uc__left_back,
                0);
        initView();
        setListener();
    }

    private void setListener(){
        findViewById(R.id.phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone text comes from a string resource set in initView. If it is blank
                // after trimming, the user gets a toast instead of the popup.
                if (tvPhone.getText().toString().trim().equals("")) {
                    CustomToast.showToast(FeedBackActivity.this, "暂无客服电话");
                } else {
                    // The popup gets one entry for each semicolon-separated number in the text.
                    List<String> phones = getPhonList(tvPhone.getText().toString());
                    SelectPhonePopupWindow phonePopupWindow =
                            new SelectPhonePopupWindow(FeedBackActivity.this, phones);
                    phonePopupWindow.showAtLocation((View) findViewById(R.id.feedbacklayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastDoubleClick reports as too fast are ignored, which keeps one tap
                // burst from sending the feedback twice.
                if (!ItemClickUtils.isFastDoubleClick()) {
                    String content = etFeedbackContent.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        // A connection type of 0 is treated as no network, and the user is told to
                        // turn it on instead of sending.
                        if (NetStateUtil.getNetType(FeedBackActivity.this).getConnType() == 0) {
                            CustomToast.showToast(FeedBackActivity.this, "请先开启网络!");
                        } else {
                            feedBack();
                        }
                    } else {
                        CustomToast.showToast(FeedBackActivity.this, "反馈意见不能为空！");
                    }
                }
            }
        });
        etFeedbackContent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Holds the same CharSequence the EditText edits, so by afterTextChanged its
                // length is the length after the change.
                temp = s;
            }

            public void afterTextChanged(Editable s) {
                selectionStart = etFeedbackContent.getSelectionStart();
                selectionEnd = etFeedbackContent.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed and the text is
                // set again. setText fires this watcher once more, but the length is then within
                // maxLength, so it does not repeat.
                if (temp.length() > maxLength) {
                    // This removes the character before the cursor. For example, typing at the end
                    // of 200 characters gives a length of 201 with the cursor at 201, and
                    // delete(200, 201) removes the new character.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    etFeedbackContent.setText(s);
                    // Restores the cursor to where it was before setText, using the position saved
                    // before the text was reset.
                    etFeedbackContent.setSelection(tempSelection);
                }
                // The counter shows the current length over the limit, for example 57/200.
                tvCount.setText(temp.length() + "/" + maxLength);
            }


        });
    }
    protected List<String> getPhonList(String phoneText){
        List<String> strList = new ArrayList<String>();
        // Java's split drops trailing empty strings, so "a;b;" gives two numbers. Spaces around
        // numbers are kept.
        String[] strs = phoneText.split(";");
        for (String str:strs){
            strList.add(str);
        }
        return strList;
    }


    private void initView() {
        etFeedbackContent = (EditText) findViewById(R.id.feedback_ed);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvCount = (TextView) findViewById(R.id.tv_count);
        btnSubmit = (Button) findViewById(R.id.submit_btn);
        //设置客服电话号码
        tvPhone.setText(getString(R.string.body_uc__suppory_phone));
    }

    /**
     * 提交用户反馈信息:response:0成功，-1参数不合法
     */
    private void feedBack() {
        waitDialog.show();
        RequestParams param = new RequestParams();
        // Without a cached account, the fixed id "1" is sent in place of a real user id.
        param.put("dyId", AccountCache.getInstance().getAccount()==null?"1":AccountCache.getInstance().getAccount().getUser().getDyId());
        //产品类型
        param.put("productType", "7");
        // The text is sent untrimmed. The submit check only rejects an empty string, so
        // whitespace-only input is still posted.
        param.put("content", etFeedbackContent.getText().toString());
        Skeleton.component().asyncAndroidHttpClient().post(UrlCommand.getInstance().POST_FEEDBACK, param,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Timber.v(UrlCommand.getInstance().POST_FEEDBACK + "--" + statusCode + "--" + content);

                        try {
                            JSONObject response = new JSONObject(content);
                            //返回码：0正常
                            int resultCode = response.getInt("result");
                            // Result 0 shows the server's message and closes the screen. Result -1
                            // asks for valid characters. Any other code shows nothing and leaves
                            // the screen open.
                            if (resultCode == 0) {
                                CustomToast.showToast(FeedBackActivity.this, response.getString("message"));
                                finish();
                            } else if (resultCode == -1) {
                                CustomToast.showToast(FeedBackActivity.this, "请输入汉字英文数字符号组合!");
                            }
                        } catch (Exception e) {
                            CustomToast.showToast(FeedBackActivity.this, "提交失败,请稍候重试！");
                        } finally {
                            // The finally block dismisses the wait dialog on every success-path
                            // outcome, including a response that fails to parse.
                            waitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // On a network failure the user sees the same retry-later toast as for a
                        // parse failure, and the dialog is dismissed.
                        CustomToast.showToast(FeedBackActivity.this, "提交失败,请稍候重试！");
                        super.onFailure(error, content);
                        waitDialog.dismiss();
                    }


                });
    }


}
