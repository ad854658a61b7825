/*
 * Row showing a label text and a value text with an optional divider, all set from the lable_text,
 * substance_text and is_show_line attributes of the TextSupplierShopView styleable. After
 * inflation only the two texts can be changed, through the two setters; the divider's visibility
 * is fixed at construction.
 */
package com.norvivik.solvelia.bpb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;

public class TextSupplierShopView extends LinearLayout {

    private TextView lableTextView;
    private TextView substanceTextView;
    private View line;

    public TextSupplierShopView(Context context) {
        this(context, null);
    }

    public TextSupplierShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.bpb_supplier_shop_tv_layout, this);
        lableTextView= (TextView) view.findViewById(R.id.label_text);
        substanceTextView= (TextView) view.findViewById(R.id.substance_text);
        line=view.findViewById(R.id.line);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextSupplierShopView);
        // Either text is null when its attribute is absent, which leaves that view empty.
        String label_text=array.getString(R.styleable.TextSupplierShopView_lable_text);
        String substance_text=array.getString(R.styleable.TextSupplierShopView_substance_text);
        // The divider shows unless the attribute is explicitly false; GONE removes it from the
        // layout rather than leaving an empty gap.
        boolean isShowLine= array.getBoolean(R.styleable.TextSupplierShopView_is_show_line, true);
        lableTextView.setText(label_text);
        substanceTextView.setText(substance_text);
        if(isShowLine){
            line.setVisibility(View.VISIBLE);
        }else{
            line.setVisibility(View.GONE);
        }
        array.recycle();
    }

    public void setLableText(String label_text){
        lableTextView.setText(label_text);
    }

    public void setSubstanceText(String substance_text){
        substanceTextView.setText(substance_text);
    }
}
