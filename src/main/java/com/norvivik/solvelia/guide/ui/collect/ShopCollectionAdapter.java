/*
 * Turns the user's collected shops into swipeable list rows, each with a delete action that pulls
 * out from the right edge. onPostCreateView stores a ViewHolder on every new row, and onBindView
 * fills in name, description, formatted distance and icon. Shops have no validity overlay. Delete
 * runs the model removal in the background behind a progress dialog. The row is removed only when
 * the fragment calls onShopCollectionRemoved with the id, which clears swipe state around the
 * removal.
 */
package com.norvivik.solvelia.guide.ui.collect;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.util.Func;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.Shop;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.ArraySwipeAdapter;
import com.daimajia.swipe.SwipeLayout;

public class ShopCollectionAdapter extends ArraySwipeAdapter<Shop> {
    /**
     * Used by the delete task to show its progress dialog.
     */
    final FragmentManager fragmentManager;

    public ShopCollectionAdapter(Context context, FragmentManager fragmentManager) {
        super(context, R.layout.dg_shop_collection_item);
        this.fragmentManager = fragmentManager;
    }

    @Override protected void onPostCreateView(View view, int position) {
        super.onPostCreateView(view, position);
        // The holder is attached once per created row and read back in onBindView.
        view.setTag(new ViewHolder(view));
    }

    @Override public void onBindView(Shop item, int position, View view, boolean attached) {
        ShopCollectionAdapter.ViewHolder holder = (ShopCollectionAdapter.ViewHolder) view.getTag();
        holder.bind(item, position);
    }

    @Override public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    /**
     * Matches shop.id against the given id. TextUtils.equals treats two nulls as equal, and a
     * negative result leaves the list unchanged.
     */
    public void onShopCollectionRemoved(ListView listView, final String id) {
        int position = find(new Func.Transformer<Shop, Boolean>() {
            @Override public Boolean transform(Shop shop) {
                return TextUtils.equals(shop.id, id);
            }
        });

        if (position < 0) return;
        // Visible children start at the first visible position. For example, position 4 with row 3
        // at the top is child 1. A row off screen gives null, and only the swipe cleanup is
        // skipped.
        View v = listView.getChildAt(position - listView.getFirstVisiblePosition());

        // A visible row's swipe layout is dropped from the item manager's shown layouts before its
        // item goes away.
        if (v != null && v.getTag() != null) {
            ShopCollectionAdapter.ViewHolder holder = (ShopCollectionAdapter.ViewHolder) v.getTag();
            itemManger.removeShownLayouts(holder.swipeLayout);
        }

        remove(position);
        // Positions move after the removal, so every open row is closed.
        itemManger.closeAllItems();
    }

    /**
     * Finds child views once. position is rewritten at each bind so delete targets the shop
     * currently shown in a recycled row.
     */
    class ViewHolder extends ViewFinder {
        final ImageView icon = find(R.id.shop_icon);
        final TextView name = find(R.id.shop_name);
        final TextView distance = find(R.id.shop_distance);
        final TextView description = find(R.id.shop_description);

        final SwipeLayout swipeLayout;

        int position;

        public ViewHolder(View view) {
            super(view);
            onClick(R.id.action_delete, new View.OnClickListener() {
                @Override public void onClick(View v) { onDeleteClick(); }
            });
            // The row's root view is the swipe layout; delete is pulled out from the right edge.
            swipeLayout = (SwipeLayout) view;
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        }

        public void bind(Shop shop, int position) {
            this.position = position;

            name.setText(shop.name);
            description.setText(shop.description);
            distance.setText(Units.wrapDistanceForList(shop.distance));

            ImageUri.load(ShopCollectionAdapter.this.getContext(), shop.icon)
                    .centerCrop()
                    .resizeDimen(R.dimen.dg_shop_collection_icon_width,
                            R.dimen.dg_shop_collection_icon_height)
                    .placeholder(R.drawable.dg_ic_placeholder_small)
                    .error(R.drawable.dg_ic_placeholder_small)
                    .into(icon);
        }

        void onDeleteClick() {
            // The shop is passed to removeShopCollection with its id unchanged.
            final Shop item = ShopCollectionAdapter.this.getItem(position);
            // doTask runs the removal on the default pool while onStart shows an indeterminate
            // "deleting" dialog; the list is not changed here.
            new ProgressDialogTask<Void, Void, Void>(fragmentManager, null) {
                @Override protected Void doTask(Void... params) throws Exception {
                    DgModel.model().removeShopCollection(item);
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
