/*
 * Bottom-anchored popup that lists delivery methods and reports the tapped one. The constructor
 * builds the view, its RecyclerView and the close button once. show creates a fresh
 * DeliveryMethodAdapter for the given list, wires its item click to the registered
 * onDeliveryMethodListener and then displays the window. setSelectedDeliveryMethod works on that
 * adapter, so it takes effect only after show.
 */
package com.norvivik.solvelia.bpb.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.DeliveryMethod;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.DeliveryMethodAdapter;
import com.norvivik.solvelia.common.widget.ViewFinder;

import java.util.List;

public class DeliveryMethodPopupWindow extends PopupWindow {

    private Context context;
    private RecyclerView recyclerView;
    private DeliveryMethodAdapter adapter;
    /**
     * Optional; item clicks still dismiss the popup when it is null.
     */
    private onDeliveryMethodListener listener;

    public DeliveryMethodPopupWindow(final Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the popup's own width and height settings below decide its
        // size.
        View view = inflater.inflate(R.layout.bpb_widget_select_delivery_method, null);
        recyclerView = ViewFinder.findView(view, R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable());

        // 取消按钮
        view.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });

    }

    public void setListener(onDeliveryMethodListener listener) {
        this.listener = listener;
    }

    public void setSelectedDeliveryMethod(DeliveryMethod deliveryMethod) {
        // Before the first show there is no adapter, so the selection is dropped.
        if (adapter != null) {
            adapter.setSelectedItem(deliveryMethod);
        }
    }

    public void show(View view, List<DeliveryMethod> deliveryMethodList) {
        // A new adapter per call means a selection set earlier does not carry over to the next
        // show.
        adapter = new DeliveryMethodAdapter(deliveryMethodList, context);
        adapter.setListener(new OnViewHolderClickListener<DeliveryMethod>() {
            @Override
            public void onViewHolderClick(RecyclerView.ViewHolder viewHolder, DeliveryMethod item) {
                // The listener runs before dismissal, so it receives the item while the popup is
                // still showing.
                if (listener != null) {
                    listener.onResult(item);
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        // Anchors at the bottom of the window that holds the given view, at full width.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        adapter.notifyDataSetChanged();
    }

    public interface onDeliveryMethodListener {
        public void onResult(DeliveryMethod deliveryMethod);
    }


}
