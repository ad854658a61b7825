/*
 * Lets a signed-in user change their password by reading three text fields, checking them locally,
 * and on valid input posting them to the account-modify endpoint. onCreate wires the layout,
 * fields and submit listener. A submit click runs checkInput and, only when it returns true,
 * modifyPwd. The request carries the cached account's token and user id plus the new and original
 * passwords passed through MD5Util.string2MD5. A zero result saves the plain new password to
 * LoginPrefs and closes the screen.
 */
package com.norvivik.solvelia.body.i.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.body.i.util.Logger;
import com.welbefen.android.component.code.util.MD5Util;
import com.norvivik.solvelia.body.i.util.MobileCheckUtil;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PwdModifyActivity extends BaseActivity {
	private EditText etOriginalPwd;
	private EditText etNewPwd;
	private EditText etValidPwd;
	
	protected static final String TAG = "PwdModifyActivity";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc__activity_pwd_modify);
		initTopButton(R.string.body_uc__activity_pwd_midify, R.drawable.uc__left_back, 0);
		initView();
		setListener();
	}
	
	
	private void setListener(){
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if(checkInput() ){
					modifyPwd();
				}
			}
		});
	}
	
	protected void modifyPwd() {
		// A connection type of 0 counts as offline, so nothing is sent and no wait dialog appears.
		if(NetStateUtil.getNetType(this).getConnType() == 0){
			CustomToast.showToast(this, "请先开启网络!");
			return;
		}
		waitDialog.show();
		RequestParams params=new RequestParams();
		// Both values come from AccountCache, so this needs a logged-in account with a user
		// already present.
		params.put("access_token", AccountCache.getInstance().getAccount().getToken());
		params.put("accountId", AccountCache.getInstance().getAccount().getUser().getId()+"");
		params.put("type", 5+"");
		// Both passwords are trimmed before hashing, matching the trimming in checkInput, so
		// surrounding spaces never reach the server.
		params.put("fieldValue", MD5Util.string2MD5(etNewPwd.getText().toString().trim()));
		params.put("pwd", MD5Util.string2MD5(etOriginalPwd.getText().toString().trim()));
		Skeleton.component().
				asyncAndroidHttpClient().
					post(UrlCommand.getInstance().POST_ACCOUNT_MODIFY,
					params,
					new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, String str) {
							super.onSuccess(statusCode, str);
							try {
								JSONObject object = new JSONObject(str);
								// A result of 0 means success; any other value shows the server's
								// message and keeps the screen open for another try.
								if(object.getInt("result") == 0){
									CustomToast.showToast(PwdModifyActivity.this, "密码修改成功");
									// The preference stores the trimmed plain text, not the hashed
									// value sent to the server.
									LoginPrefs.getInstance().updateUserPassword(etNewPwd.getText().toString().trim());
									finish();
								}else{
									CustomToast.showToast(PwdModifyActivity.this, object.getString("message")); 
								}
							} catch (JSONException e) {
								Logger.E(TAG, "modifyPwd<<onSuccess<<JSONException<<"+e.getMessage());
								CustomToast.showToast(PwdModifyActivity.this, "数据异常");
							}
						}
						@Override
						public void onFailure(Throwable error,String content) {
							super.onFailure(error, content);
							Logger.E(TAG, "modifyPwd<<onFailure<<"+error.getMessage());
							CustomToast.showToast(PwdModifyActivity.this, "网络异常");
						}
						@Override
						protected void sendFinishMessage() {
							super.sendFinishMessage();
							waitDialog.dismiss();
						}
					});
	}

	
	/**
	 * Checks the fields in order and stops at the first problem, setting an error on that field
	 * and focusing it; for example, a 5-character new password fails the 6-to-12 length pattern
	 * and never reaches the match check.
	 */
	protected boolean checkInput() {
		if(etOriginalPwd.getText().toString().trim().equals("")){
			etOriginalPwd.setError("填写原密码");
			etOriginalPwd.requestFocus();
			return false;
		}else if(etNewPwd.getText().toString().trim().equals("")){
			etNewPwd.setError("请设置新密码");
			etNewPwd.requestFocus();
			return false;
		}else if(!MobileCheckUtil.checkStr(etNewPwd.getText().toString().trim(),
				"^[A-Za-z0-9~`'!@#$%^*()_+-=\\[\\]\\{\\}|:;\\?/]{6,12}$")){
			etNewPwd.setError("密码为6-12位英文、数字、符号组合，请重新输入");
			etNewPwd.requestFocus();
			return false;
		}else if(etValidPwd.getText().toString().trim().equals("")){
			etValidPwd.setError("请确认新密码");
			etValidPwd.requestFocus();
			return false;
		}else if(!etValidPwd.getText().toString().trim().equals(etNewPwd.getText().toString().trim())){
			etValidPwd.setError("您两次输入的密码不一致，请检查后重新输入");
			etValidPwd.requestFocus();
			return false;
		}
		return true;
	}


	private void initView(){
		etOriginalPwd = (EditText) findViewById(R.id.original_pwd_edit);
		etNewPwd = (EditText) findViewById(R.id.new_pwd_edit);
		etValidPwd = (EditText) findViewById(R.id.pwd_valid_edit);
	}
	
}
