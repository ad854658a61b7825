/*
 * Lists brand names for a brand-picking screen from a List<BrandInfo>. referehData swaps in a new
 * list, turning null into an empty one, and notifies the list view. Each row shows only the
 * brand's name.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.BrandInfo;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择品牌页面的adapter
 */
public class BrandAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private List<BrandInfo> brandInfos;

  public BrandAdapter(Context context, List<BrandInfo> brandInfos) {
    this.inflater = LayoutInflater.from(context);
    this.brandInfos = brandInfos;
  }

  public void referehData(List<BrandInfo> brandInfos) {
    if (brandInfos == null) {
      this.brandInfos = new ArrayList<>();
    } else {
      this.brandInfos = brandInfos;
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // A null list passed to the constructor gives zero rows instead of throwing.
    return this.brandInfos == null ? 0 : this.brandInfos.size();
  }

  @Override
  public BrandInfo getItem(int position) {
    return this.brandInfos.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A new row is inflated on every call whatever convertView holds, and the image container
    // inside the row is emptied before the name is set.
    convertView = inflater.inflate(R.layout.shk_brand_item, parent, false);
    LinearLayout ly_add_imag = ViewHolderUtil.get(convertView, R.id.ly_add_image);
    ly_add_imag.removeAllViews();
    TextView tv_brand_name = ViewHolderUtil.get(convertView, R.id.tv_brand_name);
    BrandInfo brandInfo = getItem(position);
    tv_brand_name.setText(brandInfo.getName());
    return convertView;
  }
}
