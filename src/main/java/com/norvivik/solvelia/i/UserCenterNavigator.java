/*
 * Implements the skeleton's user-centre navigator on top of the account held in AccountCache, so
 * other modules can read and change login, share, collect, score and phone state. Every getter
 * here returns false or null, and every setter does nothing, when no account is cached.
 * promptLogin resets the cache before opening the login screen. requestShareSuccessGift turns the
 * share-app server reply into a score or an error message for the caller's callback.
 */
package com.norvivik.solvelia.i;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norvivik.solvelia.common.http.ResultJsonResponseHandler;
import com.norvivik.solvelia.i.activities.LoginActivity;
import com.norvivik.solvelia.i.activities.ValidatePhoneActivity;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.SignOrShareUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterNavigator implements com.norvivik.solvelia.skeleton.account.UserCenterNavigator {

    @Override
    public void promptLogin(Activity context) {
        AccountCache.getInstance().resetAccount();
        Intent intent = LoginActivity.actionLaunch(context, LoginActivity.LAUNCH_FOR_LOGIN);
        context.startActivity(intent);
    }

    @Override
    public boolean isPromptShareInCollecting() {
        boolean result = false;
        Account account = AccountCache.getInstance().getAccount();
        if (account != null) {
            // True only for a logged-in account that has neither shared nor collected.
            if (!account.isShare() && !account.isCollect()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean hasShareByDiscount() {
        boolean result = false;
        Account account = AccountCache.getInstance().getAccount();
        if (account != null) {
            result = account.isHasShareByDiscount();
        }
        return result;
    }

    @Override
    public void updateHasShareByDiscount(boolean isShare) {
        Account account = AccountCache.getInstance().getAccount();
        if (account != null) {
            account.setHasShareByDiscount(isShare);
        }
    }

    @Override
    public void updateAccountIsCollect(boolean isCollect) {
        Account account = AccountCache.getInstance().getAccount();
        if (account != null) {
            account.setIsCollect(isCollect);
        }
    }

    @Override
    public void updateAccountIsShare(boolean isShare) {
        Account account = AccountCache.getInstance().getAccount();
        if (account != null) {
            account.setIsShare(isShare);
        }
    }

    @Override
    public void addScoreForAccount(int value) {
        Account account = AccountCache.getInstance().getAccount();
        if (account != null) {
            // Adds in place with no bounds check, so a negative value deducts, e.g. 30 with value
            // 10 gives 40 and with -40 gives -10.
            account.setScore(account.getScore() + value);
        }
    }

    @Override
    public void requestShareSuccessGift(final com.norvivik.solvelia.skeleton.account.UserCenterNavigator.ResultCallback resultCallback) {
        SignOrShareUtil.signOrShare(SignOrShareUtil.TYPE_SHARE_APP, new ResultJsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
                try {
                    // Only result 0 with a data object reaches onSuccess. Any other result is
                    // reported through onFailure with the server's message.
                    if (response.getInt("result") == 0) {
                        // If data holds no score field, getInt throws and the callback gets the
                        // data-error message instead.
                        JSONObject responseJsonObject = response.getJSONObject("data");
                        if (responseJsonObject != null) {
                            int score = responseJsonObject.getInt("score");
                            resultCallback.onSuccess(score);
                        }
                    } else {
                        resultCallback.onFailure(response.getString("message"));
                    }
                } catch (JSONException e) {
                    resultCallback.onFailure("数据异常，请稍候重试！");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
                // Transport failures map to one fixed retry message, whatever the status code.
                resultCallback.onFailure("网络异常，请稍候重试！");
            }
        });

    }

    @Override
    public boolean hasPhone() {
        boolean result = false;
        Account account = AccountCache.getInstance().getAccount();
        if (account != null) {
            String phone = account.getPhone();
            // An empty string counts as no phone, the same as null.
            if (!TextUtils.isEmpty(phone)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void bindPhone(Activity context) {
        context.startActivity(new Intent(context, ValidatePhoneActivity.class));

    }

    @Override
    public String getPhone() {
        // Null when logged out; otherwise the stored phone, which may itself be empty.
        String phone = null;
        Account account = AccountCache.getInstance().getAccount();
        if(account==null) {
            phone  = null;
        }else phone = account.getPhone();
        return phone;
    }

}
