/*
 * Lets the user pick one of three coupon claim limits and hands the choice back to the calling
 * screen. The caller passes the current limit as a string key, and onCreate checks the matching
 * radio button. A group listener keeps limitIndex in step with the selection. Pressing the confirm
 * button returns that index as an int under the same extra key, with result code 2, and closes the
 * screen.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;

@Deprecated
public class CouponLimitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One key serves both directions: a String limit name arrives under it and an int index leaves
     * under it.
     */
    public static final String LIMITSTRING = "limitString";
    private Button sureBtn;
    private RadioGroup radioGroup;
    /**
     * Starts at 0 and is overwritten as soon as the preselected button is checked.
     */
    private int limitIndex = 0;
    TextView couponLimitExplain;

    public static Intent actionView(Context context, String limitString) {
        return new Intent(context, CouponLimitActivity.class).putExtra(LIMITSTRING, limitString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_coupon_limit);

        initView();
    }

    private void initView() {
        sureBtn = (Button) $(R.id.btn_sure);
        sureBtn.setOnClickListener(this);

        radioGroup = (RadioGroup) $(R.id.radio_group1);

        final String limitString = getIntent().getStringExtra(LIMITSTRING);

        RadioButton radioButton = null;


        // The three known keys are onceDay, limitOne and notLimit, each tied to one radio button.
        if (limitString.equals("onceDay")) {
            radioButton = (RadioButton) $(R.id.day_p_limit_o_btn);
        } else if (limitString.equals("limitOne")) {
            radioButton = (RadioButton) $(R.id.p_limit_o_btn);
        } else if (limitString.equals("notLimit")) {
            radioButton = (RadioButton) $(R.id.no_limit_btn);
        }

        // Registered before the preselection below; that order is what lets the initial check
        // reach limitIndex.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // limitIndex is 0 for day_p_limit_o_btn, 1 for p_limit_o_btn and 2 for no_limit_btn. It
                // follows the checked button, the preselected one included.
                if (checkedId == R.id.day_p_limit_o_btn) {
                    limitIndex = 0;
                } else if (checkedId == R.id.p_limit_o_btn) {
                    limitIndex = 1;
                } else if (checkedId == R.id.no_limit_btn) {
                    limitIndex = 2;
                }
            }
        });
        radioButton.setChecked(true);

        //添加限领说明
        couponLimitExplain = (TextView) ViewFinder.findView(this, R.id.coupon_limit_explain);
        // The explanation is an HTML string resource, so Html.fromHtml is used to render its
        // markup as styled text.
        couponLimitExplain.setText(Html.fromHtml(getString(R.string.shk_coupon_limit_explain)));

    }

    @Override
    public void onClick(View view) {
        // This intent only carries the result through setResult and is never started, so the
        // target class only labels it.
        Intent intent = new Intent(this, CouponActivity.class);
        // The value goes out as an int, so the caller must read it with getIntExtra even though
        // the incoming extra was a String.
        intent.putExtra("limitString", limitIndex);
        // Result code 2 is used instead of RESULT_OK, so the caller has to match on 2 in its
        // result handler.
        setResult(2, intent);
        finish();
    }


}
