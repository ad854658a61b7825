/*
 * Edits the cached account's nickname. initView prefills the field from AccountCache. The save
 * button then runs a fast-click check, checkInput and a connectivity check, in that order, before
 * modify posts the name. The name is trimmed and base64-encoded for the request, while the cached
 * Account receives the plain trimmed text only after the server reports success, and then the
 * screen closes. Validation errors are shown on the field itself; server and network errors appear
 * as toasts.
 */
package com.norvivik.solvelia.i.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.i.util.MobileCheckUtil;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import timber.log.Timber;

/**
 * 修改昵称界面
 */
public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener{
    protected static final String TAG = "ModifyNickNameActivity" ;
    private Button btnSave ;
    private EditText text;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.uc_activity_site_nickname);
        initTopButton(R.string.uc__modify_nikename, R.drawable.uc_left_back, 0);
        initView();
    }

    private void initView() {
        text = (EditText) findViewById(R.id.et_content);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        Account account = AccountCache.getInstance().getAccount();
        // With no account or no stored nickname, the field starts empty.
        if(account != null && !TextUtils.isEmpty(account.getNickName())) {
            text.setText(account.getNickName());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save) {
            // Short-circuit order matters: a rapid repeat tap stops before validation, and the
            // network test runs only for valid input. A connection type of 0 is treated as
            // offline.
            if (!ItemClickUtils.isFastDoubleClick() && checkInput()) {
                if (NetStateUtil.getNetType(this).getConnType() == 0) {
                    CustomToast.showToast(this, "请先开启网络!");
                } else {
                    modify();
                }
            }

        }
    }

    private boolean checkInput() {
        boolean result = false;
        // Trimmed, so input of only spaces counts as empty.
        String nickName = text.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ViewUtils.setError(text, "昵称不能为空");
            text.requestFocus();
        }else if(!MobileCheckUtil.checkStr(nickName, "^[\u4e00-\u9fa5]+$")){
            ViewUtils.setError(text, "昵称必须是中文");
            text.requestFocus();
        }else {
            result = true;
        }
        return result ;
    }

    /**
     * 修改昵称
     */
    private void modify() {
        // Re-read at send time; with a null account the tap does nothing.
        final Account account = AccountCache.getInstance().getAccount();
        if(account != null) {
            waitDialog.show("正在保存");
            // Not cancelable, so the dialog stays up until onFinish dismisses it.
            waitDialog.setCancelable(false);
            RequestParams rq = new RequestParams();
            rq.put("access_token", account.getToken());
            rq.put("accountId", "" + account.getId());
            rq.put("type", "" + "1");
            // The server gets the base64 form of the trimmed text.
            rq.put("fieldValue", Texts.base64(text.getText().toString().trim()));
            Skeleton.component().asyncHttpClient().post(urlCommand.POST_ACCOUNT_MODIFY, rq, new ResultNoDataResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData response) {
                    if (response.resultOk()) {
                        CustomToast.showToast(context, "修改成功");
                        // Reads the field again rather than reusing the sent value, so the cache
                        // gets trimmed plain text, not base64.
                        account.setNickName(text.getText().toString().trim());
                        finish();
                    } else {
                        CustomToast.showToast(context, response.message);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultNoData errorResponse) {
                    Timber.e("submitData<<onFailure<<" + throwable.getMessage());
                    CustomToast.showToast(context, "网络异常");

                }

                @Override
                public void onFinish() {
                    // Called after success or failure, closing the dialog either way.
                    waitDialog.dismiss();
                }
            });
        }
    }
}
