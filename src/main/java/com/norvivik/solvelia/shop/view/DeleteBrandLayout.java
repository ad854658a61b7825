/*
 * Lays out removable brand items in a vertical stack of horizontal rows, with an add button at the
 * end, and keeps a parallel list of the brand objects shown. Each addView call appends the brand
 * to the list, builds a DeleteBrandItem tagged with the brand id, and puts it at the front of the
 * current row. When a row grows past its limit, the add button moves to a new row. Clicking an
 * item's delete button removes the matching brand from the list and detaches the item from
 * whichever row holds it. getBrandList returns the live list itself.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.inferface.SerInterface;

import java.util.ArrayList;
import java.util.List;

public class DeleteBrandLayout extends LinearLayout {
	private Context mContext;
	private LinearLayout layout;
	private ImageButton but;
	private List<SerInterface> list = new ArrayList<SerInterface>();
	/**
	 * The add button counts as a row child. After the third brand, a row holds 3 items plus the
	 * button, 4 > 3, so the button moves to a fresh row.
	 */
	private final int lineMax = 3;
	@SuppressWarnings("unused")
	private final int Max = 6;

	public DeleteBrandLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public DeleteBrandLayout(Context context) {
		this(context, null);
	}

	private void initView() {
		setOrientation(VERTICAL);
		layout = new LinearLayout(mContext);
		layout.setOrientation(HORIZONTAL);
		addView(layout);
		but = new ImageButton(mContext);
		layout.addView(but);
		but.setBackgroundResource(R.drawable.shk_add_brands_bg);
	}

	public void setOnClickLis(OnClickListener l) {
		but.setOnClickListener(l);
	}

	public void addView(final SerInterface brand) {
		list.add(brand);
		final DeleteBrandItem item = new DeleteBrandItem(mContext);
		ImageButton delImgBtn = (ImageButton) item.findViewById(R.id.del_brand_btn);
		delImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = -1;
				for(SerInterface brandInfo:list){
					// The tag set below holds the brand id as an Integer, so matching is by id.
					// With duplicate ids, the first list entry with that id is removed.
					int id = (Integer) item.getTag();
					if(brandInfo.getId()==id){
						position = list.indexOf(brandInfo);
						break;
					}
				}
				list.remove(position);
				// the item may sit in an earlier row than the current one
				ViewGroup parent = (ViewGroup) item.getParent();
				if (parent != null) {
					parent.removeView(item);
				}
			}
		});
		item.setName(brand.getName());
		item.setTag(brand.getId());
		
		// Index 0 puts the newest item first in its row, which keeps the add button at the end.
		layout.addView(item, 0);

		// Only the current row is checked. Earlier rows are not refilled after deletions, so they
		// can shrink below three items.
		if (layout.getChildCount() > lineMax) {
			layout.removeView(but);
			layout = new LinearLayout(mContext);
			layout.setOrientation(HORIZONTAL);
			layout.addView(but);
			addView(layout);
		}
	}
	
	public List<SerInterface> getBrandList(){
		return list;
	}
}
