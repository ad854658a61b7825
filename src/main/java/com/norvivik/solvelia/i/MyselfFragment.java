/*
 * Shows the user-centre screen: a header with photo, name and points, plus entries for
 * collections, tickets, shop management, settings and a game centre. onViewCreated builds the wait
 * dialog and binds the views through initUi. onResume then calls fillView, which rereads the
 * account from AccountCache each time, so a change made while another screen was in front shows on
 * return. Clicks go through onClick, which drops fast repeats and sends most entries through
 * checkUserIsLoginShowDialog before navigating. Sign-in and the shop-owner check run
 * asynchronously, and their callbacks write into the same view fields, so initUi must have run
 * first.
 */
package com.norvivik.solvelia.i;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultJsonResponseHandler;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.i.activities.ImageViewActivity;
import com.norvivik.solvelia.i.activities.LoginActivity;
import com.norvivik.solvelia.i.activities.PersonalInfoActivity;
import com.norvivik.solvelia.i.activities.SettingActivity;
import com.norvivik.solvelia.i.activities.ValidatePhoneActivity;
import com.norvivik.solvelia.i.activities.WebViewActivity;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.data.prefs.ConfigPrefs;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.welbefen.android.component.code.util.LoadImageUtil;
import com.norvivik.solvelia.i.util.SignOrShareUtil;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.shop.ShopNavigator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MyselfFragment extends Fragment implements View.OnClickListener {
    /**
     * Top-bar right button. It is looked up again on every initTopButton call, so it stays null
     * until fillView has run once with the view attached.
     */
    TextView btn_right;
    /**
     * Snapshot of the cached account, taken in onViewCreated and refreshed by each fillView. The
     * photo click and the game entry read it, and integralAdd changes its score and sign flag in
     * place.
     */
    private Account account;
    private ImageView ivUserPhoto;
    private TextView tvUserName;
    private TextView tvIntegral;
    private ImageView ivIntegral;
    private TextView integralLink;
    private TextView myCollectionsText;
    private View gameTopDivider;
    private View gameEntry;
    private TextView managerShopText;
    private TextView myTickets;

    /**
     * Blocking progress dialog for sign-in. It is made non-cancelable, so it stays until the
     * request handler's onFinish closes it.
     */
    protected WaitDialog waitDialog;
    protected Dialog openingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.uc_fragment_user_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built once per view, not once per request, and dismissed in onDestroyView if it is still
        // showing.
        waitDialog = new WaitDialog(getActivity(), 180, 180,
                R.layout.uc_wait_dialog, R.style.uc__DialogThemeWait);
        waitDialog.setCancelable(false);
        account = AccountCache.getInstance().getAccount();
        initUi(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than only in onViewCreated picks up any account change made while
        // another screen was in front.
        fillView();
    }


    private void fillView() {
        account = AccountCache.getInstance().getAccount();
        // Logged-out branch. It hides the points row and shows only the title in the top bar,
        // since 0 means no right button. It also greys out the entries that need login and loads
        // the default photo.
        if (account == null) {
            tvUserName.setText("未登录");
            ViewUtils.setGone(tvIntegral, true);
            ViewUtils.setGone(ivIntegral, true);
            ViewUtils.setGone(integralLink, true);
            initTopButton(R.string.uc__myself, 0);

            int textColor = this.getResources().getColor(R.color.uc__text_gray);
            this.myCollectionsText.setTextColor(textColor);
            this.managerShopText.setTextColor(textColor);
            this.managerShopText.setText(this.getString(R.string.uc__add_discount));
            this.myTickets.setTextColor(textColor);

            LoadImageUtil.downCPicFromNetWork(getActivity(), ivUserPhoto, R.drawable.uc_default_user_photo, null);
        } else {
            int textColor = this.getResources().getColor(R.color.uc__text_black);
            this.myCollectionsText.setTextColor(textColor);
            this.managerShopText.setTextColor(textColor);
            this.myTickets.setTextColor(textColor);

            // An isSign of 1 means already signed: the button reads signed and gets no listener.
            // Otherwise it reads sign in, and its clicks reach the rightBtn branch of onClick.
            if (account.getIsSign() == 1) {
                initTopButton(R.string.uc__myself, R.string.uc__signed);
            } else {
                initTopButton(R.string.uc__myself, R.string.uc__sign_in);
                btn_right.setOnClickListener(this);
            }
            LoadImageUtil.downCPicFromNetWork(getActivity(), ivUserPhoto, R.drawable.uc_default_user_photo, account.getImagePath());
            // With no nickname the label shows only the account in parentheses, e.g. "(abc)";
            // otherwise it shows "nick(abc)".
            if (account.getNickName() == null) {
                tvUserName.setText("("+account.getAccount()+")");
            } else tvUserName.setText(account.getNickName() + "(" + account.getAccount() + ")");
            ViewUtils.setGone(tvIntegral, false);
            ViewUtils.setGone(ivIntegral, false);
            ViewUtils.setGone(integralLink, false);
            // The points label is the fixed prefix followed by the score, e.g. a score of 20 gives
            // 积分20.
            tvIntegral.setText("积分" + account.getScore());
            managerShopText.setText(this.getString(R.string.uc__add_discount));

            // An account with an empty phone gets a non-cancelable prompt leading to
            // ValidatePhoneActivity. Because fillView runs on every resume, the prompt comes back
            // each time the screen returns until a phone is set.
            if (TextUtils.isEmpty(account.getPhone())) {
                showRepairPhoneDialog();
            }

            // Starts the async shop-owner check. The label was just reset to the add-discount
            // text, and the callback may switch it to the manage text.
            updateHasShop();
        }

        // The game entry and its divider follow the config flag whatever the login state.
        if (ConfigPrefs.getInstance().canShowGame()) {
            gameTopDivider.setVisibility(View.VISIBLE);
            gameEntry.setVisibility(View.VISIBLE);
        } else {
            gameTopDivider.setVisibility(View.GONE);
            gameEntry.setVisibility(View.GONE);
        }
    }


    /**
     * The dialog offers only one button and cancel is disabled on the shown dialog, so the only
     * way out is the button, which opens phone validation.
     */
    private void showRepairPhoneDialog() {
        CommonDialogs.simpleDialogBuilder(getActivity()).setTitle("提示")
                .setMessage("亲，请先去绑定手机号码哦")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), ValidatePhoneActivity.class);
                        startActivity(intent);
                    }
                }).show().setCancelable(false);
    }

    /**
     * Writes the top bar of the fragment's own view. The title comes from titleId and the left
     * button is always hidden. The right button is hidden when right_str_id is 0, and otherwise
     * shown with that string. It does nothing once the view is gone.
     */
    private void initTopButton(int titleId, int right_str_id) {
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.topbar_title)).setText(getString(titleId));
            getView().findViewById(R.id.leftBtn).setVisibility(View.GONE);
            btn_right = (TextView) getView().findViewById(R.id.rightBtn);

            if (right_str_id == 0) {
                btn_right.setVisibility(View.GONE);
            } else {
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText(getResources().getString(right_str_id));
            }
        }
    }


    private void initUi(View view) {
        ivUserPhoto = (ImageView) view.findViewById(R.id.iv_user_photo);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        tvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        ivIntegral = (ImageView) view.findViewById(R.id.iv_integral);
        // Opens the photo viewer only when logged in. It uses the account field from the last
        // fillView, not a fresh read of the cache.
        ivUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountCache.getInstance().hasAccountLogin()) {
                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                    intent.putExtra("imgUrl", account.getImagePath());
                    startActivity(intent);
                }
            }
        });
        integralLink = (TextView) view.findViewById(R.id.btn_integral_link);
        integralLink.setOnClickListener(this);
        // These views share the fragment's onClick, which tells them apart by view id.
        view.findViewById(R.id.layout_set).setOnClickListener(this);
        view.findViewById(R.id.layout_user).setOnClickListener(this);

        myCollectionsText = (TextView) view.findViewById(R.id.layout_mycollect);
        myCollectionsText.setOnClickListener(this);

        gameTopDivider = view.findViewById(R.id.layout_game_top_divider);
        gameEntry = view.findViewById(R.id.layout_game);
        gameEntry.setOnClickListener(this);

        // managerShopText and myTickets get no listener; clicks are taken by layout_managershop
        // and layout_myticket below.
        managerShopText = (TextView) view.findViewById(R.id.mgr_shop_text);

        myTickets = (TextView) view.findViewById(R.id.my_coupon_text);

        view.findViewById(R.id.layout_managershop).setOnClickListener(this);
        view.findViewById(R.id.layout_myticket).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops the click when ItemClickUtils reports a fast repeat, so a double tap cannot start
        // two screens or two sign-in requests.
        if (ItemClickUtils.isFastDoubleClick()) {
            return;
        }
        Activity activity = getActivity();

        int i = v.getId();
        if (i == R.id.rightBtn) {
            signIn();
        } else if (i == R.id.layout_user) {
            // checkUserIsLoginShowDialog itself opens LoginActivity when it returns false, so the
            // login-only branches just stop in that case.
            if (checkUserIsLoginShowDialog()) {
                Intent intent = new Intent(activity, PersonalInfoActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.uc_push_left_in, R.anim.uc_push_left_out);
            }
        } else if (i == R.id.layout_set) {
            Intent intent = new Intent(activity, SettingActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.uc_push_left_in, R.anim.uc_push_left_out);
        } else if (i == R.id.btn_integral_link) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("type", WebViewActivity.TYPE_INTEGRAL_INSTRUCTION);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.uc_push_left_in, R.anim.uc_push_left_out);
        } else if (i == R.id.layout_mycollect) {
            if (!checkUserIsLoginShowDialog()) {
                return;
            }
            Skeleton.component().guideNavigator().goToMyCollections(activity);
        } else if (i == R.id.layout_myticket) {
            if (!checkUserIsLoginShowDialog()) {
                return;
            }
            Skeleton.component().guideNavigator().goToMyTickets(activity);
        } else if (i == R.id.layout_game) {
            // The game centre opens even when logged out, with a null id in that case.
            String dyId = null;
            if (account != null) {
                dyId = account.getAccount();
            }
            Skeleton.component().gameNavigator().goToGameCenter(activity, dyId);
        } else if (i == R.id.layout_managershop) {
            if (checkUserIsLoginShowDialog()) {
                // Fires a one-shot location request with no callback before opening the shop
                // screen.
                Skeleton.component().location().requestOnce(null);
                Skeleton.component().shopNavigator().goToMyShopCheckComplain(activity);
            }
        }
    }

    private void signIn() {
        // The dialog stays until the handler's onFinish, which runs after success or failure.
        waitDialog.show("正在签到");
        SignOrShareUtil.signOrShare(SignOrShareUtil.TYPE_SIGN, new ResultJsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
                try {
                    // Result 0 sets the button to signed and removes its listener so it cannot
                    // sign twice, then integralAdd applies the points from data. Result 1 is the
                    // once-per-day refusal, and any other code shows the server's message. A
                    // missing or mistyped field ends in the catch with a generic error toast.
                    switch (response.getInt("result")) {
                        case 0:
                            btn_right.setText(R.string.uc__signed);
                            btn_right.setOnClickListener(null);
                            integralAdd(response.getJSONObject("data"));
                            break;
                        case 1:
                            CustomToast.showToast (getActivity(), "一个自然日内只能签到一次");
                            break;
                        default:
                            CustomToast.showToast (getActivity(), response.getString("message"));
                            break;
                    }
                } catch (JSONException e) {
                    CustomToast.showToast (getActivity(), "系统出错");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
                Timber.e(throwable, "signIn<<<SignOrShareUtil.signOrShare<<<onFailure<<<error:");
                CustomToast.showToast(getActivity(), "网络异常");
            }

            @Override
            public void onFinish() {
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Adds the awarded score to the account in place and refreshes the label, e.g. a score of 20
     * plus an award of 5 shows 积分25. A zero or negative award changes nothing, the sign flag
     * included, although the button already reads signed.
     */
    private void integralAdd(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            int addScore = jsonObject.getInt("score");
            if (addScore > 0) {
                CustomToast.showPlusBonusToast(getActivity(), addScore);
                account.setScore(account.getScore() + addScore);
                tvIntegral.setText("积分" + account.getScore());
                account.setIsSign(1);
            }
        }
    }

    /**
     * 更新是否是店主
     */
    public void updateHasShop() {
        // Reads the cache afresh instead of using the field, since this method is public and may
        // run apart from fillView.
        Account account = AccountCache.getInstance().getAccount();
        if (account != null) {
            String accountId = account.getAccount();
            Skeleton.component().shopNavigator().requestHasShop(accountId, new ShopNavigator.RequestCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(boolean hasShop, String recommendId, boolean isImproveShop) {
                    // The label switches to manage-discount only when the user has a shop and
                    // either recommendId is blank or whitespace, or isImproveShop is true.
                    // Otherwise it keeps the add text set by fillView.
                    if (hasShop) {
                        if (TextUtils.isEmpty(recommendId) || TextUtils.isEmpty(recommendId.trim())) {
                            MyselfFragment.this.managerShopText.setText(R.string.uc__mgr_discount);
                        } else {
                            if (isImproveShop) {
                                MyselfFragment.this.managerShopText.setText(R.string.uc__mgr_discount);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    CustomToast.showToast(MyselfFragment.this.getActivity(), msg);
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }


    /**
     * 检查用户是否登录
     */
    public boolean checkUserIsLoginShowDialog() {
        // Returns true only when AccountCache reports a login. Otherwise it starts LoginActivity
        // in login mode and returns false, so callers only need to bail out.
        boolean bulresult = false;
        if (AccountCache.getInstance().hasAccountLogin()) {
            bulresult = true;
        } else {
            Intent intent = LoginActivity.actionLaunch(getActivity(), LoginActivity.LAUNCH_FOR_LOGIN);
            startActivity(intent);
        }
        return bulresult;
    }

    @Override
    public void onDestroyView() {

        // Closes any dialog still on screen before the view is torn down, e.g. when sign-in is
        // still running as the user leaves.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        if (openingDialog != null && openingDialog.isShowing()) {
            openingDialog.dismiss();
        }

        super.onDestroyView();
    }
}
