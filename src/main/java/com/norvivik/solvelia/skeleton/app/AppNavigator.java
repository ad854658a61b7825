package com.norvivik.solvelia.skeleton.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;

/**
 * App-level navigation that the feature modules reach through Skeleton.component().appNavigator().
 */
public interface AppNavigator {

    void goHome(Activity activity);

    void goHome(Activity activity, int giveScore);

    void goBodyGuardHome(Activity activity);

    /**
     * Opens the screen a notification points at, or the launcher screen when subIntent is null.
     */
    void openUiFromNotification(SubIntent subIntent);

    boolean canNavTo(@NonNull SubIntent subIntent);

    void phoneCall(Activity activity, List<String> phones, View view);

    String getShareUrlType(String key);

    String getPayConfigDateValue(String payKey);

    void requestLogin(LoginCallBack call);

    /**
     * An intent to open from a notification, with the account it belongs to when it needs a login.
     */
    class SubIntent {
        private static final String KEY_INTENT = "intent";
        private static final String KEY_LOGIN_NEED = "loginNeed";
        private static final String KEY_ACCOUNT_ID = "accountId";

        public final Intent intent;
        public final boolean loginNeed;
        public final String accountId;

        public SubIntent(Intent intent, boolean loginNeed, String accountId) {
            this.intent = intent;
            this.loginNeed = loginNeed;
            this.accountId = accountId;
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_INTENT, intent);
            bundle.putBoolean(KEY_LOGIN_NEED, loginNeed);
            bundle.putString(KEY_ACCOUNT_ID, accountId);
            return bundle;
        }

        public static SubIntent from(Bundle bundle) {
            return new SubIntent((Intent) bundle.getParcelable(KEY_INTENT),
                    bundle.getBoolean(KEY_LOGIN_NEED), bundle.getString(KEY_ACCOUNT_ID));
        }
    }

    interface LoginCallBack {
        void onSuccess(Object user);

        void onFailure();

        void onFinish();
    }
}
