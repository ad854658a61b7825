/*
 * Shows the signed-in user's profile summary (name, points, remaining time, order count, safety
 * score and photo) and sends taps on its entries to other screens. onCreate binds the views once.
 * onResume calls fillView each time the screen comes back, which reads the account from
 * AccountCache, shows it at once, then fetches it again from the server to update both the cache
 * and the views. The account field is the state these methods share; it is null when nobody is
 * logged in, and several entries are then disabled. Daily sign-in goes through SignOrShareUtil and
 * adds the awarded points to the total shown.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.model.Account;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.body.i.util.LoadImageUtil;
import com.norvivik.solvelia.body.i.util.SignOrShareUtil;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MyselfActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivUserPhoto;
    private TextView tvUserName;
    private TextView tvIntegral;
    private TextView tvSurplusTime;
    private TextView tvOrderQuantity;
    private TextView tvSecurityDegree;
    private TextView tvRecharge;

    /**
     * Latest account read from AccountCache, or null when not logged in. fillView and the refresh
     * callback replace it, and the click handlers read it at tap time.
     */
    private Account account;
    /**
     * Same object as the activity, set in onCreate and used for intents, toasts and image loading.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc__activity_user_home_page);

        context = this;

        // onResume runs after onCreate and reads the cache again in fillView, so this value is
        // replaced before the screen is shown.
        account = AccountCache.getInstance().getAccount();

        initUi();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made elsewhere (login, logout, recharge)
        // appear without recreating the activity.
        fillView();
    }

    private void fillView() {
        account =AccountCache.getInstance().getAccount();
        // Logged-out state: disables the bill, security and time entries, loads the default photo
        // with a null path and clears the numeric fields.
        if (account == null) {
            findViewById(R.id.my_bill).setEnabled(false);
            findViewById(R.id.my_security_degree).setEnabled(false);
            findViewById(R.id.layout_time_left).setEnabled(false);
            LoadImageUtil.downCPicFromNetWork(context, ivUserPhoto, R.drawable.uc__defalut_user_photo, null);
            tvUserName.setText("未登录");
            tvIntegral.setText("积分 0");
            initTopButton(R.string.body_uc__security_center,R.drawable.uc__left_back,0);
            tvIntegral.setText("");
            tvSurplusTime.setText("");
            tvOrderQuantity.setText("");
            tvSecurityDegree.setText("");
        } else {
            findViewById(R.id.my_bill).setEnabled(true);
            findViewById(R.id.my_security_degree).setEnabled(true);
            findViewById(R.id.layout_time_left).setEnabled(true);
            initTopButton(R.string.body_uc__security_center,R.drawable.uc__left_back,0);
            // Shows the cached values at once, then asks the server for a fresh record with the
            // cached user's dyId.
            setData(account);
            getUserInfo(AccountCache.getInstance().getAccount().getUser().getDyId(), new RequestCallback<Account>() {
                @Override
                public void result(Account data) {
                    // The response arrives later, so the login check skips the update if the cache
                    // no longer reports a login by then.
                    if (data != null && AccountCache.getInstance().isAccountLogin()) {
                        // Copies the cached account's token onto the fetched record before it
                        // replaces the cached account.
                        data.setToken(account.getToken());
                        AccountCache.getInstance().updateAccount(data);
                        account = AccountCache.getInstance().getAccount();
                        setData(account);
                    }
                }
            });
        }
    }

    private void initUi() {

        ivUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tvSurplusTime = (TextView) findViewById(R.id.surplusTime);
        tvOrderQuantity = (TextView) findViewById(R.id.order_quantity);
        tvSecurityDegree = (TextView) findViewById(R.id.security_degree);
        tvRecharge = (TextView) findViewById(R.id.recharge);
        tvRecharge.setOnClickListener(this);
        // Opens the image viewer with the photo path only when an account is loaded at tap time;
        // with no account the tap does nothing.
        ivUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(account!=null){
                    startActivity(ImageViewActivity.actionView(MyselfActivity.this,account.getUser().getImagePath()));
                }
            }
        });

        findViewById(R.id.layout_user).setOnClickListener(this);
        findViewById(R.id.btn_integral_link).setOnClickListener(this);
        findViewById(R.id.bill_layout).setOnClickListener(this);
        findViewById(R.id.layout_my_security_degree).setOnClickListener(this);
        findViewById(R.id.layout_set).setOnClickListener(this);
        findViewById(R.id.layout_alarmset).setOnClickListener(this);
        findViewById(R.id.my_security_info_layout).setOnClickListener(this);

    }

    /**
     * The caller must pass a non-null account with a non-null user. For example, nickname "Ann"
     * and dyId "1001" give "Ann(1001)", and a null nickname gives "(1001)". Time is shown with a
     * minutes suffix and the safety degree with a points suffix.
     */
    private void setData(Account account) {
        if (account.getUser().getNickName() == null) {
            tvUserName.setText("(" + account.getUser().getDyId() + ")");
        } else {
            tvUserName.setText(account.getUser().getNickName() + "(" + account.getUser().getDyId() + ")");
        }
        tvIntegral.setText("积分 " + account.getTotalScore());
        tvSurplusTime.setText(account.getSurplusTime() + " 分钟");
        tvOrderQuantity.setText(account.getOrderQuantity() + "");
        tvSecurityDegree.setText(account.getSafetyDegree() + " 分");
        // Placeholder resource 0 is passed here, unlike the logged-out branch, which passes the
        // default photo and no path.
        LoadImageUtil.downCPicFromNetWork(context, ivUserPhoto, 0, account.getUser().getImagePath());
    }

    @Override
    public void onClick(View v) {

        // Drops the tap when isFastDoubleClick reports true, so one quick double tap cannot open a
        // screen twice.
        if(ItemClickUtils.isFastDoubleClick()){
            return;
        }

        Intent intent;
        // library module: R.id values are not constants, so no switch
        int id = v.getId();
        // The top-right button's id leads to daily sign-in.
        if (id == R.id.rightBtn) {
            signIn();
        } else if (id == R.id.my_security_info_layout) {
            // Screens that need an account open only when checkUserIsLoginShowDialog returns true.
            // Settings, alarm settings and the points page below open without that check.
            if (checkUserIsLoginShowDialog()) {
                intent = new Intent(context, PersonalInfoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
            }
        } else if (id == R.id.btn_integral_link) {
            startActivity(WebViewActivity.actionIntegralView(context));
            overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
        } else if (id == R.id.recharge) {
            if(checkUserIsLoginShowDialog()){
                startActivity(new Intent(RechargeActivity.actionView(this)));
                overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
            }
        } else if (id == R.id.bill_layout) {

            if (checkUserIsLoginShowDialog()) {
                intent = new Intent(context, BillInfoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
            }
        } else if (id == R.id.layout_my_security_degree) {

            if(checkUserIsLoginShowDialog()) {
                intent = new Intent(context, MySecurityInfoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
            }
        } else if (id == R.id.layout_set) {
            intent = new Intent(context, SettingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
        } else if (id == R.id.layout_alarmset) {
            intent = new Intent(context, AlarmSettingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
        }

    }

    /**
     * 每日签到
     */
    private void signIn() {
        waitDialog.show("正在签到");
        // Result code 0 means signed in, 1 means already signed in this calendar day, and any
        // other code is a failure. A missing key or malformed body lands in the catch and shows a
        // data-error toast.
        SignOrShareUtil.signOrShare(SignOrShareUtil.TYPE_SIGN, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Timber.v("--签到----" + statusCode + "------" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    switch (jsonObject.getInt("result")) {
                        case 0://签到成功
                            // After a successful sign-in the button shows the signed label and
                            // loses its listener, so it cannot be tapped again on this screen.
                            btn_right.setText(R.string.body_uc__signed);
                            btn_right.setOnClickListener(null);
                            integralAdd(jsonObject.getJSONObject("data").getInt("score"));//积分累加
                            break;
                        case 1:
                            CustomToast.showToast(MyselfActivity.this, "一个自然日内只能签到一次");
                            break;
                        default:
                            CustomToast.showToast(MyselfActivity.this, "签到失败，请重新操作");
                            break;
                    }
                } catch (Exception e) {
                    CustomToast.showToast(context, "数据异常");
                }
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                CustomToast.showToast(MyselfActivity.this, "网络异常");
            }

            @Override
            protected void sendFinishMessage() {
                super.sendFinishMessage();
                waitDialog.dismiss();
            }
        });
    }

    private void getUserInfo(String dyId, final RequestCallback<Account> requestCallback) {
        // GET_USER_INFO is a format string; the dyId fills its placeholder.
        String url = String.format(UrlCommand.getInstance().GET_USER_INFO, dyId);
        Skeleton.component().asyncAndroidHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Timber.v(UrlCommand.getInstance().GET_USER_INFO + " : " + content);
                try {
                    JSONObject response = new JSONObject(content);
                    int result = response.getInt("result");
                    // Only result 0 carries a record; its "data" field is parsed by Gson into an
                    // Account and passed to the callback. Any other code shows a refresh-failed
                    // toast and does not call the callback.
                    if (result == 0) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass captures the Account type that Gson
                        // maps into.
                        Account account = gson.fromJson(response.getString("data"), new TypeToken<Account>() {
                        }.getType());
                        requestCallback.result(account);
                    } else {
                        CustomToast.showToast(MyselfActivity.this, "数据刷新失败");
                    }
                } catch (JSONException e) {
                    CustomToast.showToast(MyselfActivity.this, "数据异常");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                CustomToast.showToast(MyselfActivity.this, "网络异常");
            }
        });
    }

    /**
     * 签到 分享总积分增加
     */
    private void integralAdd(int addScore) {
        // A score of zero or less changes nothing. For a positive score, a total of 120 plus 5
        // becomes 125; it is written to the held account and to the label, and the account is
        // marked as signed.
        if (addScore > 0) {
            CustomToast.showPlusBonusToast(this, addScore);
            account.setTotalScore(account.getTotalScore() + addScore);
            tvIntegral.setText("积分 " + account.getTotalScore());
            account.setIsSign(true);
        }
    }

    /**
     * Single-method hook that getUserInfo uses to hand the parsed account back on success.
     */
    interface RequestCallback<T> {
        void result(T data);
    }


}
