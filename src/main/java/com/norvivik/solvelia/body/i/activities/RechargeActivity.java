/*
 * Lets the user pick how many units to buy, shows the running total from a payment config, and
 * submits an order that leads to the payment selection screen. The config lives in the
 * PaymentConfigUtil singleton. initData reuses it if present; otherwise getPaymentConfig fetches
 * and stores it, then calls fillView, which copies it into the config field and draws the
 * description and total. personCount is the shared state: the add and minus buttons change it and
 * write it back into etPerson, whose text watcher re-reads it and redraws the total. Submitting
 * posts the count to the order endpoint and opens PaySelectActivity with the returned SubmitOrder.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.model.PaymentConfig;
import com.norvivik.solvelia.body.i.model.SubmitOrder;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.body.i.util.Logger;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.body.i.util.PaymentConfigUtil;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 保镖保障卡充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "RechargeActivity";

	private TextView tvBodyguardTotalCost;
	private EditText etPerson;
	private Button btnPersonAdd;
	private Button btnPersonMinus;
	private TextView tvProtectProductDes;
 
	/**
	 * Number of units to buy. It starts at 1, and the buttons keep it between 1 and 99999, though
	 * typed text can set other values.
	 */
	private int personCount = 1;

	/**
	 * Null until fillView copies it from PaymentConfigUtil; the text watcher treats null as a cue
	 * to fetch the config again.
	 */
	private PaymentConfig config; 

	/**
	 * Builds the intent that starts this screen; it carries no extras.
	 */
	public static Intent actionView(Context context) {
		return new Intent(context, RechargeActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc__activity_recharge);
		initTopButton(R.string.body_uc__activity_recharg_title, R.drawable.uc__left_back, 0);
		findViewById(R.id.bodyguard_btn_submit_order).setOnClickListener(this);
		initView();
		initData();
	}

	private void initData() {
		PaymentConfigUtil paymentConfigUtil = PaymentConfigUtil.getInstance();
		if (paymentConfigUtil.protectConfig != null) {
			fillView();
		} else {
			getPaymentConfig();
		}
	}

	private void fillView() { 
		PaymentConfigUtil paymentConfigUtil = PaymentConfigUtil.getInstance();
		if (paymentConfigUtil.protectConfig != null) {
			config = paymentConfigUtil.protectConfig;
			tvProtectProductDes.setText(config.getProductDesc());
			// For example, 3 units at an every-price of 12.5 gives 37.5, shown as "37.50" followed
			// by the money unit.
			double total = personCount * config.getEveryPrice();
			// The pattern keeps at least one integer digit and exactly two decimals, so 0.5 prints
			// as "0.50".
			DecimalFormat  df   =new DecimalFormat( "###########0.00" );
			tvBodyguardTotalCost.setText(
					df.format(total)
					+ config.getMoneyUnit());
		}
	}

	private void initView() {
		btnPersonAdd = (Button) findViewById(R.id.btn_recharge_person_add);
		btnPersonAdd.setOnClickListener(this);
		btnPersonMinus = (Button) findViewById(R.id.btn_recharge_person_minus);
		btnPersonMinus.setOnClickListener(this);
		tvBodyguardTotalCost = (TextView) findViewById(R.id.tv_bodyguard_totalcost);
		tvProtectProductDes = (TextView) findViewById(R.id.tv_protect_product_des);
		etPerson = (EditText) findViewById(R.id.et_recharge_person);
		// This text is set before the watcher is attached, so it does not trigger a recalculation
		// or a config fetch.
		etPerson.setText(personCount + "");
		etPerson.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,  
					int count) { 
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field falls back to 1 for the total, while checkInput still rejects the
				// empty text on submit.
				if (s.length() > 0) {
					personCount = Integer.valueOf(etPerson.getText().toString());
				} else {
					personCount = 1;
				}
				if (config == null) {
					// Each edit made while no config is loaded starts another fetch and shows the
					// loading dialog again.
					getPaymentConfig();
				} else {
					double total = personCount * config.getEveryPrice();
					DecimalFormat  df   =new DecimalFormat( "###########0.00" );
					tvBodyguardTotalCost.setText(
							df.format(total) 
							+ config.getMoneyUnit());
					Logger.D(TAG, TAG+"<<etPerson.addTextChangedListener<<personCount ："+personCount);
				}
			}
		});
		// Puts the cursor after the last character so typing appends digits.
		etPerson.setSelection(etPerson.getText().toString().length());
		findViewById(R.id.bodyguard_btn_submit_order).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_recharge_person_add) {
			// The empty-field check stops the buttons from acting on the fallback count of 1 while
			// the field is blank.
			if (personCount >= 99999 || etPerson.getText().toString().trim().length() == 0) {
				CustomToast.showToast(RechargeActivity.this, "输入的数量为1～99999之间");
				return;
			}
			personCount++;
			// setText fires the watcher, which re-reads the new count and redraws the total.
			etPerson.setText(personCount + ""); 
			etPerson.setSelection(etPerson.getText().toString().length());
		} else if (id == R.id.btn_recharge_person_minus) {
			if (personCount <= 1 || etPerson.getText().toString().trim().length() == 0) {
				CustomToast.showToast(RechargeActivity.this, "输入的数量为1～99999之间");
				return;
			}
			personCount--;
			etPerson.setText(personCount + "");
			etPerson.setSelection(etPerson.getText().toString().length());
		} else if (id == R.id.bodyguard_btn_submit_order) {
			// Returns early when ItemClickUtils.isFastDoubleClick reports true, guarding against
			// repeated order submissions.
			if (ItemClickUtils.isFastDoubleClick()) {
				return;
			}
			if (NetStateUtil.getNetType(this).getConnType() == 0) {
				CustomToast.showToast(this, "请先开启网络!");
				return;
			}
			if (checkInput()) {
				gotoPaySelectyActivity(personCount);
			}
		}
	}

	private boolean checkInput() {
		// Catches a typed 0, which the text watcher stores as personCount, as well as a blank
		// field.
		if (TextUtils.isEmpty(etPerson.getText()) || personCount == 0) {
			CustomToast.showToast(this, "请输入1以上的数量");
			return false;
		}
		return true;
	}

	private void getPaymentConfig() {
		waitDialog.show("正在加载数据"); 
		String url = UrlCommand.getInstance().GET_PAYMENT_CONFIG; 
		Skeleton.component().asyncAndroidHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Timber.v(UrlCommand.getInstance().GET_PAYMENT_CONFIG + " content:" + content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Only a result of 0 with non-null data replaces the cached config; any other
					// result just closes the dialog without a message.
					if (jsonObject.getInt("result") == 0) {
						Gson gson = new Gson();
						PaymentConfig payConfigs = gson.fromJson(jsonObject.getString("data"),
								new TypeToken<PaymentConfig>() {
								}.getType());
						if (payConfigs != null) { 
							PaymentConfigUtil.getInstance().protectConfig = payConfigs;
							fillView();
						}
					}
				} catch (JSONException e) { 
					CustomToast.showToast(RechargeActivity.this, "数据异常");
					Logger.I(TAG, TAG + "<<getPaymentConfig<<onSuccess()<<JSONException" + e.getMessage());
				}
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(Throwable error, String content) { 
				super.onFailure(error, content);
				// error is checked for null before its message is read.
				Logger.E(TAG, "getPaymentConfig<<<onFailure()" + (error != null ? error.getMessage() : "") + ":" + content);
				CustomToast.showToast(RechargeActivity.this, "网络异常");
			}

			@Override
			protected void sendFinishMessage() {
				// Runs when the request ends, so the loading dialog closes on success and failure
				// alike.
				super.sendFinishMessage();
				waitDialog.dismiss();
			}
		});
	}

	private static final int SDK_NO_SUPPORT_FLAG = 2;

	/**
	 * This handler does not override sendFinishMessage, so the dialog is closed by the finally
	 * block on success and by onFailure on failure.
	 */
	private void gotoPaySelectyActivity(int times) {
		waitDialog.show();
		RequestParams params = new RequestParams();
		params.put("times", times + "");
		String url = UrlCommand.getInstance().POST_SUBMIT_ORDER;
		// The order URL is a format string, and the current user's dyId is placed into it.
		url = String.format(url, AccountCache.getInstance().getAccount().getUser().getDyId());
		Timber.v("url=" + url);
		Skeleton.component().asyncAndroidHttpClient().post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String str) {
				Timber.v(UrlCommand.getInstance().POST_SUBMIT_ORDER + " : " + str);
				super.onSuccess(statusCode, str);
				try {
					JSONObject object = new JSONObject(str);
					if (object.getInt("result") == 0) {
						Gson gson = new Gson();
						SubmitOrder data = gson.fromJson(object.getString("data"), new TypeToken<SubmitOrder>() {
						}.getType());
						// The parsed SubmitOrder is handed to PaySelectActivity, and this screen
						// stays open beneath it.
						startActivity(PaySelectActivity.actionView(RechargeActivity.this, data));
					} else {
						CustomToast.showToast(RechargeActivity.this, object.getString("message"));
					}
				} catch (Exception e) {
					CustomToast.showToast(RechargeActivity.this, "数据异常");
					Logger.I(TAG, TAG + "<<submitOrder<<onSuccess()<<JSONException" + e.getMessage());
				} finally {
					waitDialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Logger.E(TAG, "submitOrder<<<onFailure()" + error.getMessage() + ":" + content);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				CustomToast.showToast(RechargeActivity.this, "网络异常");
			}
		});
	}
}
