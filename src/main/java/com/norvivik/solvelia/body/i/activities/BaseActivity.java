/*
 * A common base for the screens in this package. It provides a non-cancelable wait dialog, a
 * shared top bar and keyboard dismissal on background taps. It also handles back navigation with a
 * slide animation, login checks, analytics tracking and location upload. Subclasses call
 * super.onCreate, then setContentView with a layout that contains the top bar views, then
 * initTopButton. Dialogs are kept in fields so that onDestroy can dismiss them.
 */
package com.norvivik.solvelia.body.i.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomDialog;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.body.i.model.Account;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

public class BaseActivity extends Activity {
    protected TextView tv_title;
    protected ImageButton btn_left;
    protected Button btn_right;

    protected WaitDialog waitDialog;
    private InputMethodManager manager;
    protected CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        waitDialog = new WaitDialog(this, 180, 180, R.layout.uc__wait_dialog, R.style.uc__wait_dialog);
        // Because the wait dialog cannot be cancelled by the user, the code that shows it must
        // also dismiss it.
        waitDialog.setCancelable(false);
        manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so a tap on empty
        // space hides the keyboard of the focused view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Needs the content view to be set already, because it looks up the top bar ids. Passing 0 for
     * the left image or the right string hides that button. The right button only gets its text
     * here; no click listener is attached.
     */
    public void initTopButton(int titleId, int left_img_id, int right_str_id) {
        tv_title = (TextView) findViewById(R.id.topbar_title);
        tv_title.setText(getString(titleId));

        btn_left = (ImageButton) findViewById(R.id.leftBtn);
        btn_right = (Button) findViewById(R.id.rightBtn);

        if (left_img_id == 0) {
            btn_left.setVisibility(View.GONE);
        } else {
            btn_left.setImageResource(left_img_id);
            btn_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ItemClickUtils.isFastDoubleClick()) {
                        finish();
                        overridePendingTransition(R.anim.uc__push_right_in, R.anim.uc__push_right_out);
                    }
                }
            });
        }

        if (right_str_id == 0) {
            btn_right.setVisibility(View.GONE);
        } else {
            btn_right.setText(getResources().getString(right_str_id));
        }

    }

    /**
     * 是否登录
     */
    public boolean checkUserIsLogin() {

        // Relies on isAccountLogin, which is a different test from the null-account check in
        // checkUserIsLoginShowDialog.
        return AccountCache.getInstance().isAccountLogin();
    }

    /**
     * 是否登录,如果没有登录,弹出对话框提示登录
     */
    public boolean checkUserIsLoginShowDialog() {
        // Returns false immediately while the dialog stays on screen, so the caller should stop
        // its action and leave the choice to the user.
        boolean isLogin = false;
        if (AccountCache.getInstance().getAccount() != null) {
            isLogin = true;
        } else {
            // Each call builds a new dialog and replaces the field, which onDestroy uses to
            // dismiss any dialog still showing.
            customDialog = new CustomDialog(BaseActivity.this);
            customDialog.setTitle("温馨提示");
            customDialog.setMessage("您现在尚未登录，马上登录？");
            customDialog.setPositiveButton("登录", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    startActivity(intent);
                    customDialog.dismiss();
                }
            });
            customDialog.setNegativeButton("暂不登录", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                }
            });
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();

        }
        return isLogin;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event (repeat count 0) finishes the screen with the slide
        // animation; the event is still passed on to super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.uc__push_right_in, R.anim.uc__push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that the dialog windows do not outlive the activity.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Skeleton.component().analytics().trackResume(this);
    }

    @Override
    protected void onPause() {
        // Pause is tracked before super.onPause and resume after super.onResume, so the tracked
        // span covers the whole foreground period.
        Skeleton.component().analytics().trackPause(this);
        super.onPause();
    }

    protected void uploadLocation(Account account, Geolocation geolocation) {
        // Nothing is sent unless both an account and a location are given; account.getUser() must
        // also be non-null, since only the account itself is checked.
        if (account == null || geolocation == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("dyId", account.getUser().getDyId());
        // Coordinates are sent as their default string forms; for example, a latitude of 31.2 goes
        // out as "31.2".
        params.put("latitude", "" + geolocation.getLatitude());
        params.put("longitude", "" + geolocation.getLongitude());

        // The handler is a bare AsyncHttpResponseHandler with no overrides, so no result reaches
        // this activity.
        Skeleton.component().asyncAndroidHttpClient().post(UrlCommand.getInstance().POST_UPDATE_LOCATION, params, new AsyncHttpResponseHandler());
    }
}
