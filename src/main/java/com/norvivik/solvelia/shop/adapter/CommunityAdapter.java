/*
 * Backs the community search result list. refereshData replaces the list, turning null into an
 * empty one, and notifies the view. Each row is a freshly inflated view that shows the community's
 * name.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.Community;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区搜索 适配器
 */
public class CommunityAdapter extends BaseAdapter {

  private LayoutInflater inflater;

  private List<Community> communties;
  private Context context;


  public CommunityAdapter(List<Community> communties, Context context) {
    this.inflater = LayoutInflater.from(context);
    this.communties = communties;
    this.context = context;
  }

  public void refereshData(List<Community> list) {
    if (list == null) {
      communties = new ArrayList<>();
    } else {
      communties = list;
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // A null list passed to the constructor gives zero rows.
    return communties == null ? 0 : communties.size();
  }

  @Override
  public Object getItem(int position) {
    return communties.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row's position serves as its id.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A new row is inflated on every call, and convertView is not reused.
    View rowView = View.inflate(context, R.layout.shk_village_search_item,
            null);
    TextView tv_village_name = (TextView) rowView
            .findViewById(R.id.tv_village_name);
    tv_village_name.setText(communties.get(position).getName());
    return rowView;
  }

}
