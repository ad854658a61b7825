/*
 * Edits the account's signature and keeps it to at most 60 characters while typing. initView
 * attaches a TextWatcher that updates the counter and cuts overflow, then fills the field from the
 * cached account, which passes through the same watcher. Saving via btn_save is guarded against
 * fast repeat taps and needs a connection. It refuses text that, after trimming, is unchanged or
 * empty. Otherwise modify posts the text with the account's dyId; on success it stores the text in
 * the cached Account and closes. Enter key events that reach the activity are consumed.
 */
package com.norvivik.solvelia.i.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 修改个性签名界面
 */
public class ModifySignatureActivity extends BaseActivity implements View.OnClickListener{
    protected static final String TAG ="ModifySignatureActivity";
    private EditText contentText;
    private Button btnSave;
    private Context context;
    private TextView tvFontNumTip;
    /**
     * Upper bound on the signature length, used both for cutting overflow and for the counter
     * text.
     */
    private int maxLength = 60;
    /**
     * Holds the text that was sent, so the success callback caches exactly that value.
     */
    private String signatureStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.uc_activity_site_signature);
        initTopButton(R.string.uc__modify_signature, R.drawable.uc_left_back, 0);
        initView();
    }

    private void initView(){
        contentText = (EditText) findViewById(R.id.et_content);
        btnSave = (Button) findViewById(R.id.btn_save);
        tvFontNumTip = (TextView) findViewById(R.id.tv_font_num_tip);
        btnSave.setOnClickListener(this);
        contentText.addTextChangedListener(new TextWatcher() {
            // Cursor positions captured after each change, used to decide where overflow is cut.
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                contentText.getText();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length before any cut, such as "63/60", until the nested
                // setText pass rewrites it as "60/60".
                tvFontNumTip.setText(s.length() + "/" +maxLength);
                selectionStart = contentText.getSelectionStart();
                selectionEnd = contentText.getSelectionEnd();
                // Over the limit: drop the excess characters before the cursor (or from the end
                // when the cursor is too near the start, as after the cached signature's setText)
                // and restore the cursor. setText re-enters this watcher at length 60.
                if (s.length() > maxLength) {
                    // Example: a 63-character text with the cursor at 63 gives excess 3 and end
                    // 63, deletes 60..63 and puts the cursor at 60. With the cursor at 2, end
                    // falls back to the length, so the last 3 characters go.
                    int excess = s.length() - maxLength;
                    int end = selectionEnd >= excess ? selectionEnd : s.length();
                    s.delete(end - excess, end);
                    int tempSelection = end - excess;
                    contentText.setText(s);
                    contentText.setSelection(tempSelection);
                }
            }
        });

        // Runs after the watcher is attached, so a stored signature longer than 60 is cut here as
        // well.
        if(AccountCache.getInstance().getAccount() != null){
            contentText.setText(AccountCache.getInstance().getAccount().getSignature());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returns true for Enter, consuming it; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_ENTER||super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save) {
            modify();
        }
    }


    /**
     * 修改个性签名
     */
    private void modify() {
        // This guard comes before every other check, so a rapid second tap does nothing at all.
        if(!ItemClickUtils.isFastDoubleClick()){
            if (NetStateUtil.getNetType(this).getConnType() == 0) {
                CustomToast.showToast(this, "请先开启网络!");
            } else {
                signatureStr = contentText.getText().toString().trim();
                final Account account = AccountCache.getInstance().getAccount();
                if(account != null) {
                    // Compared after trimming, so adding only outer spaces counts as unchanged.
                    // Because this test comes before the empty test, blank input for an account
                    // whose stored signature is "" gets the unchanged message.
                    if (signatureStr.equals(account.getSignature())){
                        CustomToast.showToast(context,"签名未做修改！");
                        return;
                    }else if (TextUtils.isEmpty(signatureStr)){
                        CustomToast.showToast(context,"签名不能为空！");
                        return;
                    }

                    // Made non-cancelable before showing, so it stays until onFinish.
                    waitDialog.setCancelable(false);
                    waitDialog.show("正在保存");
                    RequestParams rq = new RequestParams();
                    rq.put("access_token", account.getToken());
                    // Unlike the nickname and sex screens, this endpoint identifies the user by
                    // account.getAccount() as dyId and takes the text without base64.
                    rq.put("dyId", "" + account.getAccount());
                    rq.put("signature", signatureStr);
                    Skeleton.component().asyncHttpClient().post(urlCommand.POST_UPDATE_SIGNATURE, rq, new ResultNoDataResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData response) {
                            if (response.resultOk()) {
                                CustomToast.showToast(context, "修改成功");
                                // Caches the trimmed text only on success; a failure leaves the
                                // old signature.
                                account.setSignature(signatureStr);
                                finish();
                            } else {
                                CustomToast.showToast(context, response.message);
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultNoData errorResponse) {
                            CustomToast.showToast(context, "网络异常");
                        }
                        @Override
                        public void onFinish() {
                            // Runs after either callback, so the dialog closes in every outcome.
                            waitDialog.dismiss();
                        }
                    });
                }
            }
        }
    }
}
