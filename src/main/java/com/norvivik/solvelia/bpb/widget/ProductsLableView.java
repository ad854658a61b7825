/*
 * Compound label for a product list header: it inflates its layout into itself, takes its text
 * from the bpb_lable_text attribute, and shows an up image and a down image that mark one of three
 * states. The public selectType field records the state. Each of the three setters updates
 * selectType together with the selected flags of both images, so after any of them at most one
 * image is selected.
 */
package com.norvivik.solvelia.bpb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.common.widget.ViewFinder;

public class ProductsLableView extends LinearLayout {

    private ImageView productsDownImg;
    private ImageView productsUpImg;
    private TextView productsText;
    /**
     * Holds UN_SELECT, SELECT_UP or SELECT_DOWN; assign it through the setters, because a direct
     * write leaves the images unchanged.
     */
    public int selectType= UN_SELECT;
    private Context context;

    public static final int UN_SELECT = 0;
    public static final int SELECT_UP = 1;
    public static final int SELECT_DOWN = 2;


    public ProductsLableView(Context context) {
        this(context, null);
    }

    public ProductsLableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        View view = View.inflate(context, R.layout.bpb_view_products_lable_layout,this);
        productsUpImg = ViewFinder.findView(view, R.id.products_up_img);
        productsDownImg =ViewFinder.findView(view,R.id.products_down_img);
        productsText = ViewFinder.findView(view,R.id.products_text);
        // A missing attribute gives null text, which shows as empty; the array is recycled once
        // the text is read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.bpb_ProductsLableView);
        String lableText = array.getString(R.styleable.bpb_ProductsLableView_bpb_lable_text);
        productsText.setText(lableText);
        array.recycle();
    }

    public void setUpImgSelect(){
        selectType=SELECT_UP;
        productsUpImg.setSelected(true);
        productsDownImg.setSelected(false);

    }

    public void setDownImgSelect(){
        selectType=SELECT_DOWN;
        productsUpImg.setSelected(false);
        productsDownImg.setSelected(true);

    }

    public void setUnSelect(){
        selectType=UN_SELECT;
        productsUpImg.setSelected(false);
        productsDownImg.setSelected(false);
    }

    public void setProductsTextColor(int color){
            productsText.setTextColor(color);
    }


}
