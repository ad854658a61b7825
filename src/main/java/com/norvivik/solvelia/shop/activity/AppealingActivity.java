/*
 * Shows the screen for an appeal in progress. It offers a pink, underlined "周边优惠首页" link that goes
 * to the app home through the app navigator. Tapping the phone field passes a one-entry phone list
 * and the screen's root layout to the app navigator's phoneCall.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.skeleton.Skeleton;

import java.util.ArrayList;
import java.util.List;

public class AppealingActivity extends BaseActivity {

    private TextView shopHome;
    private TextView phoneNumber;
    private List<String> phoneList = new ArrayList<String>();
    /**
     * The only number ever put into phoneList; it is added once in onCreate.
     */
    private String PHONE_NUMBER = "4001234567";

    public static Intent actionAppealing(Activity context) {
        return new Intent(context, AppealingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_appealing);
        shopHome = (TextView) $(R.id.appeal_shop_home);
        phoneNumber = (TextView) $(R.id.appealing_shop_phone);
        // The whole span text is one link, because the span below covers index 0 to its full
        // length.
        SpannableString spannableString = new SpannableString("周边优惠首页");
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Colour and underline are applied each time the span is drawn, in place of the
                // default link style.
                ds.setColor(getResources().getColor(R.color.shk_font_pink));
                ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置下划线文字
                ds.setAntiAlias(true);// 设置抗锯齿
            }

            @Override
            public void onClick(View widget) {
                Skeleton.component().appNavigator().goHome(AppealingActivity.this);

            }
        }, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        shopHome.setText("去其他地方逛逛：");
        shopHome.append(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and
        // onClick would never run.
        shopHome.setMovementMethod(LinkMovementMethod.getInstance());
        // phoneList is a new list for each activity instance, so after onCreate it holds exactly
        // one entry.
        phoneList.add(PHONE_NUMBER);
        phoneNumber.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Skeleton.component().appNavigator().phoneCall(AppealingActivity.this, phoneList,findViewById(R.id.appeal_ing_layout));

                    }
                }
        );
    }

}
