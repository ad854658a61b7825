/*
 * User home screen that shows the cached account's photo, name and points, with entries for
 * collections, orders, shop management, settings and a points explanation page. onCreate binds the
 * views once. onResume re-reads the account from AccountCache and refreshes the screen. With no
 * account, the entries are greyed and placeholder text is shown. With an account whose sign flag
 * is not 1, the title bar button starts a sign-in request. A server check of shop ownership runs
 * on resume until one such check finishes. Sign-in results update the points label and the Account
 * object held here.
 */
package com.norvivik.solvelia.i.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.i.util.LoadImageUtil;
import com.norvivik.solvelia.i.util.SignOrShareUtil;
import com.norvivik.solvelia.i.util.TextUtil;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.http.ResultJsonResponseHandler;
import com.norvivik.solvelia.skeleton.shop.ShopNavigator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MyselfActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView myCollectionsText;
	private TextView mybillText;
	private TextView managerShopText;
	
	private String TAG="MySelfActivity";

	// 控件对象
	private ImageView ivUserPhoto;
	private TextView tvUserName,tvIntegral;
	/** 上下文 */
	private Context context;
	/** 集享账户 */
	private Account account;
	/**
	 * Becomes true in updateHasShop's onFinish; until then, every onResume with an account starts
	 * the request again.
	 */
	private boolean checkShopIsFinish;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_user_home_page);
		this.context=this;
		account=AccountCache.getInstance().getAccount();
		initUi();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		fillView();
	}

	/**
	 * <b>description</b> : 加载数据填充视图
	 */
	private void fillView() {
		// Re-read on every resume so the screen follows the cache, including a sign-out made
		// elsewhere.
		account = AccountCache.getInstance().getAccount();
		if (account == null) {
			tvUserName.setText("未登录");
			tvIntegral.setText("0");
			this.initTopButton(R.string.uc__myself, R.drawable.uc_left_back, 0);
			int textColor=getResources().getColor(R.color.uc__text_gray);
			myCollectionsText.setTextColor(textColor);
			mybillText.setTextColor(textColor);
			managerShopText.setTextColor(textColor);
			managerShopText.setText("新建店铺");
		} else {
			int textColor=getResources().getColor(R.color.uc__text_black);
			myCollectionsText.setTextColor(textColor);
			mybillText.setTextColor(textColor);
			managerShopText.setTextColor(textColor);
			// Only when the sign flag is not 1 does the right button get this activity as
			// listener, which routes taps to signIn through onClick.
			if (account.getIsSign() == 1)
				this.initTopButton(R.string.uc__myself, R.drawable.uc_left_back, R.string.uc__signed);
			else {
				this.initTopButton(R.string.uc__myself, R.drawable.uc_left_back, R.string.uc__sign_in);
				btn_right.setOnClickListener(this);
			}
			LoadImageUtil.downCPicFromNetWork(context, ivUserPhoto, R.drawable.uc_defalut_user_photo, account.getImagePath());
			
			// With nickname nick and account 123 the label reads nick(123); with no nickname it
			// reads (123).
			if (account.getNickName() == null) {
				tvUserName.setText("(" + account.getAccount() + ")");
			} else {
				tvUserName.setText(account.getNickName() + "(" + account.getAccount() + ")");
			}
			tvIntegral.setText("积分" + account.getScore());
			// The local hasShop answer is shown at once; updateHasShop may replace the label when
			// the server replies.
			if(Skeleton.component().shopNavigator().hasShop(account.getAccount()))
				managerShopText.setText("管理我的店铺");
			else
				managerShopText.setText("新建店铺");
			if(!checkShopIsFinish)
				updateHasShop();
		}
	}

	/**
	 * <b>description</b> : 初始化表单
	 */
	private void initUi() {
		ivUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvIntegral = (TextView) findViewById(R.id.tv_integral);
		
		ivUserPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked against the cache at click time, but the URL comes from the
				// account field captured in the last onCreate or onResume.
				if (AccountCache.getInstance().getAccount() != null) {
					Intent intent = new Intent(MyselfActivity.this, ImageViewActivity.class);
					intent.putExtra("imgUrl", account.getImagePath());
					startActivity(intent);
				}
			}
		});
		Button btn_course = (Button) findViewById(R.id.btn_integral_link);
		String content = getResources().getString(R.string.uc__integal_des_link);
		SpannableString sp = TextUtil.getTextSlideLine(content);
		btn_course.setText(sp);
		btn_course.setOnClickListener(this);
		findViewById(R.id.layout_set).setOnClickListener(this);
		findViewById(R.id.layout_user).setOnClickListener(this);
		
		myCollectionsText=(TextView) findViewById(R.id.layout_myshop);
		myCollectionsText.setOnClickListener(this);
		mybillText=(TextView) findViewById(R.id.layout_mybill);
		mybillText.setOnClickListener(this);
		managerShopText=(TextView) findViewById(R.id.layout_managershop);
		managerShopText.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Taps that ItemClickUtils judges too close together are dropped, so one double tap does
		// not open a screen twice.
		if (ItemClickUtils.isFastDoubleClick()) {
			return;
		}
		Intent intent = null;
		int id = v.getId();
		if (id == R.id.rightBtn) {
			signIn();
		} else if (id == R.id.layout_user) {
			if (checkUserIsLoginShowDialog()) {
				intent = new Intent(context, PersonalInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.uc_push_left_in, R.anim.uc_push_left_out);
			}
		} else if (id == R.id.layout_set) {
			intent = new Intent(context, SettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.uc_push_left_in, R.anim.uc_push_left_out);
		} else if (id == R.id.btn_integral_link) {
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("type", WebViewActivity.TYPE_INTEGRAL_INSTRUCTION);
			startActivity(intent);
			overridePendingTransition(R.anim.uc_push_left_in, R.anim.uc_push_left_out);
		} else if (id == R.id.layout_myshop) {//我的收藏
			if (checkUserIsLoginShowDialog()) {
				Skeleton.component().guideNavigator().goToMyCollections(this);
			}
		} else if (id == R.id.layout_mybill) {//我的订单
			if (checkUserIsLoginShowDialog()) {
				Skeleton.component().guideNavigator().goToMyOrder(this);
			}
		} else if (id == R.id.layout_managershop) {
			if (checkUserIsLoginShowDialog()) {
				// Fires a one-shot location request with no listener before opening the shop
				// screen.
				Skeleton.component().location().requestOnce(null);
				Skeleton.component().shopNavigator().goToMyShopCheckComplain(this, account.getAccount());
			}
		}
	}

	/**
	 * <b>description</b> : 签到
	 * 
	 */
	private void signIn() {
		// The wait dialog opened here is closed in the handler's onFinish.
		waitDialog.show("正在签到");
		SignOrShareUtil.signOrShare(SignOrShareUtil.TYPE_SIGN, new ResultJsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
				try {
					// Result 0 is success, with a data object carrying the awarded score; 1 means
					// the account already signed within the same natural day; any other code shows
					// the server's message.
					switch (response.getInt("result")) {
					case 0:
						// Marks the button as signed and removes its listener so it cannot start
						// another request.
						btn_right.setText(R.string.uc__signed);
						btn_right.setOnClickListener(null);
						integralAdd(response.getJSONObject("data"));
						break;
					case 1:
						CustomToast.showToast(MyselfActivity.this, "一个自然日内只能签到一次");
						break;
					default:
						CustomToast.showToast(MyselfActivity.this, response.getString("message"));
						break;
					}
				} catch (JSONException e) {
					CustomToast.showToast(context, "系统出错");
				}
			}
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
				Timber.e(throwable, "signIn<<<SignOrShareUtil.signOrShare<<<onFailure<<<error:");
				CustomToast.showToast(MyselfActivity.this, "网络异常");
			}
			public void onFinish() {
				// Dismisses the wait dialog after either outcome.
				waitDialog.dismiss();
			}
		});
	}

	/**
	 * Adds the awarded points to the account and its label: with a score of 120 and an award of 5,
	 * the label becomes 积分125. An award of 0 or less changes nothing, not even the sign flag.
	 */
	private void integralAdd(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			int addScore = jsonObject.getInt("score");
			if (addScore > 0) {
				CustomToast.showPlusBonusToast(this, addScore);
				account.setScore(account.getScore() + addScore);
				tvIntegral.setText("积分" + account.getScore());
				account.setIsSign(1);
			}
		}
	}


	/**
	 * <b>description</b> :检查用户是否创建店铺
	 */
	public void updateHasShop() {
		Account account = AccountCache.getInstance().getAccount();
		if (account != null) {
			String accountId = account.getAccount();
			Skeleton.component().shopNavigator().requestHasShop(accountId, new ShopNavigator.RequestCallback() {
				
				@Override
				public void onSuccess(boolean result) {
					Timber.d(" temp content " + result);
					if(result)
						managerShopText.setText("管理我的店铺");
					else
						managerShopText.setText("新建店铺");
				}
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onFinish() {
					// Stops fillView from repeating the request on later resumes.
					checkShopIsFinish=true;
				}
				
				@Override
				public void onFailure(String error) {
					CustomToast.showToast(MyselfActivity.this, error);
				}
			});
		}
		
	}


}
