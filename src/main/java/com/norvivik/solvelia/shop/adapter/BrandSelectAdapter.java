/*
 * Shows brand names in a selection list and reuses recycled rows through a ViewHolder kept in each
 * view's tag.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.BrandInfo;

/**
 * 品牌选择页面
 */
public class BrandSelectAdapter<E> extends CustomBaseAdapter<E> {
  private final class ViewHolder {
    TextView button;
  }

  public BrandSelectAdapter(Context context) {
    super(context);
  }

  @Override
  public View initView(int position, View view) {
    ViewHolder holder = null;
    if (view == null) {
      holder = new ViewHolder();
      view = inflater.inflate(R.layout.shk_brand_select_item, null);
      holder.button = (TextView) view.findViewById(R.id.radiobutton);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    // Each entry is cast to BrandInfo, so whatever E is, the list must hold BrandInfo objects.
    BrandInfo brandInfo = (BrandInfo) list.get(position);
    holder.button.setText(brandInfo.getName());
    return view;
  }


}
