/*
 * Lets the signed-in user change their password. Three password fields each have a show/hide
 * checkbox, and input is checked locally before any request is sent. One POST carries the token,
 * the account id, the original password and the new password, both passed through
 * Passwords.password. On success the new password replaces the one saved for login, and the screen
 * closes.
 */
package com.norvivik.solvelia.i.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.Passwords;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class PwdModifyActivity extends BaseActivity {
    protected static final String TAG = "PwdModifyActivity";

    private EditText etOriginalPwd;
    private EditText etNewPwd;
    private EditText etValidPwd;
    /**
     * Each checkbox toggles visibility of the matching field, as bound in initView.
     */
    private CheckBox checkOldPwd;
    private CheckBox checkNewPwd;
    private CheckBox checkConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_pwd_modify);
        initTopButton(R.string.uc__activity_pwd_midify, R.drawable.uc_left_back, 0);
        initView();
        setListener();
    }

    private void setListener() {
        this.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in checkInput passes.
                if (checkInput()) {
                    modifyPwd();
                }
            }
        });
    }

    protected void modifyPwd() {
        // connection type 0: no network available
        if (NetStateUtil.getNetType(this).getConnType() == 0) {
            CustomToast.showToast(this, "请先开启网络!");
        } else {
            // With no cached account, the submit tap does nothing and shows no message.
            Account account = AccountCache.getInstance().getAccount();
            if (account != null) {
                // Shown before the request and hidden in onFinish, whether the request succeeds or
                // fails.
                waitDialog.show();
                RequestParams params = new RequestParams();
                params.put("access_token", account.getToken());
                params.put("accountId", account.getId() + "");
                params.put("type", "5");
                // The new password is sent trimmed, as validated, after passing through
                // Passwords.password; the original one is sent as typed.
                params.put("fieldValue", Passwords.password(etNewPwd.getText().toString().trim()));
                params.put("pwd", Passwords.password(etOriginalPwd.getText().toString()));
                Skeleton.component().asyncHttpClient().post(urlCommand.POST_ACCOUNT_MODIFY, params,
                        new ResultNoDataResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  String rawJsonResponse, ResultNoData response) {
                                if (response.resultOk()) {
                                    CustomToast.showToast(PwdModifyActivity.this, "密码修改成功");
                                    // Keeps the saved login password in step with the new one so
                                    // later automatic login keeps working; the trimmed text is
                                    // stored.
                                    LoginPrefs.getInstance().updatePassword(etNewPwd.getText().toString().trim());
                                    finish();
                                } else {
                                    // On a failed result the screen stays open with the server's
                                    // message, so the user can retry.
                                    CustomToast.showToast(PwdModifyActivity.this, response.message);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  Throwable throwable, String rawJsonData, ResultNoData errorResponse) {
                                CustomToast.showToast(PwdModifyActivity.this, "网络异常");
                            }

                            @Override
                            public void onFinish() {
                                waitDialog.dismiss();
                            }
                        });
            }

        }
    }

    /**
     * Runs the checks in order and stops at the first failure, marking that field with an error
     * and focusing it. All comparisons use trimmed text. The new password must be 6 to 12
     * characters after trimming: "  abc12 " trims to 5 characters and fails. "abcdef" with
     * confirmation "abcdef " passes, since both trim to the same text. The original password is
     * only checked for being non-blank.
     */
    protected boolean checkInput() {
        boolean isOk = false;
        if (etOriginalPwd.getText().toString().trim().equals("")) {
            ViewUtils.setError(etOriginalPwd, "填写原密码");
            etOriginalPwd.requestFocus();
        } else if (etNewPwd.getText().toString().trim().equals("")) {
            ViewUtils.setError(etNewPwd, "请设置新密码");
            etNewPwd.requestFocus();
        } else if (etNewPwd.getText().toString().trim().length() < 6 || etNewPwd
                .getText().toString().trim().length() > 12) {
            ViewUtils.setError(etNewPwd, "密码长度为6～12位");
            etNewPwd.requestFocus();
        } else if (etValidPwd.getText().toString().trim().equals("")) {
            ViewUtils.setError(etValidPwd, "请确认新密码");
            etValidPwd.requestFocus();
        } else if (!etValidPwd.getText().toString().trim()
                .equals(etNewPwd.getText().toString().trim())) {
            ViewUtils.setError(etValidPwd, "确认密码与新密码不相同");
            etValidPwd.requestFocus();
        } else {
            isOk = true;
        }
        return isOk;
    }

    private void initView() {
        etOriginalPwd = (EditText) this.findViewById(R.id.original_pwd_edit);
        etNewPwd = (EditText) this.findViewById(R.id.new_pwd_edit);
        etValidPwd = (EditText) this.findViewById(R.id.pwd_valid_edit);
        checkOldPwd = (CheckBox) findViewById(R.id.check_old_password);
        checkNewPwd = (CheckBox) findViewById(R.id.check_new_password);
        checkConfirmPwd = (CheckBox) findViewById(R.id.check_confirm_password);
        // Binds each checkbox to its password field so ticking it shows or hides the typed text.
        Passwords.bindPasswordVisible(checkOldPwd,etOriginalPwd);
        Passwords.bindPasswordVisible(checkNewPwd,etNewPwd);
        Passwords.bindPasswordVisible(checkConfirmPwd,etValidPwd);
    }
}
