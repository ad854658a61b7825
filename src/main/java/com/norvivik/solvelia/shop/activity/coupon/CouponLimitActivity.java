/*
 * Lets the user choose a coupon's claim limit from three radio options. The option is preselected
 * from a string extra ("onceDay", "limitOne" or "notLimit"). The confirm button returns the chosen
 * LimitType under the same extra key with RESULT_OK. The explanation text is hidden for the
 * no-limit option, and a tappable span at its end opens the agreement screen.
 */
package com.norvivik.solvelia.shop.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.AgreementActivity;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.model.LimitType;

public class CouponLimitActivity extends BaseActivity implements View.OnClickListener {
    public static final String LIMITSTRING = "limitType";

    private Button sureBtn;

    private RadioGroup radioGroup;

    private LimitType limitType;

    TextView couponLimitExplain;


    public static Intent actionView(Context context,String limitTypeValue) {
        return new Intent(context,CouponLimitActivity.class)
                .putExtra(LIMITSTRING,limitTypeValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_coupon_limit);
        initView();
    }


    private void initView(){
        sureBtn = $(R.id.btn_sure);
        sureBtn.setOnClickListener(this);
        radioGroup = $(R.id.radio_group1);
        String limitTypeExtra = getIntent().getStringExtra(LIMITSTRING);
        RadioButton radioButton = null;
        // The listener is registered before the initial setChecked below, so preselection also
        // runs it and sets limitType and the explanation's visibility.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId == R.id.day_p_limit_o_btn) {
                    ViewUtils.setGone(couponLimitExplain,false);
                    limitType = LimitType.ONCE_DAY;
                }else if(checkedId == R.id.p_limit_o_btn){
                    ViewUtils.setGone(couponLimitExplain,false);
                    limitType = LimitType.LIMIT_ONE;
                }else if(checkedId == R.id.no_limit_btn){
                    ViewUtils.setGone(couponLimitExplain,true);
                    limitType = LimitType.NOT_LIMIT;
                }
            }
        });
        // This must be found before setChecked, because the listener it triggers uses
        // couponLimitExplain.
        couponLimitExplain = ViewFinder.findView(this,R.id.coupon_limit_explain);
        // The input is a plain string, while the result sent back in onClick is a LimitType value.
        if(limitTypeExtra.equals("onceDay")){
            limitType = LimitType.ONCE_DAY;
            radioButton = $(R.id.day_p_limit_o_btn);
        }else if(limitTypeExtra.equals("limitOne")){
            limitType = LimitType.LIMIT_ONE;
            radioButton = $(R.id.p_limit_o_btn);
        }else if(limitTypeExtra.equals("notLimit")){
            ViewUtils.setGone(couponLimitExplain,true);
            limitType = LimitType.NOT_LIMIT;
            radioButton = $(R.id.no_limit_btn);
        }
        radioButton.setChecked(true);
        couponLimitExplain.setClickable(true);
        couponLimitExplain.setText(getClickableSpan());
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        couponLimitExplain.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private SpannableString getClickableSpan(){
        SpannableString spanableInfo = new SpannableString(getString(R.string.shk_coupon_limit_explain));
        // the last 11 characters of the text link to the agreement
        int start = spanableInfo.length() - 11;
        int end = spanableInfo.length();
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(AgreementActivity.actionMerchantGoodsAdsAgreement(CouponLimitActivity.this));
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range is colored so the link stands out.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6e6f")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button uses this listener, so any click returns the current limitType
        // and closes the screen.
        Intent intent = new Intent();
        intent.putExtra(LIMITSTRING,limitType);
        setResult(RESULT_OK,intent);
        finish();
    }
}
