/*
 * Turns the user's collected community services into swipeable list rows, each with a delete
 * action that pulls out from the right edge. onPostCreateView stores a ViewHolder on each new row,
 * and onBindView fills in name, description, formatted distance and icon. A service that is no
 * longer valid shows an overlay. Delete runs the model removal in the background behind a progress
 * dialog. The row is removed only when the fragment calls onServiceCollectionRemoved with the id,
 * which clears swipe state around the removal.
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
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.ArraySwipeAdapter;
import com.daimajia.swipe.SwipeLayout;

public class ServiceCollectionAdapter extends ArraySwipeAdapter<CommunityService> {
    /**
     * Used by the delete task to show its progress dialog.
     */
    final FragmentManager fragmentManager;

    public ServiceCollectionAdapter(Context context, FragmentManager fragmentManager) {
        super(context, R.layout.dg_service_collection_item);
        this.fragmentManager = fragmentManager;
    }

    @Override protected void onPostCreateView(View view, int position) {
        super.onPostCreateView(view, position);
        // Set once per created row; onBindView casts the tag and depends on it.
        view.setTag(new ViewHolder(view));
    }

    @Override public void onBindView(CommunityService item, int position, View view, boolean attached) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.bind(item, position);
    }

    @Override public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    /**
     * Matches service.id against the given id. TextUtils.equals treats two nulls as equal. With no
     * match the list is left untouched.
     */
    public void onServiceCollectionRemoved(ListView listView, final String id) {
        int position = find(new Func.Transformer<CommunityService, Boolean>() {
            @Override public Boolean transform(CommunityService service) {
                return TextUtils.equals(service.id, id);
            }
        });

        if (position < 0) return;
        // The adapter position minus the first visible position gives the child index. For
        // example, position 7 with row 5 at the top is child 2. Rows scrolled off screen give null
        // and skip the swipe cleanup.
        View v = listView.getChildAt(position - listView.getFirstVisiblePosition());

        // Only an on-screen row has a holder whose swipe layout can be dropped from the item
        // manager's shown layouts.
        if (v != null && v.getTag() != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            itemManger.removeShownLayouts(holder.swipeLayout);
        }

        remove(position);
        // Positions shift after the removal, so all open rows are closed.
        itemManger.closeAllItems();
    }

    /**
     * Finds child views once per row. position is refreshed on every bind so delete acts on the
     * service currently shown.
     */
    class ViewHolder extends ViewFinder {
        final ImageView icon = find(R.id.service_icon);
        final View hoverInvalid = find(R.id.service_hover_invalid);
        final TextView name = find(R.id.service_name);
        final TextView distance = find(R.id.service_distance);
        final TextView description = find(R.id.service_description);

        final SwipeLayout swipeLayout;

        int position;

        public ViewHolder(View view) {
            super(view);
            onClick(R.id.action_delete, new View.OnClickListener() {
                @Override public void onClick(View v) { onDeleteClick(); }
            });
            // The row's root is the swipe layout, pulled out from the right edge.
            swipeLayout = (SwipeLayout) view;
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        }

        public void bind(CommunityService service, int position) {
            this.position = position;

            // Only the invalid overlay depends on this flag; unlike products, no text styling
            // changes.
            boolean available = service.isValid();

            name.setText(service.name);
            description.setText(service.description);
            distance.setText(Units.wrapDistanceForList(service.distance));

            ViewUtils.setGone(hoverInvalid, available);

            ImageUri.load(ServiceCollectionAdapter.this.getContext(), service.icon)
                    .centerCrop()
                    .resizeDimen(R.dimen.dg_service_collection_icon_width,
                            R.dimen.dg_service_collection_icon_height)
                    .placeholder(R.drawable.dg_ic_placeholder_small)
                    .error(R.drawable.dg_ic_placeholder_small)
                    .into(icon);
        }

        void onDeleteClick() {
            // Unlike the product adapter, the item is passed to removeServiceCollection with its
            // id unchanged.
            final CommunityService item = ServiceCollectionAdapter.this.getItem(position);
            // doTask runs the removal on the default pool while onStart shows an indeterminate
            // "deleting" dialog; the list itself is not changed here.
            new ProgressDialogTask<Void, Void, Void>(fragmentManager, null) {
                @Override protected Void doTask(Void... params) throws Exception {
                    DgModel.model().removeServiceCollection(item);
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
