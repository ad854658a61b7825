/*
 * Account operations offered to other modules: share gift, score, phone binding, login prompt and
 * share or collect flags. ResultCallback reports the gift request with either a new score count or
 * a message.
 */
package com.norvivik.solvelia.skeleton.account;

import android.app.Activity;

public interface UserCenterNavigator {

    interface ResultCallback {

        void onSuccess(int newScoreCount);

        void onFailure(String message);
    }

    void requestShareSuccessGift(ResultCallback callback);

    void addScoreForAccount(int score);

    boolean hasShareByDiscount();

    void promptLogin(Activity activity);

    void bindPhone(Activity activity);

    boolean hasPhone();

    String getPhone();

    boolean isPromptShareInCollecting();

    void updateAccountIsCollect(boolean isCollect);

    void updateAccountIsShare(boolean shared);

    void updateHasShareByDiscount(boolean hasShareByDiscount);
}
