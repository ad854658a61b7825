/*
 * Shows an activity's shops with name, distance, address and booking count. Only when the activity
 * state passed to the constructor is SUCCESS does each row also show a selection area marking the
 * chosen shop. The chosen shop is matched to rows by shopId, so a different instance with the same
 * id still counts as chosen, and setChosenShop replaces it and refreshes all rows.
 */
package com.norvivik.solvelia.bread.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bread.R;
import com.norvivik.solvelia.bread.model.ActivityShop;
import com.norvivik.solvelia.bread.model.ActivityState;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;

public class BreadShopAdapter extends ArrayAdapter<ActivityShop> {

    /**
     * Set only in the constructor; it decides for every row whether the selection area appears.
     */
    private ActivityState activityState;

    public BreadShopAdapter(Context context,ActivityState activityState) {
        super(context, R.layout.bread__item_shop);
        this.activityState = activityState;
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        // The row's child views are looked up once per created view, then reused from the tag on
        // each bind.
        view.setTag(new ViewHolder(view));
    }

    @Override
    public void onBindView(ActivityShop activityShop, int position, View convertView,
                           boolean newView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.name.setText(activityShop.shopName);
        holder.distance.setText(Units.wrapDistance(activityShop.distance, false));
        holder.address.setText(activityShop.address);
        holder.oderNum.setText(activityShop.bookCount + "个");
        if(activityState == ActivityState.SUCCESS){
            holder.chooseBreadShopContainer.setVisibility(View.VISIBLE);
            // TextUtils.equals treats two null ids as equal, so a chosen shop with no id matches
            // every row that also has none.
            if(chosenShop != null && TextUtils.equals(chosenShop.shopId,activityShop.shopId)){
                holder.isSelectShop.setVisibility(View.VISIBLE);
                // Icon and background are set in both branches because recycled rows would
                // otherwise keep the highlight of a previously chosen shop.
                holder.activityShopContainer.setBackgroundColor(getContext().getResources().getColor(R.color.bread__item_pink));
            }else {
                holder.isSelectShop.setVisibility(View.INVISIBLE);
                holder.activityShopContainer.setBackgroundColor(getContext().getResources().getColor(R.color.bread__white));
            }
        }else {
            // The selection area is removed from the layout, while the row background stays as
            // last set.
            holder.chooseBreadShopContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Passing null clears the choice; notifyDataSetChanged rebinds the rows so the old highlight
     * goes and the new one appears.
     */
    public void setChosenShop(ActivityShop shop){
        this.chosenShop = shop;
        notifyDataSetChanged();
    }

    public ActivityShop getChosenShop(){
        return chosenShop;
    }

    private ActivityShop chosenShop;

    class ViewHolder {
        final TextView name;
        final TextView distance;
        final TextView address;
        final TextView oderNum;
        final ImageView isSelectShop;
        final RelativeLayout chooseBreadShopContainer;
        final LinearLayout activityShopContainer;
        public ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.shop_name);
            distance = (TextView) convertView.findViewById(R.id.shop_distance);
            address = (TextView) convertView.findViewById(R.id.shop_addr);
            oderNum = (TextView) convertView.findViewById(R.id.oder_num);
            isSelectShop = (ImageView) convertView.findViewById(R.id.is_select_shop);
            chooseBreadShopContainer = (RelativeLayout) convertView.findViewById(R.id.choose_bread_shop_container);

            activityShopContainer = (LinearLayout) convertView.findViewById(R.id.activity_shop_container);
        }
    }

}
