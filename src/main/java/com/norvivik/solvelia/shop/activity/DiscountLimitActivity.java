/*
 * Lets the user edit two discount limits, a per-day count and a history total, each either
 * unlimited or a positive number. Both start from int extras built by actionView, where a missing
 * or -1 value means unlimited. Radio pairs pick the mode, and tapping a limited option or its text
 * opens one shared input dialog that validates the number and stores it in limitPen or limitHis.
 * The confirm button runs checkData, then onActRes returns both limits as strings in a result
 * intent and closes the screen.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.view.CustomEditTextDialog;
import com.norvivik.solvelia.bpb.widget.CustomToast;

import timber.log.Timber;

@Deprecated
public class DiscountLimitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sentinel for "no limit": the default for an absent launch extra, and the value sent back
     * when a no-limit option is checked.
     */
    private final int NO_LIMIT = -1;
    /**每日天折扣限制张数*/
    private int limitPen;
    private static String TAG = DiscountLimitActivity.class.getName();
    /**每日积分折扣限制*/
    private RadioButton dayNoLimitBtn,dayLimitBtn;
    /**
     * 历史总折扣限制
     * */
    private RadioButton hisNoLimitBtn,hisLimitBtn;
    private TextView touchTextView;
    private TextView limitCTV, limitDTV;
    Context context;
    /**
     * Extra keys used both ways: the launch intent carries ints under them, while the result
     * intent carries strings.
     */
    public static final String LIMIT_PENSER = "limit_penser";
    public static final String LIMIT_HIS = "limit_his";
    /**
     * Result code handed to setResult when the user confirms valid limits.
     */
    public static final int RESULT_SET_DISCOUNT_LIMIT = 1;
    /**
     * Created on the first showVoucherDialog call and reused for both limits afterwards.
     */
    private CustomEditTextDialog dialog;
    private Button sureBtn;
    private int limitHis;
    /**
     * Callers pass -1 for an unlimited value so the screen opens with that pair's no-limit option
     * checked.
     */
    public static Intent actionView(Context context, int limit_penser,int limit_his){
        return new Intent(context,DiscountLimitActivity.class).putExtra(LIMIT_PENSER,limit_penser).putExtra(LIMIT_HIS,limit_his);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_discount_limit);
        initView();

    }

    private void initView() {
        // A missing extra reads as NO_LIMIT, so the no-limit option is checked below.
        limitPen = getIntent().getIntExtra(LIMIT_PENSER, NO_LIMIT);
        dayNoLimitBtn = $(R.id.day_no_limit_btn);
        dayNoLimitBtn.setOnClickListener(listener);
        dayLimitBtn = $(R.id.day_limit_btn);
        dayLimitBtn.setOnClickListener(listener);
        limitCTV = $(R.id.limit_c_tv);
        limitCTV.setOnClickListener(this);
        // Only a real limit is written into the text view; for unlimited the text stays as the
        // layout defines it.
        if (limitPen == NO_LIMIT)  {
            dayNoLimitBtn.setChecked(true);
        } else  {
            dayLimitBtn.setChecked(true);
            // For example, limitPen 3 shows "3" followed by the shk_one_times suffix.
            limitCTV.setText(limitPen + getString(R.string.shk_one_times));
        }
        hisNoLimitBtn = $(R.id.history_no_limit_btn);
        hisNoLimitBtn.setOnClickListener(hislistener);
        hisLimitBtn = $(R.id.history_limit_btn);
        hisLimitBtn.setOnClickListener(hislistener);
        limitDTV = $(R.id.limit_d_tv);
        limitDTV.setOnClickListener(this);
        limitHis = getIntent().getIntExtra(LIMIT_HIS,NO_LIMIT);
        if (limitHis == NO_LIMIT) {
            hisNoLimitBtn.setChecked(true);
        } else {
            hisLimitBtn.setChecked(true);
            limitDTV.setText(limitHis + getString(R.string.shk_f_times));
        }
        sureBtn = $(R.id.btn_sure);
        sureBtn.setOnClickListener(this);
    }

    /**
     * The two day buttons are kept exclusive by setting both checks by hand. Choosing a limit
     * opens the dialog prefilled with the stored limitPen.
     */
    private View.OnClickListener listener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == dayNoLimitBtn.getId()) {
                dayNoLimitBtn.setChecked(true);
                dayLimitBtn.setChecked(false);
                // limitPen is left unchanged, so switching back to limited prefills the dialog
                // with the earlier value.
                limitCTV.setText("");
            } else if (v.getId() == dayLimitBtn.getId()) {
                dayLimitBtn.setChecked(true);
                dayNoLimitBtn.setChecked(false);
                showVoucherDialog(limitPen, limitCTV,Type.LIMITPEN);
            }
        }
    };

    /**
     * Same pattern as the day listener, applied to the history pair and limitHis.
     */
    private View.OnClickListener hislistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == hisNoLimitBtn.getId()) {
                hisNoLimitBtn.setChecked(true);
                hisLimitBtn.setChecked(false);
                limitDTV.setText("");
            } else if (v.getId() == hisLimitBtn.getId()) {
                hisLimitBtn.setChecked(true);
                hisNoLimitBtn.setChecked(false);
                showVoucherDialog(limitHis,limitDTV,Type.LIMITHIS);
            }
        }
    };

    /**
     * One dialog serves both limits. Each call resets its text and title and replaces the
     * positive-button listener, so confirming always acts on the type and TextView of the latest
     * call. A limit of zero or less, including -1, opens with an empty field.
     */
    public void showVoucherDialog(final int limit, final TextView tv ,final Type type){
        Timber.d(TAG +"--showVoucherDialog--limit is:--" + limit);
        if (dialog == null) {
            dialog = new CustomEditTextDialog(this);
        }
        final EditText voucherEditText = dialog.getEditText();
        // Zero or negative values give an empty field rather than showing "-1" or "0".
        if (limit > 0) {
            voucherEditText.setText(limit+"");
        } else {
            voucherEditText.setText("");
        }
        if(type == Type.LIMITPEN){
            dialog.setTitle(getString(R.string.shk_one_day_dis_amount));
        } else {
            dialog.setTitle(getString(R.string.shk_discount_max_set));
        }
        // The field is read at click time. Invalid input marks an error and returns before
        // dismiss, so the dialog stays open for correction.
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = voucherEditText.getText().toString();
                if(type == Type.LIMITPEN){
                    // The day limit must be 1 to 10. Blank text fails here, and parseLimit turns
                    // non-integer text into 0, which then fails the range check; "12" and "abc"
                    // both show shk_limit_ts2.
                    if(!StringUtil.isNotBlank(result)) {
                        ViewUtils.setError(voucherEditText, R.string.shk_limit_ts2);
                        return;
                    } else if(parseLimit(result) > 10 || parseLimit(result)<1 ) {
                        ViewUtils.setError(voucherEditText,R.string.shk_limit_ts2);
                        return;
                    }
                    dayNoLimitBtn.setChecked(false);
                    dayLimitBtn.setChecked(true);
                    // Integer.parseInt cannot throw here, because parseLimit already accepted the
                    // same text as an in-range int.
                    limitPen = Integer.parseInt(result);
                    tv.setText(result + getString(R.string.shk_one_times));
                }
                else{
                    // The history limit uses the same checks, with a range of 1 to 10000 and the
                    // shk_limit_ts message.
                    if (!StringUtil.isNotBlank(result)) {
                        ViewUtils.setError(voucherEditText, R.string.shk_limit_ts);
                        return;
                    } else if (parseLimit(result) > 10000 || parseLimit(result) < 1) {
                        ViewUtils.setError(voucherEditText, R.string.shk_limit_ts);
                        return;
                    }
                    hisLimitBtn.setChecked(true);
                    hisNoLimitBtn.setChecked(false);
                    limitHis = Integer.parseInt(result);
                    tv.setText(result + getString(R.string.shk_f_times));
                }

                // Reached only after a valid value has been stored and displayed.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Returns the parsed value, or 0 (out of range) when the text is not a valid int. */
    private static int parseLimit(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.limit_c_tv) {//每天对会员折扣限制
            showVoucherDialog(limitPen,limitCTV,Type.LIMITPEN);
        } else if (id == R.id.limit_d_tv) {//历史总折扣限制
            showVoucherDialog(limitHis,limitDTV,Type.LIMITHIS);
        } else if (id == R.id.btn_sure) {//确定
            // The result is sent only when checkData passes. Otherwise a toast explains the
            // problem and the screen stays open.
            if(checkData()){
                onActRes();
            }
        }
    }

    /**
     * The mode is taken from the checked radio button, not from the stored number. With no limit
     * checked, "-1" is sent even if limitPen still holds an earlier value.
     */
    private void onActRes(){
        Timber.d(TAG + ">>>>>>> pen is :"+limitPen + " hit is :"+ limitHis );
        Intent intent = new Intent();
        if(dayNoLimitBtn.isChecked()){
            intent.putExtra(LIMIT_PENSER,String.valueOf(NO_LIMIT));
        }else if(dayLimitBtn.isChecked()){
            intent.putExtra(LIMIT_PENSER,String.valueOf(limitPen));
        }
        if(hisNoLimitBtn.isChecked()) {
            intent.putExtra(LIMIT_HIS,String.valueOf(NO_LIMIT));
        }else if(hisLimitBtn.isChecked()){
            intent.putExtra(LIMIT_HIS,String.valueOf(limitHis));
        }
        setResult(RESULT_SET_DISCOUNT_LIMIT,intent);
        finish();
    }
    /**
     * The checks run in order, and only the first failure gets a toast. Each pair needs a
     * selection, and a limited pair needs non-blank display text and a nonzero stored value. For
     * example, a launch extra of 0 checks the limited option and shows "0…", so only the zero
     * check stops it.
     */
    private boolean checkData(){
        boolean result = Boolean.FALSE;
        if(!dayNoLimitBtn.isChecked() && !dayLimitBtn.isChecked()){
            CustomToast.showToast(this,getString(R.string.shk_day_pen_limit_amount));
        }else if(dayLimitBtn.isChecked() && !StringUtil.isNotBlank(limitCTV.getText().toString().trim())) {
            CustomToast.showToast(this,getString(R.string.shk_input_limit_amount));
        } else if(dayLimitBtn.isChecked() && limitPen == 0) {
            CustomToast.showToast(this,getString(R.string.shk_dis_not_zero));
        } else if(!hisNoLimitBtn.isChecked() && !hisLimitBtn.isChecked()){
            CustomToast.showToast(this,getString(R.string.shk_his_limit_amount));
        } else if(hisLimitBtn.isChecked() && !StringUtil.isNotBlank(limitDTV.getText().toString().trim())){
            CustomToast.showToast(this,getString(R.string.shk_input_his_amount));
        } else if(hisLimitBtn.isChecked() && limitHis == 0){
            CustomToast.showToast(this,getString(R.string.shk_dis_not_zero));
        } else{
            result = Boolean.TRUE;
        }
        return result;
    }

    /**
     * Tells showVoucherDialog which limit, title, range and suffix to use: LIMITPEN for the day
     * limit and LIMITHIS for the history limit.
     */
    public enum Type {
        LIMITPEN,LIMITHIS;
    }
}
