/*
 * Feeds service departments into a RecyclerView as icon-and-name cells, holding its own copy of
 * the list. setItems replaces the whole list and redraws every cell. A cell tap finds the
 * department at the holder's current position and passes it, with the holder, to the listener
 * given at construction. Cell width comes from itemLayoutWidth, read only when a holder is
 * created.
 */
package com.norvivik.solvelia.guide.ui.service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.ServiceDepartment;
import com.norvivik.solvelia.guide.widget.OnViewHolderClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServiceDepartmentAdapter
        extends RecyclerView.Adapter<ServiceDepartmentAdapter.ViewHolder> {

    final Context context;
    final LayoutInflater inflater;
    final List<ServiceDepartment> items = new ArrayList<>();
    /**
     * Defaults to WRAP_CONTENT; a width set later applies only to holders created afterwards,
     * since existing cells keep their layout params.
     */
    private int itemLayoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final OnViewHolderClickListener<ServiceDepartment> listener;

    public ServiceDepartmentAdapter(
            Context context, OnViewHolderClickListener<ServiceDepartment> listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so its layout params exist and can be
        // changed before the RecyclerView adds the view.
        View view = inflater.inflate(R.layout.dg_service_department_item, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemLayoutWidth;
        return new ViewHolder(view);
    }

    public void setItemLayoutWidth(int width) {
        itemLayoutWidth = width;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's collection
     * do not reach the cells.
     */
    public void setItems(Collection<ServiceDepartment> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public ServiceDepartment getItem(int position) {
        return items.get(position);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ServiceDepartment department = getItem(position);
        // The name goes through Texts.ellipsizedAtEnd with a limit of 4 to fit the small cell.
        holder.name.setText(Texts.ellipsizedAtEnd(department.name, 4));
        ImageUri.load(context, department.icon)
                .centerCrop()
                .resizeDimen(R.dimen.dg_service_department_icon_size,
                        R.dimen.dg_service_department_icon_size)
                .placeholder(R.drawable.dg_ic_placeholder_small)
                .error(R.drawable.dg_ic_placeholder_small)
                .into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.service_department_icon);
            name = (TextView) itemView.findViewById(R.id.service_department_name);

            // Each holder is its own click listener, set once when the holder is created.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be negative while a change is pending, and setItems may have
            // shrunk the list; the range check ignores taps in either case.
            int position = getAdapterPosition();
            if (position >= 0 && position < items.size()) {
                listener.onViewHolderClick(this, items.get(position));
            }
        }
    }
}
