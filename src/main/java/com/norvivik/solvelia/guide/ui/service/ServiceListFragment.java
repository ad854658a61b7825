/*
 * Shows a paged list of community services loaded through a location-aware presenter, with one
 * layout for search and another for browsing. The arguments decide both the layout and the first
 * request. onCreate picks search mode when arguments exist without a department, and onViewCreated
 * issues a keyword, department or unfiltered request. Each later request resets the presenter and
 * loads a fresh page source from DgModel. Location and network failures switch to their own
 * swipe-refresh views when the layout has them.
 */
package com.norvivik.solvelia.guide.ui.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvivik.solvelia.common.data.DataException;
import com.norvivik.solvelia.common.data.PageCallable;
import com.norvivik.solvelia.common.ui.dataset.DataSetHeaderListUiController;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoaderPresenter;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.LocationException;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.HotCity;
import com.norvivik.solvelia.guide.model.ServiceDepartment;
import com.norvivik.solvelia.guide.model.ServiceSortBy;
import com.norvivik.solvelia.guide.ui.LocationDataSetLoaderPresenter;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;
import com.norvivik.solvelia.guide.ui.misc.HotCityActivity;

import java.util.Set;

public class ServiceListFragment extends DataSetListFragment<CommunityService> {


    static final String ARG_DEPARTMENT = "department";
    static final String ARG_QUERY = "query";
    /**
     * Items per page passed to pageSearchServices.
     */
    private static final int PAGE_SIZE = 25;

    /**
     * Stays false when the fragment has no arguments, as with newMainInstance, so such a fragment
     * gets the browsing layout.
     */
    private boolean isSearch = false;

    public static ServiceListFragment newMainInstance() {
        return new ServiceListFragment();
    }

    /**
     * Gives a search-mode instance when department is null; the query argument then makes
     * onViewCreated either search or start with an empty list.
     */
    public static ServiceListFragment newQueryInstance(ServiceDepartment department, CharSequence query) {
        final Bundle args = new Bundle(2);
        args.putSerializable(ARG_DEPARTMENT, department);
        args.putSerializable(ARG_QUERY, Texts.str(query));
        return withArgs(args);
    }

    public static ServiceListFragment newDepartmentInstance(ServiceDepartment department) {
        final Bundle args = new Bundle(1);
        args.putSerializable(ARG_DEPARTMENT, department);
        return withArgs(args);
    }

    private static ServiceListFragment withArgs(Bundle args) {
        final ServiceListFragment fragment = new ServiceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ServiceDepartment department = (ServiceDepartment) getArguments().getSerializable(ARG_DEPARTMENT);
            isSearch = department == null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return isSearch ? inflater.inflate(R.layout.dg_fragment_search_service_list, container, false)
                : inflater.inflate(R.layout.dg_fragment_service_list, container, false);
    }

    /**
     * Present only in layouts that contain it and null otherwise; showErrorView checks for null
     * before using either layout.
     */
    protected SwipeRefreshLayout swipeLayoutLocationFail;


    protected SwipeRefreshLayout swipeLayoutNetworkFail;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Conditions the views before super.onViewCreated
        swipeLayoutLocationFail = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_location_fail);
        swipeLayoutNetworkFail = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_network_fail);
        // The city button lets the user recover from a location failure by picking a city by hand.
        if (swipeLayoutLocationFail != null) {
            swipeLayoutLocationFail.findViewById(R.id.check_city).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickCity();
                }
            });
        }

        // Then let super do further things
        super.onViewCreated(view, savedInstanceState);

        // Prepare data
        String query = null;
        ServiceDepartment department = null;
        // A query argument takes precedence over the department, so an instance from
        // newQueryInstance never requests by department here.
        if (getArguments() != null) {
            query = getArguments().getString(ARG_QUERY);
            department = (ServiceDepartment) getArguments().getSerializable(ARG_DEPARTMENT);
        }
        // Example: query "coffee" searches; query "" resets to an empty list and waits for a
        // submit; no query but a department requests that department's id; neither loads all
        // services.
        if (query != null) {
            // For empty (not null) query, clear the current list view
            if (!Texts.isTrimmedEmpty(query)) {
                // search
                request(query, null, null, null, null);
            } else {
                presenter().reset();
            }
        } else if (department != null) {
            // request the services of this department
            request(null, department.id, null, null, null);
        } else {
            // request all data
            request(null, null, null, null, null);
        }

    }

    @NonNull
    @Override
    public DataSetLoaderPresenter<CommunityService> createPresenter() {
        return new LocationDataSetLoaderPresenter<CommunityService>(1, true);
    }


    @NonNull
    @Override
    protected DataSetHeaderListUiController<CommunityService> createUiController(View contentView) {
        return new UiController(contentView) {
            {
                // Both failure layouts join the controller's swipe layouts, and stateViews also
                // includes them so showOnly can hide them when another state is shown.
                swipeLayouts.add(swipeLayoutLocationFail);
                swipeLayouts.add(swipeLayoutNetworkFail);
            }

            @Override
            protected Set<View> stateViews() {
                Set<View> result = super.stateViews();
                result.add(swipeLayoutLocationFail);
                result.add(swipeLayoutNetworkFail);
                return result;
            }

            @Override
            protected void showErrorView(DataSetLoadAction action, Exception e) {
                // Location errors and data errors each get their own view when the layout provides
                // it; otherwise, and for any other exception, the default error view is used.
                if (e instanceof LocationException) {
                    if (swipeLayoutLocationFail != null) {
                        showOnly(swipeLayoutLocationFail);
                    } else {
                        super.showErrorView(action, e);
                    }
                } else if (e instanceof DataException) {
                    if (swipeLayoutNetworkFail != null) {
                        showOnly(swipeLayoutNetworkFail);
                    } else {
                        super.showErrorView(action, e);
                    }
                } else {
                    super.showErrorView(action, e);
                }
            }
        };
    }


    @Override
    @NonNull
    protected ArrayAdapter<CommunityService> createDataSetAdapter(@NonNull ListView listView) {
        return new ServiceAdapter(getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getItemAtPosition resolves the tapped row through the list's own adapter, so the
        // position already accounts for any header views.
        startActivity(ServiceDetailActivity.actionView(getActivity(), (CommunityService) l.getItemAtPosition(position)));
    }

    /**
     * Resets the presenter before loading a new page source built from these filters; the activity
     * calls this for keyword submits and spinner changes.
     */
    public void request(String keyword, String departmentId, String regionCode, Integer range, ServiceSortBy serviceSequence) {
        presenter().reset();

        PageCallable<CommunityService> source = buildDataSource(keyword, departmentId, regionCode, range, serviceSequence);
        presenter().load(source);
    }


    /**
     * Each call builds a fresh PageCallable with PAGE_SIZE items per page; it is protected so a
     * subclass can supply another source.
     */
    protected PageCallable<CommunityService> buildDataSource(String keyword, String departmentId, String regionCode, Integer range, ServiceSortBy serviceSequence) {
        return DgModel.model().pageSearchServices(keyword, departmentId, regionCode, range, serviceSequence, PAGE_SIZE);
    }


    /**
     * This can match the activity's own request code 1, because a result requested by a fragment
     * is delivered back to that fragment.
     */
    private static final int REQUEST_PICK_CITY = 1;

    protected void pickCity() {
        startActivityForResult(HotCityActivity.actionPick(getActivity()), REQUEST_PICK_CITY);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful city pick is handled, and a null hotCity leaves the state untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_CITY) {
            Bundle bundle = data.getExtras();
            HotCity hotCity = (HotCity) bundle.getSerializable("hotCity");
            if (hotCity != null) {
                // The city goes into shared DgModel state so the reload that follows can use it.
                DgModel.model().setPickedCity(hotCity.asGeoCity());
                // Reload to request data from server with provided geo info
                presenter().reload();
            }
        }
    }

    /**
     * Public entry point the activity calls after the nearby location changes.
     */
    public void reload() {
        presenter().reload();
    }
}
