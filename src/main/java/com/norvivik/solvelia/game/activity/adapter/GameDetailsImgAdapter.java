/*
 * Feeds a Gallery with game screenshots, one per URL in the array. Each call to getView builds a
 * fresh, white-backed, centered ImageView at wrap-content size and starts loading its image,
 * without reusing convertView. getItem always returns null, and the item id is the position.
 */
package com.norvivik.solvelia.game.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norvivik.solvelia.game.util.ImageUtil;

public class GameDetailsImgAdapter extends BaseAdapter {

    private Context mContext;
    String[] listImg;
    ImageUtil imageUtil;

    public GameDetailsImgAdapter(Context context, String[] listImg) {
        mContext = context;
        imageUtil = new ImageUtil(context, false);
        this.listImg = listImg;
    }

    @Override
    public int getCount() {
        // A null array counts as zero items, so getView is never asked to index into it.
        return (listImg != null && listImg.length > 0) ? listImg.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView i = new ImageView(mContext);
        i.setBackgroundColor(0xFFFFFFFF); // white
        imageUtil.displayImg(listImg[position], i, false);
        i.setScaleType(ImageView.ScaleType.CENTER);
        i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
        return i;
    }
}
