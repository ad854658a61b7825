/*
 * Search bar made of a back image, a text field and a clear image, inflated into this layout. The
 * back image asks the hosting Activity to go back, and the clear image empties the field. The
 * remaining public methods pass listeners and text straight to the EditText. The
 * bpb_products_search_text_hint and bpb_products_search_focusable attributes set the hint and
 * whether the field can take focus.
 */
package com.norvivik.solvelia.bpb.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.common.widget.ViewFinder;

public class ProductsSearchView extends LinearLayout {

    public ImageView backView;
    public EditText editText;
    public  ImageView clearImg;
    public Context context;


    public ProductsSearchView(Context context) {
        this(context, null);
    }

    public ProductsSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        View view = inflate(context, R.layout.bpb_products_search_layout, this);

        backView = ViewFinder.findView(view, R.id.iv_back);
        editText = ViewFinder.findView(view, R.id.search_content);
        clearImg= ViewFinder.findView(view,R.id.clear_img);
        editText.clearFocus();
        backView.setOnClickListener(new LeftBackListener());

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.bpb_ProductsSearchView);
        String searchTextHint = array.getString(R.styleable.bpb_ProductsSearchView_bpb_products_search_text_hint);
        editText.setHint(searchTextHint);
        // Defaults to true when the attribute is absent. With false the field cannot take focus or
        // typed input, but a listener set through setSearchViewClick still receives clicks.
        boolean searchFocusable = array.getBoolean(R.styleable.bpb_ProductsSearchView_bpb_products_search_focusable, true);

        editText.setFocusable(searchFocusable);

        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Setting the text also notifies any watcher added through
                 // addTextChangedListener.
                 editText.setText("");
            }
        });

        array.recycle();
    }

    public void setSearchViewClick(OnClickListener clickListener){
        editText.setOnClickListener(clickListener);
    }

    public void addTextChangedListener(TextWatcher watcher){
        editText.addTextChangedListener(watcher);
    }

    public void setClearImgShow(boolean show){
        if(show) {
            clearImg.setVisibility(View.VISIBLE);
        }else{
            // GONE also frees the image's space in the row, unlike INVISIBLE.
            clearImg.setVisibility(View.GONE);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener actionListener){
        editText.setOnEditorActionListener(actionListener);
    }

    public void setEditText(String text){
        editText.setText(text);
    }


    private class LeftBackListener implements OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Requires the view to be created with an Activity context; any other Context makes
            // this cast throw ClassCastException.
            Activity home = (Activity) context;
            home.onBackPressed();
        }
    }
}
