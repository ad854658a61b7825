/*
 * Lists areas by name and tracks one chosen position, shown by pressing that row's name view;
 * setChosenArea stores the index and refreshes, and getChosenArea maps it back to an item.
 */
package com.norvivik.solvelia.bread.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.bread.R;
import com.norvivik.solvelia.bread.model.Area;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;

public class AreaAdapter extends ArrayAdapter<Area> {

    public AreaAdapter(Context context) {
        super(context, R.layout.bread__item_area);
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        // onBindView casts this tag back to ViewHolder, so every view it binds must carry it.
        view.setTag(new ViewHolder(view));
    }

    @Override
    public void onBindView(Area area,int position, View convertView,
                           boolean newView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.name.setText(area.areaName);
        // Both branches are needed because row views are reused, and a recycled row would
        // otherwise keep an earlier row's pressed state.
        if(chosenPosition == position){
            holder.name.setPressed(true);
        }else {
            holder.name.setPressed(false);
        }
    }

    public void setChosenArea(int position){
        this.chosenPosition = position;
        notifyDataSetChanged();
    }

    public Area getChosenArea(){
        // The initial -1 means nothing is chosen and yields null.
        return chosenPosition < 0 ? null : getItem(chosenPosition);
    }

    private int chosenPosition = -1;

    class ViewHolder {
        final TextView name;
        public ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.name);
        }
    }

}
