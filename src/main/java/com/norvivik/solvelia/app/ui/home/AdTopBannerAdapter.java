/*
 * Pages through a caller-supplied array of image views, using each view itself as its page key.
 * instantiateItem detaches a view from any earlier parent before adding it, because a view can
 * have only one parent. Because getItemPosition returns POSITION_NONE, the pager rebuilds every
 * page after setData.
 */
package com.norvivik.solvelia.app.ui.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AdTopBannerAdapter extends PagerAdapter {

	private ImageView[] data;

	public AdTopBannerAdapter(ImageView[] data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = data[position];
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup)view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}
	
	public void setData(ImageView[] data) {
		this.data = data;
		notifyDataSetChanged();
	}

}
