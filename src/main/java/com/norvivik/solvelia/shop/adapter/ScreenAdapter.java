/*
 * Lists an array of classification strings, one text row per entry. Recycled rows are reused and
 * only their text is rewritten.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

public class ScreenAdapter extends BaseAdapter {

	private Context context;

	private String[] classifys;

	public ScreenAdapter(Context context) {
		this.context = context;
	}

	/**
	 * An array must be set before the list asks for its count, because getCount reads its length.
	 * Nothing is notified, so an attached list needs notifyDataSetChanged to redraw.
	 */
	public void setClassify(String[] classifys) {
		this.classifys = classifys;
	}

	@Override
	public int getCount() {
		return classifys.length;
	}

	@Override
	public Object getItem(int position) {
		return classifys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated against the parent without attaching, so the row gets layout params suited
			// to that parent.
			view = LayoutInflater.from(context).inflate(R.layout.shk_screen_classify_item, parent, false);
			
		}
		
		TextView classifyTv = ViewHolderUtil.get(view, R.id.screen_classify);
		classifyTv.setText(classifys[position]);
		

		return view;
	}

}
