package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.SHKCity;

import java.util.List;

/**
 * The grid of hot cities above the city list.
 */
public class HotCityAdapter extends BaseAdapter {
    private final Context context;
    private List<SHKCity> hotCities;

    /**
     * The screen builds this adapter in a field initializer, before onCreate, so the inflater is
     * only taken when a row is made.
     */
    public HotCityAdapter(Context context, List<SHKCity> hotCities) {
        this.context = context;
        this.hotCities = hotCities;
    }

    public void setHotCityList(List<SHKCity> hotCities) {
        this.hotCities = hotCities;
    }

    @Override
    public int getCount() {
        return hotCities == null ? 0 : hotCities.size();
    }

    @Override
    public SHKCity getItem(int position) {
        return hotCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shk_hot_city_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_hot_city)).setText(getItem(position).getName());
        return convertView;
    }
}
