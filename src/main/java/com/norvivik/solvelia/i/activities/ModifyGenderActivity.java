/*
 * Lets the user pick one of two sex values for the cached account and saves the choice to the
 * server. onCreate reads the current value from AccountCache into the value field, initView puts
 * the tick on the matching row, and onClick moves the tick as rows are tapped. The right title
 * button sends value through submitData. Only a successful result writes it back into the cached
 * Account and closes the screen. The wait dialog built in onCreate is shown for the request and
 * dismissed in onFinish, whatever the outcome.
 */
package com.norvivik.solvelia.i.activities;

import android.graphics.Color;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import timber.log.Timber;

public class ModifyGenderActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivMale, ivRemale;
    /**
     * Selected sex code: 1 for the layout_male row, 2 for layout_remale. A 0 read from the account
     * is shown and sent as 2. The initial 1 is replaced in onCreate.
     */
    private int value = 1;
    private Context context;
    /**
     * Kept so the success callback updates the same cached Account the screen was opened with.
     */
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_site_gender);
        context=this;
        initTopButton(R.string.uc__activity_gander, R.drawable.uc_left_back, R.string.uc__save);
        this.account = AccountCache.getInstance().getAccount();
        // Must exist before any click can reach submitData, which shows and dismisses it.
        waitDialog = new WaitDialog(this, 100, 100, R.layout.uc_wait_dialog, R.style.uc__DialogThemeWait);
        this.value = account.getSex();
        initView();
    }

    private void initView(){
        ivMale = (ImageView)findViewById(R.id.iv_male);
        ivRemale = (ImageView)findViewById(R.id.iv_remale);
        LinearLayout maleLayout = (LinearLayout)findViewById(R.id.layout_male);
        LinearLayout remaleLayout = (LinearLayout)findViewById(R.id.layout_remale);
        // Any value other than 1, including 0, ticks the second row.
        if(value == 1){
            ivMale.setBackgroundResource(R.drawable.uc_tick_icon);
            ivRemale.setBackgroundColor(Color.TRANSPARENT);
        }else{
            ivRemale.setBackgroundResource(R.drawable.uc_tick_icon);
            ivMale.setBackgroundColor(Color.TRANSPARENT);
        }
        maleLayout.setOnClickListener(this);
        remaleLayout.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rightBtn) {
            submitData();

        } else if (id == R.id.layout_male) {
            // The guard skips redrawing when the tapped row is already selected.
            if (value != 1) {
                value = 1;
                ivMale.setBackgroundResource(R.drawable.uc_tick_icon);
                ivRemale.setBackgroundColor(Color.TRANSPARENT);
            }

        } else if (id == R.id.layout_remale) {
            if (value != 2) {
                value = 2;
                ivMale.setBackgroundColor(Color.TRANSPARENT);
                ivRemale.setBackgroundResource(R.drawable.uc_tick_icon);
            }

        }
    }

    private void submitData() {
        final Account account = AccountCache.getInstance().getAccount();
        if(account != null) {
            waitDialog.show("正在保存");
            RequestParams params = new RequestParams();
            params.put("access_token", account.getToken());
            params.put("accountId", "" + account.getId());
            // On the shared modify endpoint, type "2" names the sex field; the nickname screen
            // sends "1".
            params.put("type", "2");
            String saveTxt = "";
            // A 0 is turned into 2 before sending, matching what initView displayed. For example,
            // a stored sex of 0 that the user leaves alone posts fieldValue "2" and then stores 2
            // in the account.
            if(value==0){
                value=2;
            }
            params.put("fieldValue", saveTxt + this.value);
            Skeleton.component().asyncHttpClient().post(urlCommand.POST_ACCOUNT_MODIFY, params, new ResultNoDataResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData data) {
                    if (data.resultOk()) {
                        // The cached account changes only here, so a rejected save keeps the old
                        // value.
                        ModifyGenderActivity.this.account.setSex(ModifyGenderActivity.this.value);
                        finish();

                    }
                    else {
                        CustomToast.showToast(context, data.message);

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultNoData errorResponse) {
                    Timber.e("submitData<<onFailure<<" + throwable.getMessage());
                    CustomToast.showToast(context, "网络异常");
                }

                @Override
                public void onFinish() {
                    // Runs after either callback, so the dialog closes on success, on a server
                    // error and on a network failure.
                    waitDialog.dismiss();

                }
            });
        }
    }
}
