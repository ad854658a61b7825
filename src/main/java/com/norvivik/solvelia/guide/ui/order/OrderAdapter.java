/*
 * Turns a list of orders into rows that show the supplier name, a confirmed or unconfirmed state,
 * and a variable number of product rows. Each row gets a ViewHolder when it is created and is
 * bound through that holder on every bind. Product sub-views come from, and go back to, one pool
 * kept by the adapter and shared by all rows. Scrolling can therefore reuse product views across
 * orders instead of inflating new ones each time.
 */
package com.norvivik.solvelia.guide.ui.order;

import android.content.Context;
import android.support.v4.util.Pools;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Order;
import com.norvivik.solvelia.guide.widget.OrderItemProductItemView;

import java.util.List;

public class OrderAdapter extends ArrayAdapter<Order>
        implements ViewUtils.ViewPool<OrderItemProductItemView> {

    /**
     * SimplePool.acquire returns null when the pool is empty, and release drops a view once 10 are
     * held, so the cap limits retained views, not views in use.
     */
    private final Pools.SimplePool<OrderItemProductItemView> sProductItemViewPool =
            new Pools.SimplePool<OrderItemProductItemView>(10);

    public OrderAdapter(Context context) {
        super(context, R.layout.dg_order_item);
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        // Stored as the tag so onBindView can reach the holder on every later rebind of this row.
        view.setTag(new ViewHolder(view));
    }

    @Override
    public void onBindView(Order item, int position, View view, boolean newView) {
        ((ViewHolder)view.getTag()).bind(item, position);
    }

    @Override
    public OrderItemProductItemView obtain(ViewGroup parent) {
        // A null from the pool means none is spare, so a fresh view is inflated. attachToRoot
        // false returns the item view itself without adding it to parent.
        OrderItemProductItemView view = sProductItemViewPool.acquire();
        if (view == null) {
            view = (OrderItemProductItemView) getInflater().inflate(
                    R.layout.dg_order_item_product_item, parent, false);
        }
        return view;
    }

    @Override
    public void recycle(OrderItemProductItemView item) {
        sProductItemViewPool.release(item);
    }

    class ViewHolder extends ViewFinder {

        final TextView supplier;
        final TextView state;
        final LinearLayout products;

        int position;

        public ViewHolder(View contentView) {
            super(contentView);
            supplier = find(R.id.order_supplier);
            state = find(R.id.order_state);
            products = find(R.id.order_products);
        }

        public void bind(Order item, int position) {
            this.position = position;

            supplier.setText(item.name);
            if (item.confirmed) {
                state.setText(R.string.dg_order_state_confirmed);
                // Enabled is true only for confirmed orders, so the view's enabled flag follows
                // the label.
                state.setEnabled(true);
            }
            else {
                state.setText(R.string.dg_order_state_not_confirmed);
                state.setEnabled(false);
            }

            bindProducts(item.products);
        }

        private void bindProducts(List<Order.Product> products) {
            // A null product list counts as empty and gives a zero-length array. fitChildViews
            // gets this adapter as its ViewPool, so any views it needs or frees go through obtain
            // and recycle. The loop then expects slot i to hold the view for product i.
            final int count = (products == null) ? 0 : products.size();
            OrderItemProductItemView[] childViews = new OrderItemProductItemView[count];
            ViewUtils.fitChildViews(this.products, childViews, OrderAdapter.this);
            for (int i = 0; i < count; i++) {
                Order.Product product = products.get(i);
                OrderItemProductItemView itemView = childViews[i];
                itemView.bind(product);
            }
        }
    }
}
