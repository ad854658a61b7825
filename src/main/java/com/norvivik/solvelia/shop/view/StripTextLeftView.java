/*
 * Shows a name and a value side by side, both gray or black depending on a boolean read from the
 * ShopPreviewView attributes. setInitData fills both texts, either from a string or from a float
 * amount that is shown in red with a 元 suffix.
 */
package com.norvivik.solvelia.shop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

public class StripTextLeftView extends LinearLayout {

    private TextView shopName;

    private TextView shopExplain;

    public StripTextLeftView(Context context) {
        super(context);
        init(context, null);
    }

    public StripTextLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public StripTextLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * All constructors come here. With null attrs the flag defaults to false, so both texts start
     * black.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.shk_strip_text_left_view, this);
        this.shopName = (TextView) findViewById(R.id.shop_name);
        this.shopExplain = (TextView) findViewById(R.id.shop_explain);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShopPreviewView);
        // The attribute is read as a boolean even though its name mentions a colour; true selects
        // gray text for both views.
        boolean isShowLine = typedArray.getBoolean(R.styleable.ShopPreviewView_line_bg_color, false);
        if(isShowLine){
            this.shopExplain.setTextColor(getResources().getColor(R.color.shk_font_gray) );
            this.shopName.setTextColor(getResources().getColor(R.color.shk_font_gray));
        }else{
            this.shopExplain.setTextColor(getResources().getColor(R.color.shk_font_black));
            this.shopName.setTextColor(getResources().getColor(R.color.shk_font_black));
        }
        typedArray.recycle();
    }


    /**
     * A null or empty amount clears the value text. The colour is left as it is, so red set by the
     * float overload stays.
     */
    public void setInitData(String shopNameStr, String amount) {
        this.shopName.setText(shopNameStr);
        if ("".equals(amount) || amount == null) {
            this.shopExplain.setText("");
        } else {
            this.shopExplain.setText(amount);
        }
    }

    /**
     * Zero or negative amounts clear the value. A positive amount is shown through float-to-string
     * conversion, for example 10f becomes "10.0元" and 12.5f becomes "12.5元".
     */
    public void setInitData(String shopNameStr, float amount) {
        this.shopName.setText(shopNameStr);
        if (amount <= 0.00f) {
            this.shopExplain.setText("");
        } else {
            // Nothing in this class sets the colour back, so the value stays red after later
            // calls.
            this.shopExplain.setTextColor(getResources().getColor(R.color.shk_font_red));
            this.shopExplain.setText(amount+"元");
        }
    }


}
