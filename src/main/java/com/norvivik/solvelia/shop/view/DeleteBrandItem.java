/*
 * Inflates a row holding a name label and a delete button into itself, and exposes setters for the
 * label text and for the button's click listener.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

public class DeleteBrandItem extends RelativeLayout{
	private TextView textView;
	private ImageButton btn;
	public DeleteBrandItem(Context context) {
		this(context, null);
	}

	public DeleteBrandItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context)
				.inflate(R.layout.shk_delete_brand_item, this);
		textView = (TextView)view.findViewById(R.id.name);
		btn = (ImageButton)view.findViewById(R.id.del_brand_btn);
	}
	
	/**
	 * This replaces any listener already on the button; DeleteBrandLayout finds the same button by
	 * id and sets its own listener, so whichever call comes last wins.
	 */
	public void setOnDelClick(OnClickListener l){
		btn.setOnClickListener(l);
	}
	
	public void setName(CharSequence s){
		textView.setText(s);
	}

}
