/*
 * Pages a fixed array of prebuilt image views through a pager, one page per element; each page
 * object is the view itself, so ownership is checked by identity and removal just detaches it.
 */
package com.norvivik.solvelia.guide.ui.service;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MainServiceBannerAdapter extends PagerAdapter {
    private ImageView[] data;

    public MainServiceBannerAdapter(ImageView[] data) {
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
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView target = data[position];
        // A view can have only one parent, so an image view still attached elsewhere is detached
        // first; addView would throw otherwise.
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).removeView(target);
        }
        container.addView(target);
        return target;
    }

    public void setData(ImageView[] bannerViews) {
        this.data = bannerViews;
        notifyDataSetChanged();
    }
}
