/*
 * Binds each receiver to a row with a radio button and keeps single selection in a position-keyed
 * map that runs parallel to the list. The map starts with every position false, and binding a
 * receiver whose isDefault is set checks its position. Clicking a row or its radio checks that
 * position and sets its isDefault. It then clears every other checked position and its isDefault,
 * rebinds all rows and hands the receiver to the listener.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.buy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.Receiver;
import com.norvivik.solvelia.bpb.widget.OnViewHolderClickListener;
import com.norvivik.solvelia.common.widget.ViewFinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiverAddressAdapter extends RecyclerView.Adapter<ReceiverAddressAdapter.ViewHolder> {

    private List<Receiver> receiverList;
    private Context context;
    /**
     * Holds one entry per index, filled at construction, so positions must stay within the list
     * given then.
     */
    private Map<Integer, Boolean> isCheckedHashMap = new HashMap<>();
    private OnViewHolderClickListener<Receiver> listener;

    public ReceiverAddressAdapter(List<Receiver> receiverList, Context context) {
        this.receiverList = receiverList;
        this.context = context;
        initHashMap();
    }

    /**
     * For example, three receivers give {0: false, 1: false, 2: false}.
     */
    private void initHashMap() {
        if (receiverList != null) {
            for (int i = 0; i < receiverList.size(); i++) {
                isCheckedHashMap.put(i, false);
            }
        }
    }

    public Receiver getSelectedItem() {
        for (int i = 0; i < getItemCount(); i++) {
            // The lowest checked position wins; if positions 1 and 2 were both true, item 1 is
            // returned.
            if (isCheckedHashMap.get(i)) {
                return receiverList.get(i);
            }
        }
        return null;
    }

    public void setListener(OnViewHolderClickListener<Receiver> listener) {
        this.listener = listener;
    }

    @Override
    public ReceiverAddressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout
                .bpb_item_receiver_address, parent, false));
    }

    @Override
    public void onBindViewHolder(ReceiverAddressAdapter.ViewHolder holder, final int position) {
        // Kept on the holder so its click handler updates the right map entry; reassigned whenever
        // a recycled holder is rebound.
        holder.position = position;
        bindDataToUI(holder, position);
    }

    @Override
    public int getItemCount() {
        return receiverList == null ? 0 : receiverList.size();
    }

    private void bindDataToUI(ViewHolder holder, int position) {
        if (receiverList != null) {
            Receiver receiver = receiverList.get(position);
            holder.info.setText("收货人：" + receiver.receiverName + " " + receiver.mobile);
            holder.address.setText(receiver.city + receiver.address);

            // The default flag can only set a check, never clear one.
            if (receiver.isDefault && isCheckedHashMap.get(position) == false) {
                isCheckedHashMap.put(position, true);
            }

            holder.checkBox.setChecked(isCheckedHashMap.get(position));
        }
    }

    /**
     * For example, tapping row 2 while row 0 is checked sets entry 0 to false and clears receiver
     * 0's isDefault, then rebinds every row.
     */
    private void updateOtherItemState(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            if (i != position && isCheckedHashMap.get(i)) {
                isCheckedHashMap.put(i, false);
                receiverList.get(i).isDefault = false;
            }
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        public TextView info;
        public TextView address;
        public RadioButton checkBox;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            info = ViewFinder.findView(itemView, R.id.receiver_info);
            address = ViewFinder.findView(itemView, R.id.receiver_address);
            // Uses the platform id, which onClick compares against.
            checkBox = ViewFinder.findView(itemView, android.R.id.checkbox);
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Row taps count only if the inflated item root has the id receiver_address_layout,
            // since the click arrives with itemView.
            if (id == R.id.receiver_address_layout || id == android.R.id.checkbox) {
                // Forcing the check means tapping an already-selected entry keeps it selected and
                // still notifies the listener.
                checkBox.setChecked(true);
                isCheckedHashMap.put(position, checkBox.isChecked());
                if (receiverList.get(position) != null) {
                    receiverList.get(position).isDefault = checkBox.isChecked();
                }
                if (checkBox.isChecked()) {
                    updateOtherItemState(position);
                    if (listener != null) {
                        listener.onViewHolderClick(this, receiverList.get(position));
                    }
                }
            }
        }
    }
}
