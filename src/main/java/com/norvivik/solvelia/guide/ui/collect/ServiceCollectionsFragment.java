/*
 * Lists the user's collected community services in pages of 20 through the DataSetListFragment
 * presenter, starting once the view is created. The fragment is registered on the UI bus from
 * onCreate to onDestroy. On ServiceCollectionChangedEvent it reloads the list for a new collection
 * and removes a row in place for an uncollected one. Tapping a row opens the service detail screen
 * with the listed item as it is.
 */
package com.norvivik.solvelia.guide.ui.collect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.event.ServiceCollectionChangedEvent;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;
import com.norvivik.solvelia.guide.ui.service.ServiceDetailActivity;
import com.squareup.otto.Subscribe;

/**
 * 服务商家收藏夹
 */
public class ServiceCollectionsFragment extends DataSetListFragment<CommunityService> {
    /**
     * Kept so the event handler can reach the rows; null until createDataSetAdapter runs.
     */
    private ServiceCollectionAdapter adapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration outlives the view, which is why the event handler checks for an activity, a
        // view and a list.
        DgModel.uiBus().register(this);
    }

    @Override public void onDestroy() {
        DgModel.uiBus().unregister(this);
        super.onDestroy();
    }

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_item_list_with_divider_margin, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts after super.onViewCreated, once the base class has its list in place.
        presenter().load(DgModel.model().pageCommunityServiceCollections(20));
    }

    @NonNull @Override
    protected ArrayAdapter<CommunityService> createDataSetAdapter(@NonNull ListView listView) {
        // The fragment manager given here hosts the adapter's delete dialog.
        adapter = new ServiceCollectionAdapter(getActivity(), getFragmentManager());
        return adapter;
    }

    @Override public void onListItemClick(ListView listView, View v, int position, long id) {
        // 查看服务商家详情
        CommunityService service = (CommunityService) listView.getItemAtPosition(position);
        // Unlike the product list, the item is handed to the detail screen without its id being
        // rewritten.
        startActivity(ServiceDetailActivity.actionView(getActivity(), service));
    }

    @Subscribe public void onEventMainThread(ServiceCollectionChangedEvent event) {
        // Events delivered while detached or without a view are dropped.
        if (getActivity() == null || getView() == null) return;
        // A new collection has no local row, so the list is fetched again. A removal is applied to
        // the adapter directly.
        if (event.collected) {
            presenter().reload();

        } else {
            if (adapter == null || listView() == null) return;
            adapter.onServiceCollectionRemoved(listView(), event.id);
        }
    }
}
