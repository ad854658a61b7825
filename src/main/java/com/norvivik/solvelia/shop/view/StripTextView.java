/*
 * Inflates a fixed two-text row and fills the name and value through setInitData. It reads no
 * custom attributes.
 */
package com.norvivik.solvelia.shop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

public class StripTextView extends LinearLayout {

    private TextView shopName;

    private TextView shopExplain;

    public StripTextView(Context context) {
        super(context);
        init(context, null);
    }

    public StripTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public StripTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Each constructor ends here. attrs is accepted but not read, so the layout resource alone
     * decides the styling.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.shk_strip_text_view, this);

        this.shopName = (TextView) findViewById(R.id.shop_name);
        this.shopExplain = (TextView) findViewById(R.id.shop_explain);
        
    }


    /**
     * A null or empty value clears the value text; any other string is shown as given.
     */
    public void setInitData(String shopNameStr, String shopExplainStr) {
        this.shopName.setText(shopNameStr);
        if ("".equals(shopExplainStr) || shopExplainStr == null) {
            this.shopExplain.setText("");
        } else {
            this.shopExplain.setText(shopExplainStr);
        }
    }
}
