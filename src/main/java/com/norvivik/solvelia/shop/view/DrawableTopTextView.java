/*
 * Inflates a layout with a label and a notice icon, then draws a drawable above the label text.
 * The text, the drawable and the gap between them come from XML attributes. Every constructor runs
 * init, so a view built in code gets the default drawable and a 10dp gap. setNoticeIcon toggles
 * the icon between shown and removed from layout.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.shop.R;

/**
 *
 * Desc:  间换顶部图片的textView
 */
public class DrawableTopTextView extends RelativeLayout{
	private String name;
	private int marginTop;
	private int drawableTopId;
	private TextView drawableTopTv;
	private ImageView noticeIcon;
	
	public DrawableTopTextView(Context context) {
		super(context);
		init(context, null);
	}

	public DrawableTopTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	public DrawableTopTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		inflate(context, R.layout.shk_view_drawable_top_textview, this);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.shk_DrawableTopTextView);
		name = array.getString(R.styleable.shk_DrawableTopTextView_shk_name);
		// The default is 10dp converted to pixels for the current device, so marginTop is in
		// pixels whether or not the attribute is set.
		marginTop = array.getDimensionPixelSize(R.styleable.shk_DrawableTopTextView_shk_drawable_top_margin_top, 
				AppContext.dip2px(getContext(), 10));
		drawableTopId = array.getResourceId(R.styleable.shk_DrawableTopTextView_shk_drawable_top, R.drawable.shk_point_bg);
		
		drawableTopTv = (TextView)ViewFinder.findView(this, R.id.drawable_top_tv);
		noticeIcon = (ImageView)ViewFinder.findView(this, R.id.merch_notice_icon);
		drawableTopTv.setText(name);
		
		Drawable top = getResources().getDrawable(drawableTopId);
		if(top!=null){
			// setCompoundDrawables uses the drawable's existing bounds, so they are set here to
			// its minimum size. Without this, the drawable could have empty bounds and not appear.
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			// The gap read from the attribute becomes the padding between the drawable and the
			// text.
			drawableTopTv.setCompoundDrawablePadding(marginTop);
			drawableTopTv.setCompoundDrawables(null, top, null, null);
		}
		array.recycle();
	}
	
	public void setNoticeIcon(boolean visible){
		if(visible){
			noticeIcon.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so the hidden icon also stops taking space in the
			// layout.
			noticeIcon.setVisibility(View.GONE);
		}
	}

}
