/*
 * Supplies rows for a wheel-style picker of coverage areas. Each row is a centred WheelTextView,
 * 100 by 55 dp, showing the area divided by 1000 followed by "  km". getItem builds a row view
 * instead of returning the data item.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.CoverBean;
import com.norvivik.solvelia.shop.wheelview.TosGallery;
import com.norvivik.solvelia.shop.wheelview.WheelTextView;

import java.util.List;

public class PopAreaAdapter extends BaseAdapter {
  private Context context;
  private List<CoverBean> mData;

  public PopAreaAdapter(Context context, List<CoverBean> mData) {
    super();
    this.context = context;
    this.mData = mData;
  }

  @Override
  public int getCount() {
    return mData == null ? 0 : mData.size();
  }

  @Override
  public View getItem(int position) {
    // Returns a new row view built with no convertView or parent, not the CoverBean.
    return getView(position, null, null);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = new WheelTextView(context);
    }
    WheelTextView rowView = (WheelTextView) convertView;
    rowView.setGravity(Gravity.CENTER);
    // If getCoverageArea returns an integer type, the division truncates; for example, 2500 shows
    // as "2  km".
    rowView.setText(mData.get(position).getCoverageArea() / 1000 + "  km");
    rowView.setTextSize(16);
    rowView.setTextColor(context.getResources().getColor(R.color.shk_font_black));

    rowView.setLayoutParams(new TosGallery.LayoutParams(
            AppContext.dip2px(context, 100), AppContext.dip2px(context, 55)));
    return convertView;
  }

  /**
   * 刷新
   *
   * @param newData
   */
  public void refreshData(List<CoverBean> newData) {
    // The old list is cleared before it is replaced, which also empties it for any caller still
    // holding it. Passing in the list already held therefore leaves zero rows.
    if (mData != null) {
      mData.clear();
    }
    mData = newData;
    notifyDataSetChanged();
  }
}
