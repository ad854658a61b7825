/*
 * Builds an Android CountDownTimer that keeps a view disabled and unclickable while it runs and
 * re-enables it when the countdown ends.
 */
package com.norvivik.solvelia.shop.utils;

import android.os.CountDownTimer;
import android.view.View;

import timber.log.Timber;

public class CountDownTimeUtil {
    private final static String TAG = CountDownTimer.class.getName();

    public static CountDownTimer getCountDownTimer(final View v, long countDownTime, long countDownInterval) {
        // The timer is returned unstarted, so the caller must call start(). cancel() skips
        // onFinish, which leaves the view disabled.
        CountDownTimer timer = new CountDownTimer(countDownTime, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                Timber.d(millisUntilFinished / 1000 + "秒后才能点击 ");
                v.setClickable(false);
                v.setEnabled(false);
            }

            @Override
            public void onFinish() {
                v.setClickable(true);
                v.setEnabled(true);
            }
        };
        return timer;
    }
}
