package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.SHKCity;
import com.norvivik.solvelia.shop.wheelview.TosGallery;
import com.norvivik.solvelia.shop.wheelview.WheelTextView;

import java.util.List;

/**
 * Rows of a city wheel (province, city or district names).
 */
public class PopCityAdapter extends BaseAdapter {
  private Context context;
  private List<SHKCity> mData;

  public PopCityAdapter(Context context, List<SHKCity> mData) {
    this.context = context;
    this.mData = mData;
  }

  @Override
  public int getCount() {
    return mData == null ? 0 : mData.size();
  }

  @Override
  public SHKCity getItem(int position) {
    return mData.get(position);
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
    rowView.setSingleLine(true);
    rowView.setText(mData.get(position).getName());
    rowView.setTextSize(16);
    rowView.setTextColor(context.getResources().getColor(R.color.shk_font_black));
    rowView.setLayoutParams(new TosGallery.LayoutParams(
            AppContext.dip2px(context, 100), AppContext.dip2px(context, 45)));
    return convertView;
  }

  /**
   * Shows the new list (null for none).
   */
  public void refreshData(List<SHKCity> newData) {
    mData = newData;
    notifyDataSetChanged();
  }
}
