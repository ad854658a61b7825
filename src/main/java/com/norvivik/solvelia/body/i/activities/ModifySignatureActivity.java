/*
 * Edits the personal signature of the cached account, capped at maxLength characters, with a live
 * count label. initView installs a TextWatcher that cuts over-long input and then loads the cached
 * signature, so the label is filled from the start. A save passes, in order, the double-click
 * guard, a network check, an unchanged check and an empty check. It then posts the trimmed text to
 * a URL built from the user's dyId. On result 0 the cached signature is replaced and the screen
 * closes.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 个性签名
 */
public class ModifySignatureActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "ModifySignatureActivity";
    private EditText contentText;
    private Button btnSave;
    /**
     * Used both for the "count/limit" label and as the hard cap applied in afterTextChanged.
     */
    private int maxLength = 60;//最大输入个数
    private TextView tvFontNumTip;
    /**
     * Set in modify and read again in the response callback, so the value written to the cache is
     * exactly the one that was posted.
     */
    private String signatureStr;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.uc__activity_setting_signature);
        initTopButton(R.string.body_uc__modify_signature, R.drawable.uc__left_back, 0);
        initView();
    }

    private void initView() {
        contentText = (EditText) findViewById(R.id.et_content);
        btnSave = (Button) findViewById(R.id.btn_save);
        tvFontNumTip = (TextView) findViewById(R.id.tv_font_num_tip);
        btnSave.setOnClickListener(this);

        contentText.addTextChangedListener(new TextWatcher() {
            private int selectionEnd;
            private int selectionStart;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentText.getText();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 显示已输入字数与上限 **/
                tvFontNumTip.setText(s.length() + "/" + maxLength);
                selectionStart = contentText.getSelectionStart();
                selectionEnd = contentText.getSelectionEnd();
                // Over the limit, this removes the excess characters before the caret (or from
                // the end when the caret is too near the start) and sets the text again.
                // setText runs this watcher again, which then finds the length at most maxLength.
                if (s.length() > maxLength) {
                    // Example with 65 characters and a limit of 60: excess is 5. With the caret at
                    // 30, end is 30, characters 25 to 30 are cut and the caret goes to 25. With
                    // the caret at 3 (below 5), end falls back to 65, characters 60 to 65 are cut
                    // and the caret goes to 60. The label shows "65/60" first and "60/60" after
                    // the re-entered call.
                    int excess = s.length() - maxLength;
                    int end = selectionEnd >= excess ? selectionEnd : s.length();
                    s.delete(end - excess, end);
                    int tempSelection = end - excess;
                    contentText.setText(s);
                    contentText.setSelection(tempSelection);
                }
            }
        });
        // The cached signature is loaded after the watcher is added, so the watcher fills the
        // count label and applies the cap to the initial text as well.
        contentText.setText(AccountCache.getInstance().getAccount().getUser().getSignature());
        contentText.setSelection(contentText.getText().length(), contentText.getText().length());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for Enter keys that reach the activity stops their default handling; all
        // other keys go to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            modify();
        }
    }

    /** 修改个性签名 */
    private void modify() {
        if (ItemClickUtils.isFastDoubleClick()) {
            return;
        }
        if (NetStateUtil.getNetType(ModifySignatureActivity.this).getConnType() == 0) {
            CustomToast.showToast(this, "请先开启网络!");
            return;
        }
        signatureStr = contentText.getText().toString().trim();
        // The trimmed input is compared with the cached signature before the empty check. So empty
        // input against an empty cached signature reports "unchanged" instead of "empty".
        if (signatureStr.equals(AccountCache.getInstance().getAccount().getUser().getSignature())) {
            CustomToast.showToast(context, "签名未做修改！");
            return;
        }
        if (TextUtils.isEmpty(signatureStr)) {
            CustomToast.showToast(context, "签名不能为空！");
            return;
        }

        waitDialog.setCancelable(false);
        waitDialog.show("正在保存");
        RequestParams params = new RequestParams();
        // The signature goes out as plain text, and the user is identified by the dyId inside the
        // URL, not by a parameter.
        params.put("signature", signatureStr);
        String url = String.format(UrlCommand.getInstance().POST_UPDATE_SIGNATURE, AccountCache.getInstance().getAccount().getUser().getDyId());
        Skeleton.component().asyncAndroidHttpClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Timber.v("<<onSuccess<<content" + content);
                try {
                    JSONObject j = new JSONObject(content);
                    int result = j.getInt("result");
                    // Result 3 only shows a format hint, and any result other than 0 or 3 shows
                    // nothing. In every case the dialog is still dismissed in sendFinishMessage.
                    if (result == 0) {
                        CustomToast.showToast(context, "修改成功");
                        AccountCache.getInstance().getAccount().getUser().setSignature(signatureStr);
                        finish();
                    } else if (result == 3) {
                        CustomToast.showToast(context, "请输入汉字英文数字符号组合!");
                    }
                } catch (Exception e) {
                    CustomToast.showToast(context, "数据异常");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Timber.v("submitData<<onFailure<<" + error.getMessage());
                CustomToast.showToast(context, "网络异常");
            }

            @Override
            protected void sendFinishMessage() {
                super.sendFinishMessage();
                waitDialog.dismiss();
            }

        });
    }

}
