/*
 * Turns the user's collected products into swipeable list rows, each with a delete action that
 * pulls out when the row is dragged from its right edge. onPostCreateView attaches a ViewHolder to
 * every new row, and onBindView reuses it to fill in name, description, price and icon. Products
 * that are no longer valid get a struck-through, disabled price and an overlay. Tapping delete
 * only starts a background removal behind a progress dialog. The row itself goes away when the
 * owning fragment later calls onProductCollectionRemoved with the removed id, which clears swipe
 * state around the removal.
 */
package com.norvivik.solvelia.guide.ui.collect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.util.Func;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.Product;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.ArraySwipeAdapter;
import com.daimajia.swipe.SwipeLayout;

public class ProductCollectionAdapter extends ArraySwipeAdapter<Product> {
    final Resources resources;

    /**
     * Used by the delete task to show its progress dialog.
     */
    final FragmentManager fragmentManager;

    public ProductCollectionAdapter(Context context, FragmentManager fragmentManager) {
        super(context, R.layout.dg_product_collection_item);
        resources = context.getResources();
        this.fragmentManager = fragmentManager;
    }

    /**
     * The holder is stored as the row's tag once, when the row is created; onBindView casts
     * getTag() and relies on this having run first.
     */
    @Override protected void onPostCreateView(View view, int position) {
        super.onPostCreateView(view, position);
        view.setTag(new ViewHolder(view));
    }

    @Override public void onBindView(Product item, int position, View view, boolean attached) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.bind(item, position);
    }

    @Override public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    /**
     * Finds the item whose id equals the given id. TextUtils.equals treats two nulls as equal. A
     * negative result means no match, and then nothing changes.
     */
    public void onProductCollectionRemoved(ListView listView, final String id) {
        int position = find(new Func.Transformer<Product, Boolean>() {
            @Override public Boolean transform(Product product) {
                return TextUtils.equals(product.id, id);
            }
        });

        if (position < 0) return;
        // ListView children cover only the visible rows, so the adapter position is shifted by the
        // first visible position. For example, item 12 with row 10 at the top is child 2. An
        // off-screen item gives an out-of-range index, and getChildAt returns null for it.
        View v = listView.getChildAt(position - listView.getFirstVisiblePosition());

        // A visible row's swipe layout is dropped from the item manager's shown layouts before its
        // item is removed.
        if (v != null && v.getTag() != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            itemManger.removeShownLayouts(holder.swipeLayout);
        }

        remove(position);
        // Positions shift after remove, so every open row is closed rather than leaving one open
        // over a different item.
        itemManger.closeAllItems();
    }

    /**
     * Finds each child view once. position is rewritten on every bind, so the delete button of a
     * recycled row acts on the product it currently shows.
     */
    class ViewHolder extends ViewFinder {
        final ImageView icon = find(R.id.product_icon);
        final View hoverInvalid = find(R.id.product_hover_invalid);
        final TextView name = find(R.id.product_name);
        final TextView price = find(R.id.product_price);
        final TextView description = find(R.id.product_description);

        final SwipeLayout swipeLayout;

        int position;

        public ViewHolder(View view) {
            super(view);
            onClick(R.id.action_delete, new View.OnClickListener() {
                @Override public void onClick(View v) { onDeleteClick(); }
            });
            // The row's root view is the swipe layout itself; the delete action is pulled out from
            // the right edge.
            swipeLayout = (SwipeLayout) view;
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        }

        public void bind(Product product, int position) {
            this.position = position;

            // One validity flag drives the price's enabled state, the overlay and the
            // strike-through.
            boolean available = product.isValid();

            name.setText(product.name);
            description.setText(product.description);
            price.setText(Units.wrapRmbPrice(Double.valueOf(product.price)));
            price.setEnabled(available);

            ViewUtils.setGone(hoverInvalid, available);

            // The flag is both cleared and set because rows are recycled. A row that last showed
            // an invalid product would otherwise keep the strike-through.
            if (available) {
                price.setPaintFlags(price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            ImageUri.load(ProductCollectionAdapter.this.getContext(), product.icon)
                    .centerCrop()
                    .resizeDimen(R.dimen.dg_order_product_icon_width,
                            R.dimen.dg_order_product_icon_height)
                    .placeholder(R.drawable.dg_ic_placeholder_small)
                    .error(R.drawable.dg_ic_placeholder_small)
                    .into(icon);
        }

        void onDeleteClick() {
            final Product item = ProductCollectionAdapter.this.getItem(position);
            // The list item's own id is overwritten with its productId. removeProductCollection
            // therefore receives that value, and a later removal match against product.id compares
            // with it.
            item.id = item.productId;

            // The model call runs in doTask on the pool chosen by executeOnDefaultThreadPool.
            // onStart shows an indeterminate "deleting" dialog through fragmentManager. The list
            // is not changed here.
            new ProgressDialogTask<Void, Void, Void>(fragmentManager, null) {
                @Override protected Void doTask(Void... params) throws Exception {
                    DgModel.model().removeProductCollection(item);
                    return null;
                }

                @Override protected void onStart() {
                    super.onStart();
                    showIndeterminate("正在删除");
                }
            }.executeOnDefaultThreadPool();
        }
    }
}
