/*
 * Shows a label beside a value text and an optional right arrow, styled from the ShopEDLayout
 * attributes when it is inflated. The label and value can later be replaced, and the value read
 * back as a string.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

/**
 * 用于编辑输入信息布局
 */
public class ShopTVLayout extends LinearLayout {

    private TextView layoutNameTV;

    /**
     * Holds the value. Setup writes only its hint, size and colour; getMsgContent and
     * setMsgContent read and replace its text.
     */
    private TextView layoutMsgED;

    private ImageView rightBtn;

    private Context context;

    public ShopTVLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating first puts the child views in place, so the findViewById calls below can find
        // them.
        inflate(context, R.layout.shk_shop_tv_layout, this);
        this.layoutNameTV = (TextView) findViewById(R.id.layout_name);
        this.layoutMsgED = (TextView) findViewById(R.id.layout_name_tv);
        this.rightBtn = (ImageView) findViewById(R.id.right_btn);
        // When the one-argument constructor passes null attrs, every read below falls back to its
        // default: no label, no hint, arrow shown and a white background.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShopEDLayout);
        String layoutName = typedArray.getString(R.styleable.ShopEDLayout_layout_name);
        String layoutMsghint = typedArray.getString(R.styleable.ShopEDLayout_layout_content_hint);
        boolean isNeedBg = typedArray.getBoolean(R.styleable.ShopEDLayout_layout_is_need_gray_bg, false);
        layoutNameTV.setText(layoutName);
        layoutMsgED.setHint(layoutMsghint);
        // getDimensionPixelSize already returns pixels, so the size is applied as PX to avoid
        // scaling it a second time.
        layoutNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.shk_font_size_thirty));
        layoutMsgED.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.shk_font_size_thirty));
        layoutMsgED.setTextColor(getResources().getColor(R.color.shk_font_black) );
        // With no attribute set, the arrow stays visible.
        boolean isShowArrow = typedArray.getBoolean(R.styleable.ShopEDLayout_right_btn_visible, true);
        if(isShowArrow){
            rightBtn.setVisibility(VISIBLE);
        }else{
            rightBtn.setVisibility(GONE);
        }
        // The gray option uses a selector drawable; otherwise the background is a plain white
        // colour.
        if(isNeedBg){
            setBackgroundResource(R.drawable.shk_listview_item_bg_selector);
        }else{
            setBackgroundResource(R.color.shk_layout_bg_white);
        }
        // Recycled only after the last attribute read, since the array must not be used once it is
        // recycled.
        typedArray.recycle();
    }

    public ShopTVLayout(Context context) {
        this(context, null);
        // The context field is set only on this path, after the two-argument constructor has run.
        this.context = context;
    }

    public String getMsgContent(){
        return layoutMsgED.getText().toString();
    }
    public void setMsgContent(String msgContent){
        layoutMsgED.setText(msgContent);
    }
    public void setMsgName(String msgName){
        layoutNameTV.setText(msgName);
    }
    
}
