/*
 * Shows a paged list of nearby community services under a header that holds banners, service
 * departments, a city picker and the loading, empty and failure views. The header is built before
 * the base list view so the UI controller can take its state views from it, and onViewCreated
 * starts the first load of 25-item pages through a location-aware presenter. Departments are
 * fetched each time loading shows and banners on creation and on pull-to-refresh, both by
 * background tasks that skip binding once onDestroyView has cleared headerView. Picking a city
 * stores it in the model and reloads the list.
 */
package com.norvivik.solvelia.guide.ui.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvivik.solvelia.common.data.DataException;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.ui.dataset.AbsDataSetListFragment;
import com.norvivik.solvelia.common.ui.dataset.DataSetHeaderListUiController;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoaderPresenter;
import com.norvivik.solvelia.common.widget.HeaderFooterListAdapter;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.LocationException;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.HotCity;
import com.norvivik.solvelia.guide.model.ServiceDepartment;
import com.norvivik.solvelia.guide.ui.LocationDataSetLoaderPresenter;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;
import com.norvivik.solvelia.guide.ui.misc.HotCityActivity;
import com.norvivik.solvelia.guide.widget.LoadListener;
import com.norvivik.solvelia.guide.widget.MainServicesHeaderView;
import com.norvivik.solvelia.guide.widget.OnViewHolderClickListener;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MainServicesFragment extends DataSetListFragment<CommunityService>
        implements OnViewHolderClickListener<ServiceDepartment> {

    /**
     * Number of services requested per page from the model.
     */
    private static final int PAGE_SIZE = 25;
    private static final int REQUEST_PICK_CITY = 1;
    private MainServicesHeaderView headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created first because UiController's constructor and header adapter read headerView when
        // the base class builds the list.
        headerView = createHeaderView(inflater);
        bindBanners();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter().load(DgModel.model().pageAdServices(PAGE_SIZE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so department and banner tasks that finish after the view is gone skip binding;
        // their null checks depend on this.
        headerView = null;
    }

    @Override
    @NonNull
    public DataSetLoaderPresenter<CommunityService> createPresenter() {
        return new LocationDataSetLoaderPresenter<>(1, true);
    }

    @Override
    @NonNull
    protected DataSetHeaderListUiController<CommunityService> createUiController(View view) {
        return new UiController(view);
    }

    @NonNull
    @Override
    protected ArrayAdapter<CommunityService> createDataSetAdapter(@NonNull ListView dataSetListView) {
        return new ServiceAdapter(getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(ServiceDetailActivity.actionView(getActivity(),
                (CommunityService)
                l.getItemAtPosition(position)));
    }

    private MainServicesHeaderView createHeaderView(LayoutInflater inflater) {
        // Inflated with no parent because it becomes a list header rather than a child of a
        // container.
        MainServicesHeaderView headerView = (MainServicesHeaderView) inflater.inflate(
                R.layout.dg_main_services_header_view, null);
        headerView.setPickHotCityListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCity();
            }
        });
        return headerView;
    }

    protected void pickCity() {
        startActivityForResult(HotCityActivity.actionPick(getActivity()), REQUEST_PICK_CITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_CITY) {
                // The picked city arrives as a serializable extra under "hotCity"; a null value
                // leaves the current city and list untouched.
                HotCity pickedCity = (HotCity) data.getExtras().getSerializable("hotCity");
                if (pickedCity != null) {
                    DgModel.model().setPickedCity(pickedCity.asGeoCity());
                    presenter().reload();
                }
            }
        }
    }

    /**
     * Moves the base controller's state display into the header: the list stays visible, and the
     * empty and loading views are the header's.
     */
    private class UiController extends AbsDataSetListFragment<CommunityService>.UiController {
        public UiController(View contentView) {
            super(contentView);
            showOnly(dataSetView);                          // 列表始终显示，状态视图改用头部中的视图
            // Reassigned after showOnly has shown the list, so the state views switched from now
            // on are the header's rather than the layout's own.
            dataSetView = null;
            errorView = null;
            emptyView = headerView.noneServiceHintView;
            loadingView = headerView.loadingView;
        }

        @Override
        protected HeaderFooterListAdapter<ArrayAdapter<CommunityService>>
        createHeaderListAdapter(ListView listView) {
            return super.createHeaderListAdapter(listView).addHeader(headerView);
        }

        @Override
        protected Set<View> stateViews() {
            // The two failure views join the set of state views, so they are among the views
            // switched when another state is shown.
            Set<View> result = super.stateViews();

            View locationFail = headerView.locationFailView;
            result.add(locationFail);

            View networkFail = headerView.networkFailView;
            result.add(networkFail);

            return result;
        }

        @Override
        protected void showErrorView(DataSetLoadAction loadAction, Exception lastError) {
            // Clears the rows and load-more indicator first, so a failed reload leaves no stale
            // services under the failure view; then a LocationException shows the location
            // failure, a DataException the network failure, and anything else goes to the base
            // handling.
            updateDataSet(Collections.<CommunityService>emptyList());
            hideLoadMoreIndicator();
            if (lastError instanceof LocationException) {
                showOnly(headerView.locationFailView);
            } else if (lastError instanceof DataException) {
                showOnly(headerView.networkFailView);
            } else {
                super.showErrorView(loadAction, lastError);
            }
        }

        @Override
        public void showLoading(DataSetLoadAction action) {
            super.showLoading(action);
            // Departments are fetched again on each load start, so a reload after picking a city
            // refreshes them too.
            bindDepartments();
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            // Pull-to-refresh reloads the list through the base class and fetches banners again on
            // its own.
            bindBanners();
        }
    }

    private void bindDepartments() {
        // Cached departments, if any, are shown at once so the header is not blank during the
        // request; the fetched list then replaces them.
        List<ServiceDepartment> cachedList = DgModel.model().getCachedServiceDepartments();
        if (cachedList != null && headerView != null) {
            headerView.bindDepartmentsView(this, cachedList);
        }
        new SafeAsyncTask<Void, Void, List<ServiceDepartment>>() {
            @Override
            protected List<ServiceDepartment> doTask(Void... args) throws Exception {
                return DgModel.model().listAllServiceDepartments();
            }

            @Override
            protected void onSuccess(List<ServiceDepartment> departments) {
                super.onSuccess(departments);
                // A result arriving after onDestroyView finds headerView null and is dropped.
                if (headerView != null)
                    headerView.bindDepartmentsView(MainServicesFragment.this, departments);
            }
        }.executeOnDefaultThreadPool();
    }

    private void bindBanners() {
        new SafeAsyncTask<Void, Void, List<Advert>>() {
            @Override
            protected List<Advert> doTask(Void... params) throws Exception {
                return DgModel.model().listServiceBanners();
            }

            @Override
            protected void onSuccess(List<Advert> banners) {
                // Skips binding when the fragment is detached or has no view.
                if (getActivity() == null || getView() == null) {
                    return;
                }
                if (headerView != null)
                headerView.bindBannerView(banners,
                        new MainServicesHeaderView.BannerScrollListener() {
                            @Override
                            public void onTouchUpOrCancel() {
                                enableSwipeRefreshing();
                            }

                            @Override
                            public void onScrollHorizontal() {
                                disableSwipeRefreshing();
                            }
                        });
            }
        }.executeOnDefaultThreadPool();
    }

    @Override
    public void onViewHolderClick(RecyclerView.ViewHolder viewHolder,
                                  ServiceDepartment department) {
        // Opens the list of services for the tapped department.
        startActivity(ServiceListActivity.actionView(getActivity(), department));
    }

    /**
     * Called from the activity's location indicator refresh button.
     */
    public void reload() {
        presenter().reload();
    }

    public void setLoadListener(LoadListener loadListener) {
        ((LocationDataSetLoaderPresenter) presenter()).setLoadListener(loadListener);
    }
}
