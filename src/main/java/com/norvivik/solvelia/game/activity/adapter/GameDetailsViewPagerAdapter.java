/*
 * Pages through a game's images, one ImageView per URL, with no wrap-around: the page count equals
 * the array length. Pages are created on demand, added to the container and removed again when the
 * pager discards them. setImageUrls only swaps the array, so the pager has to be told about the
 * change separately.
 */
package com.norvivik.solvelia.game.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvivik.solvelia.game.util.ImageUtil;

public class GameDetailsViewPagerAdapter extends PagerAdapter {
    private Context context;
    private String[] imageUrls;
    private ImageUtil imageUtil;

    public GameDetailsViewPagerAdapter(Context context) {
        this.context = context;
        imageUtil = new ImageUtil(context, true);
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null or empty array yields zero pages, which keeps instantiateItem from being called
        // with no array.
        return (imageUrls != null && imageUrls.length != 0) ? imageUrls.length : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = null;
        if (imageUrls.length != 0) {
            view = new ImageView(context);
            view.measure(320, 480);
            imageUtil.displayImg(imageUrls[position], view, false);
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem returned, since isViewFromObject treats
        // that view as the page's key.
        container.removeView((ImageView) object);
    }
}
