/*
 * Shows a name next to a value, with no attribute handling. The value can be set directly or
 * joined from an array of numbers, and getTextContext reads it back.
 */
package com.norvivik.solvelia.shop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

public class StripTextRightView extends LinearLayout {

    private TextView shopName;

    private TextView shopExplain;

    public StripTextRightView(Context context) {
        super(context);
        init(context, null);
    }

    public StripTextRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public StripTextRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.shk_strip_text_right_view, this);
        this.shopName = (TextView) findViewById(R.id.shop_name);
        this.shopExplain = (TextView) findViewById(R.id.shop_explain);
    }


    /**
     * A null or empty value clears the text; any other value is shown unchanged.
     */
    public void setInitData(String shopNameStr, String mobileNumbers) {
        this.shopName.setText(shopNameStr);
        if ("".equals(mobileNumbers) || mobileNumbers == null) {
            this.shopExplain.setText("");
        } else {
            this.shopExplain.setText(mobileNumbers);
        }
    }

    /**
     * A null or empty array clears the value. Otherwise the elements are joined with commas, for
     * example {"a","b"} gives "a,b".
     */
    public void setInitMobile(String shopNameStr, String[] mobileNumbers) {
        this.shopName.setText(shopNameStr);
        if (mobileNumbers == null || mobileNumbers.length <= 0) {
            this.shopExplain.setText("");
        } else {
            String mobiles="";
            for(int i=0;i<mobileNumbers.length;i++){
                // The check tests the text built so far, not the index. An empty first element is
                // therefore replaced without a leading comma: {"","138"} gives "138".
                if(mobiles.isEmpty()){
                    mobiles =mobileNumbers[i];
                }else{
                    mobiles = mobiles + "," + mobileNumbers[i];
                }

            }
            this.shopExplain.setText(mobiles);
        }
    }

    /**
     * Returns whatever the value view shows now, including text set by either setter.
     */
    public String getTextContext(){
        return this.shopExplain.getText().toString();
    }
}
