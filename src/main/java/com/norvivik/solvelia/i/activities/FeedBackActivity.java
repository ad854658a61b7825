/*
 * Feedback form. The user types up to maxLength characters while a counter shows the length.
 * Submit checks that the text is not empty and that a network is present, then posts the text with
 * the account id and a product type. The activity closes only when the server reports success.
 * Tapping the phone row splits the support phone string on ";" and passes the numbers to the app
 * navigator to place a call.
 */
package com.norvivik.solvelia.i.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/*
 * 意见反馈	
 */
public class FeedBackActivity extends BaseActivity {
	private EditText etFeedbackContent;
	private Button btnSubmit;
	private TextView tvPhone;
	private TextView tvCount;
	/**
	 * Limit used both when cutting text in the watcher and in the counter text.
	 */
	private int maxLength = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_feedback);
		// Left back arrow shown; right button id 0, so it is hidden.
		initTopButton(R.string.uc__activity_feedback, R.drawable.uc_left_back, 0);
		initView();
		setListener();
	}

	private void setListener() {

		findViewById(R.id.phone_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the support phone resource is blank, a toast is shown instead of a call.
				if (tvPhone.getText().toString().trim().equals("")) {
					CustomToast.showToast(FeedBackActivity.this, "暂无客服电话");
				} else {
					// For example, "111;222" becomes the list ["111", "222"].
					List<String> phones = getPhonList(tvPhone.getText().toString());
					Skeleton.component().appNavigator().phoneCall(FeedBackActivity.this, phones,
							findViewById(R.id.feedbacklayout));
				}
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Double taps are dropped, so one tap sends at most one request.
				if (!ItemClickUtils.isFastDoubleClick()) {

					String content = etFeedbackContent.getText().toString();
					// The text is not trimmed, so input made only of spaces still passes this
					// check.
					if (!TextUtils.isEmpty(content)) {
						// 连接类型为 0 表示无网络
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

			// Latest text captured in onTextChanged and read in afterTextChanged to find the
			// length.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = etFeedbackContent.getSelectionStart();
				selectionEnd = etFeedbackContent.getSelectionEnd();
				// Above the limit, it removes the range from one before the selection start up to
				// the selection end. For a single character typed with no selection, for example
				// the 201st, that range is exactly that character. The text and cursor are then
				// set again.
				if (temp.length() > maxLength) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					etFeedbackContent.setText(s);
					etFeedbackContent.setSelection(tempSelection);
				}
				// Shows, for example, "45/200".
				tvCount.setText(temp.length() + "/" + maxLength);
			}
		});
	}

	protected List<String> getPhonList(String phoneText) {
		List<String> strList = new ArrayList<String>();
		// String.split drops trailing empty pieces, so "111;" gives ["111"].
		for (String str : phoneText.split(";")) {
			strList.add(str);
		}
		return strList;
	}

	private void initView() {
		etFeedbackContent = (EditText) findViewById(R.id.feedback_ed);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvCount = (TextView) findViewById(R.id.tv_count);
		btnSubmit = (Button) findViewById(R.id.submit_btn);
		tvPhone.setText(getString(R.string.uc__support_phone));
	}

	private void feedBack() {
		// Shown before the request; both the success and failure callbacks dismiss it.
		waitDialog.show();
		RequestParams params = new RequestParams();
		Account account = AccountCache.getInstance().getAccount();
		// With no cached account, "1" is sent as dyId.
		params.put("dyId", account == null ? "1" : account.getAccount());
		params.put("productType", "4");
		params.put("content", etFeedbackContent.getText().toString());
		Skeleton.component().asyncHttpClient()
				.post(urlCommand.POST_FEEDBACK, params,
						new ResultNoDataResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
											String rawJsonResponse,
											ResultNoData response) {
								// On any HTTP success the server message is shown as a toast, but
								// finish runs only when resultOk holds, so a rejected submit keeps
								// the text.
								CustomToast.showToast(FeedBackActivity.this, response.message);
								waitDialog.dismiss();
								if (response.resultOk()) {
									finish();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
											Throwable throwable,
											String rawJsonData,
											ResultNoData errorResponse) {
								// On transport failure a fixed toast is shown and the form stays
								// open.
								CustomToast.showToast(FeedBackActivity.this, "提交失败！");
								waitDialog.dismiss();
							}
						});
	}

}
