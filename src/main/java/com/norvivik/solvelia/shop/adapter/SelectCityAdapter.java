package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.SHKCity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The city list, ordered by initial letter; outside search mode the first city of each letter
 * shows the letter above it.
 */
public class SelectCityAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<SHKCity> cities;
    private boolean inSearchMode;

    public SelectCityAdapter(Context context, List<SHKCity> cities) {
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
    }

    /**
     * The adapter position of the first city of each initial letter, keyed by the uppercase
     * letter.
     */
    public HashMap<String, Integer> getLetterPositionMap() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 0; i < cities.size(); i++) {
            String letter = letterOf(cities.get(i));
            if (!map.containsKey(letter)) {
                map.put(letter, i);
            }
        }
        return map;
    }

    private static String letterOf(SHKCity city) {
        String character = city.getCity_character();
        return TextUtils.isEmpty(character) ? "#" : character.substring(0, 1).toUpperCase(Locale.US);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public SHKCity getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shk_select_city_item, parent, false);
        }
        SHKCity city = getItem(position);
        TextView letterView = (TextView) convertView.findViewById(R.id.tv_city_letter);
        String letter = letterOf(city);
        boolean firstOfLetter = position == 0 || !letter.equals(letterOf(getItem(position - 1)));
        letterView.setVisibility(!inSearchMode && firstOfLetter ? View.VISIBLE : View.GONE);
        letterView.setText(letter);
        ((TextView) convertView.findViewById(R.id.tv_city_name)).setText(city.getName());
        return convertView;
    }
}
