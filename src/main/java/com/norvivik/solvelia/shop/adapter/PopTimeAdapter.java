/*
 * Supplies the number rows for a TosGallery wheel. Each int in the backing array becomes one
 * centred WheelTextView of fixed size, and refreshData swaps the array and makes the wheel redraw.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.wheelview.TosGallery;
import com.norvivik.solvelia.shop.wheelview.WheelTextView;

/**
 * 自定义滚轮(TosGallery)使用的数字项适配器
 */
public class PopTimeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the values shown on the wheel, one per position. A null array counts as zero rows.
     */
    private int mData[];


    public PopTimeAdapter(Context context, int data[]) {
        this.context = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.length;
    }

    /**
     * Returns a new row view for the position, built by getView with no parent, rather than the
     * int value.
     */
    public View getItem(int position) {
        return getView(position, null, null);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new WheelTextView(context);
        }

        WheelTextView textView = (WheelTextView) convertView;
        textView.setGravity(Gravity.CENTER);
        textView.setText(StringUtil.formateIntToStr(mData[position]));
        // With no unit given, setTextSize takes the value as scaled pixels.
        textView.setTextSize(20);
        textView.setTextColor(context.getResources().getColor(R.color.shk_font_black));
        // Each row is 100 by 55 dp, converted to pixels for the current screen density.
        TosGallery.LayoutParams lp = new TosGallery.LayoutParams(AppContext.dip2px(context, 100), AppContext.dip2px(context, 55));
        textView.setLayoutParams(lp);

        return convertView;
    }

    /**
     * Replaces the array and notifies, so the wheel reads getCount again and rebuilds its visible
     * rows.
     */
    public void refreshData(int[] adata) {
        this.mData = adata;
        this.notifyDataSetChanged();
    }
}
