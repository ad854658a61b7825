/*
 * Shows delivery methods as rows with a name, a formatted price and a radio button, and keeps a
 * single choice. The checked state lives in a map keyed by list position rather than in the views,
 * so rows that RecyclerView recycles get the right state when bound. A click on a row or its
 * button marks that position, clears all others through updateOtherItemState, redraws the list and
 * passes the chosen method to the listener. setSelectedItem marks an entry by its id in the same
 * way, without calling the listener.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.buy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.DeliveryMethod;
import com.norvivik.solvelia.bpb.widget.OnViewHolderClickListener;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewFinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryMethodAdapter extends RecyclerView.Adapter<DeliveryMethodAdapter.ViewHolder> {
    private List<DeliveryMethod> deliveryMethodList;
    private Context context;
    private OnViewHolderClickListener<DeliveryMethod> listener;
    /**
     * Holds the checked flag for each position; it is filled with false for each entry only in the
     * constructor, and bindDataToUI reads from it.
     */
    private Map<Integer, Boolean> isCheckedHashMap = new HashMap<>();

    public void setListener(OnViewHolderClickListener<DeliveryMethod> listener) {
        this.listener = listener;
    }


    public DeliveryMethodAdapter(List<DeliveryMethod> orderReceiverList, Context context) {
        this.deliveryMethodList = orderReceiverList;
        this.context = context;
        initHashMap();
    }


    private void initHashMap() {
        if (deliveryMethodList != null) {
            for (int i = 0; i < deliveryMethodList.size(); i++) {
                isCheckedHashMap.put(i, false);
            }
        }
    }

    @Override
    public DeliveryMethodAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bpb_widget_delivery_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Stored so the holder's click handler knows which list entry and map key it stands for;
        // it is set again on each rebind.
        holder.position = position;
        bindDataToUI(holder, position);
    }

    @Override
    public int getItemCount() {
        return deliveryMethodList == null ? 0 : deliveryMethodList.size();
    }

    private void bindDataToUI(ViewHolder holder, int position) {
        if (deliveryMethodList != null) {
            DeliveryMethod deliveryMethod = deliveryMethodList.get(position);
            holder.name.setText(deliveryMethod.name + ":");
            holder.price.setText(Units.wrapRmbPriceTwo(context, Double.valueOf(deliveryMethod.price)));
            // The stored flag is unboxed here, so every bound position needs an entry in the map.
            holder.radioButton.setChecked(isCheckedHashMap.get(position));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView price;
        public RadioButton radioButton;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) ViewFinder.findView(itemView, R.id.delivery_method_name);
            price = (TextView) ViewFinder.findView(itemView, R.id.delivery_price);
            radioButton = (RadioButton) ViewFinder.findView(itemView, R.id.radio_btn);

            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Clicks count only when the clicked view's id is the row layout or the radio button.
            if (viewId == R.id.delivery_method_layout || viewId == R.id.radio_btn) {
                // Forced to true rather than toggled, so clicking a row that is already selected
                // keeps it selected and still reports it to the listener.
                radioButton.setChecked(true);
                isCheckedHashMap.put(position, radioButton.isChecked());
                if (radioButton.isChecked()) {
                    updateOtherItemState(position);
                    if (listener != null) {
                        listener.onViewHolderClick(this, deliveryMethodList.get(position));
                    }
                }
            }
        }
    }

    // Unchecks every item except the one at the given position.
    private void updateOtherItemState(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            if (i != position) {
                if (isCheckedHashMap.get(i)) {
                    isCheckedHashMap.put(i, false);
                }
            }
        }
        // Rebinding every row pushes the cleared flags onto the radio buttons that are on screen.
        notifyDataSetChanged();
    }

    public void setSelectedItem(DeliveryMethod expressMethod) {
        if (deliveryMethodList == null || expressMethod == null) {
            return;
        }

        // If no entry matches, defaultIndex stays 0, so entry 0 keeps its flag and every other
        // entry is cleared.
        int defaultIndex = 0;
        for (int index = 0; index < deliveryMethodList.size(); index++) {
            DeliveryMethod deliveryMethod = deliveryMethodList.get(index);
            // Ids match after trimming, so " 12" equals "12 ". Empty ids never match. If several
            // entries match, each is marked here, but only the last one stays checked after
            // updateOtherItemState.
            if (deliveryMethod != null
                    && !TextUtils.isEmpty(deliveryMethod.deliveryMethodId)
                    && !TextUtils.isEmpty(expressMethod.deliveryMethodId)
                    && TextUtils.equals(deliveryMethod.deliveryMethodId.trim(),
                    expressMethod.deliveryMethodId.trim())) {
                isCheckedHashMap.put(index, true);
                defaultIndex = index;
            }
        }

        updateOtherItemState(defaultIndex);
    }
}
