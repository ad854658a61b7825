/*
 * Shows a list of community services in one of two modes, chosen by whether the launching intent
 * carries a department. With a department, it shows department, sort-by and nearby filter spinners
 * above the list. Without one, it acts as a search screen with a SearchView in the toolbar. The
 * three static factories build the intents, and onCreate reads their extras before anything else,
 * then sets up the toolbar for the mode. Popup choices and search submits reach the content
 * fragment through request or reload, and a location picked on the map is stored in DgModel until
 * the activity finishes.
 */
package com.norvivik.solvelia.guide.ui.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.DataConstants;
import com.norvivik.solvelia.guide.model.Nearby;
import com.norvivik.solvelia.guide.model.QueryField;
import com.norvivik.solvelia.guide.model.ServiceDepartment;
import com.norvivik.solvelia.guide.model.ServiceSortBy;
import com.norvivik.solvelia.guide.widget.QueryFieldPopupWindow;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;
import com.norvivik.solvelia.skeleton.location.Geolocation;

import java.util.Arrays;
import java.util.List;

/**
 * Listens for back-stack changes, search text and toolbar menu clicks. The back-stack listener is
 * registered only in search mode and is removed in onDestroy under the same condition.
 */
public class ServiceListActivity extends ContainerActivity<ServiceListFragment>
        implements FragmentManager.OnBackStackChangedListener,
        SearchView.OnQueryTextListener, Toolbar.OnMenuItemClickListener {

    /**
     * Boolean extra: true means the search started with a keyword, so a results title is shown and
     * the search view is hidden; false opens an empty, expanded search view.
     */
    private static final String EXTRA_ACTION_SEARCH_WITH_KEYWORD = "search_with_keyword";
    /**
     * Request code for the map location picker; its result is handled in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_LOCATION = 1;

    /**
     * Department mode: the department extra makes isActionSearch false, and no query extra is set,
     * so searchKeyword reads as null.
     */
    public static Intent actionView(Context context, ServiceDepartment item) {
        return new Intent(context, ServiceListActivity.class)
                .putExtra(ServiceListFragment.ARG_DEPARTMENT, item);
    }

    public static Intent actionSearchWithKeyword(Context context, String query) {
        return new Intent(context, ServiceListActivity.class)
                .putExtra(ServiceListFragment.ARG_QUERY, query)
                .putExtra(EXTRA_ACTION_SEARCH_WITH_KEYWORD, true);
    }

    /**
     * Search mode with an empty query and no keyword flag; the toolbar search icon in department
     * mode uses it.
     */
    public static Intent actionSearch(Context context) {
        return new Intent(context, ServiceListActivity.class)
                .putExtra(ServiceListFragment.ARG_QUERY, "")
                .putExtra(EXTRA_ACTION_SEARCH_WITH_KEYWORD, false);
    }

    /**
     * Overwritten in onCreate by the query extra, which is null for intents from actionView; only
     * the search branch reads it, through TextUtils.isEmpty, which accepts null.
     */
    private String searchKeyword = "";  // initial text of the search view

    /**
     * Null selects search mode, see isActionSearch.
     */
    private ServiceDepartment department;
    Toolbar appToolbar;
    TextView title;
    TextView departmentSpinner;
    TextView sortBySpinner;
    TextView nearby;
    private static final String SEARCH_FRAGMENT_TAG = "dg:searchFragment";
    /**
     * Assigned only in the search branch of onCreate and stays null in department mode, so
     * setSearchViewExpanded may only run on search-mode paths.
     */
    SearchView searchView;

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        setContentView(R.layout.dg_activity_service_list);
    }

    /**
     * Binds the toolbar and spinner text views, and makes each spinner's enclosing view open its
     * popup; the text views themselves later show the selected value.
     */
    private void initViews(ViewFinder finder) {
        appToolbar = (Toolbar) finder.find(R.id.app_toolbar);
        title = (TextView) finder.find(R.id.app_toolbar_title);
        departmentSpinner = (TextView) finder.find(R.id.spinner_department);
        sortBySpinner = (TextView) finder.find(R.id.spinner_sort_by);
        nearby = (TextView) finder.find(R.id.spinner_nearby);
        finder.onClick(R.id.spinner_department_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDepartmentPopView();
            }
        });
        finder.onClick(R.id.spinner_sort_by_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortByPopView();
            }
        });
        finder.onClick(R.id.spinner_nearby_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNearbyPopView();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both extras are read before super.onCreate so the mode is already known during any work
        // the superclass does while creating the activity.
        department = (ServiceDepartment) getIntent().getSerializableExtra(ServiceListFragment.ARG_DEPARTMENT);
        searchKeyword = getIntent().getStringExtra(ServiceListFragment.ARG_QUERY);

        super.onCreate(savedInstanceState);

        // Views are looked up only after super.onCreate, once the layout from onCreateContentView
        // is expected to be in place.
        initViews(new ViewFinder(this));

        // Setup toolbar
        NavHelper.setupToolbarNav(this, appToolbar);

        if (isActionSearch()) {
            appToolbar.inflateMenu(R.menu.dg_search_view); // Add toolbar menu
        // The SearchView comes from the menu inflated just above, so it exists only in this
        // branch.
        searchView = (SearchView) ViewFinder.findView(appToolbar, R.id.action_search);
        configureSearchView(searchView);

            // With a keyword, show the results title and hide the search view; the prefill below
            // still puts the keyword into its text.
            if (getIntent().getBooleanExtra(EXTRA_ACTION_SEARCH_WITH_KEYWORD, false)) {
                title.setText(R.string.dg_search_result);
                setSearchViewExpanded(false);
                ViewUtils.setGone(searchView, true); // hide search view
            } else {
                setSearchViewExpanded(true);
                ViewUtils.setGone(searchView, false); // show search view
            }
            // The filter spinners apply only to department mode.
            findViewById(R.id.options).setVisibility(View.GONE); // hide spinner options toolbar

            // Lets onBackStackChanged collapse the search view when the user comes back from the
            // results.
            getSupportFragmentManager().addOnBackStackChangedListener(this);

            // Prefill the search view with the keyword
            if (!TextUtils.isEmpty(searchKeyword)) {
                // Passing false fills in the text without submitting it, so no request is made
                // here.
                searchView.setQuery(searchKeyword, false);
            }
        } else {
            // Department mode: the spinner shows the given department, and the toolbar search icon
            // opens a separate search activity through onMenuItemClick.
            title.setText(R.string.dg_service_shops_by_departments);
            // 设置选中分类名
            QueryFieldPopupWindow.bindQueryField(departmentSpinner, department);

            // Setup toolbar menu
            appToolbar.inflateMenu(R.menu.dg_search_icon);
            appToolbar.setOnMenuItemClickListener(this);

            QueryFieldPopupWindow.setTextDrawableRight(ServiceListActivity.this,
                    nearby, R.drawable.dg_pull_down_triangle_01);
            QueryFieldPopupWindow.setTextDrawableRight(ServiceListActivity.this,
                    departmentSpinner, R.drawable.dg_pull_down_triangle_01);
            QueryFieldPopupWindow.setTextDrawableRight(ServiceListActivity.this,
                    sortBySpinner, R.drawable.dg_pull_down_triangle_01);
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the search-only registration in onCreate.
        if (isActionSearch()) {
            getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }
        // clear the user-picked location when leaving
        if (isFinishing()) {
            DgModel.model().clearSelectedLocation(false);
        }
        super.onDestroy();
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected ServiceListFragment createContentFragment() {
        return new ServiceListFragment();
    }

    /**
     * Search mode is defined only by the absence of a department, so actionView with a null
     * department also lands here.
     */
    private boolean isActionSearch() {
        return department == null;
    }

    /**
     * In search mode the content fragment itself shows the results, so it is looked up by the
     * content fragment's tag. In department mode the results sit in a separate fragment under
     * SEARCH_FRAGMENT_TAG.
     */
    private String getSearchFragmentTag() {
        return isActionSearch() ? "app:content_fragment" : SEARCH_FRAGMENT_TAG;
    }

    private void configureSearchView(SearchView searchView) {
        searchView.setVisibility(View.VISIBLE);
        searchView.setQueryHint(getString(R.string.dg_service_search_hint));

        // User submit text to query
        searchView.setOnQueryTextListener(this);

        // Called when the search button is clicked to expand the search view
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide title if search view expanded
                ViewUtils.setGone(title, true);
            }
        });

        // Returning true consumes the close, so the SearchView skips its own close handling;
        // instead this pops back from visible results or just collapses.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (isSearchFragmentVisible()) {
                    // Close search view
                    ServiceListActivity.this.onBackPressed();
                } else {
                    setSearchViewExpanded(false);
                }
                return true;
            }
        });
    }

    /**
     * Search mode reuses the content fragment. Otherwise it looks up the tagged search fragment,
     * and on first use it replaces the container with a new query fragment. That swap is added to
     * the back stack, so Back returns to the filtered list.
     */
    private ServiceListFragment prepareSearchFragment() {
        ServiceListFragment fragment;
        if (isActionSearch()) {
            fragment = contentFragment;
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment = (ServiceListFragment) fragmentManager.findFragmentByTag(getSearchFragmentTag());
            if (fragment == null) {
                fragment = ServiceListFragment.newQueryInstance(department, "");
                fragmentManager.beginTransaction()
                        .replace(fragmentContainerId(), fragment, getSearchFragmentTag())
                        .addToBackStack(null)
                        .commit();
            }
        }
        return fragment;
    }

    private boolean isSearchFragmentVisible() {
        // The search fragment is ready only when it exists and is visible
        FragmentManager fragmentManager = getSupportFragmentManager();
        ServiceListFragment searchFragment = (ServiceListFragment) fragmentManager.findFragmentByTag(getSearchFragmentTag());
        return searchFragment != null && searchFragment.isVisible();
    }

    /**
     * Keeps the title and the expanded search view mutually exclusive: the title is hidden before
     * expanding and shown again after collapsing.
     */
    private void setSearchViewExpanded(boolean expanded) {
        if (expanded) {
            ViewUtils.setGone(title, true);
            searchView.onActionViewExpanded();
        } else {
            searchView.onActionViewCollapsed();
            ViewUtils.setGone(title, false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty submit returns false, so the SearchView keeps its default handling. A non-empty
        // one runs a keyword search with every other filter null.
        boolean handled = false;

        // Query if it's not empty
        if (!TextUtils.isEmpty(query)) {
            ServiceListFragment fragment = prepareSearchFragment();
            fragment.request(query, null, null, null, null);
            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Ignore changes
        return false;
    }

    @Override
    public void onBackStackChanged() {
        // Refreshes the toolbar navigation for the new back-stack depth, then collapses the search
        // view when the search fragment is gone or hidden.
        NavHelper.setupToolbarNav(this, appToolbar);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(getSearchFragmentTag());

        // If we back from the search fragment, then collapse the search view
        boolean collapse = fragment == null || !fragment.isVisible();
        if (collapse) {
            setSearchViewExpanded(false);
        }
    }

    void showNearbyPopView() {
        // The popup is anchored to the options bar, and the right icon marks the
        // MAP_SELECT_LOCATION row.
        QueryFieldPopupWindow pop = new QueryFieldPopupWindow(this, QueryFieldPopupWindow.NEAR_BY,
                Arrays.asList(Nearby.values()), findViewById(R.id.options), nearbyPopClick, nearby);
        pop.showRightIcon(Nearby.MAP_SELECT_LOCATION.ordinal());
    }

    void showDepartmentPopView() {
        // Uses the department list cached in DgModel when there is one. Otherwise it fetches the
        // list on the default thread pool under a progress dialog. The popup is created only in
        // onSuccess, so a failed fetch opens none.
        List<ServiceDepartment> cachedServiceDepartments = DgModel.model().getCachedServiceDepartments();
        if (cachedServiceDepartments != null) {
            new QueryFieldPopupWindow(this, QueryFieldPopupWindow.DEPARTMENT,
                    DataConstants.allServiceDepartments(cachedServiceDepartments), findViewById(R.id.options), popClick, departmentSpinner);
        } else {
            new ProgressDialogTask<Void, Void, List<ServiceDepartment>>(getSupportFragmentManager(), null) {
                @Override
                protected List<ServiceDepartment> doTask(Void... params) throws Exception {
                    return DgModel.model().listAllServiceDepartments();
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    showIndeterminate("正在获取分类");
                }

                @Override
                protected void onSuccess(List<ServiceDepartment> departments) {
                    super.onSuccess(departments);
                    new QueryFieldPopupWindow(ServiceListActivity.this, QueryFieldPopupWindow.DEPARTMENT,
                            DataConstants.allServiceDepartments(departments), findViewById(R.id.options), popClick, departmentSpinner);
                }
            }.executeOnDefaultThreadPool();
        }
    }

    void showSortByPopView() {
        // The options are the ServiceSortBy constants; popClick handles the selection.
        new QueryFieldPopupWindow(this, QueryFieldPopupWindow.SORT_BY,
                Arrays.asList(ServiceSortBy.values()), findViewById(R.id.options), popClick, sortBySpinner);
    }


    /**
     * Returns the ServiceSortBy kept as the sort spinner's tag, or null when the tag is unset, in
     * which case no sort order is sent.
     */
    private ServiceSortBy getQueryConditionSequence() {
        ServiceSortBy qc = (ServiceSortBy) sortBySpinner.getTag();
        if (qc == null) {
            qc = null;
        }
        return qc;
    }

    /**
     * Example: with no department chosen yet this returns "0"; otherwise it returns the chosen
     * field's value().
     */
    private String getQueryConditionDepartmentId() {
        QueryField qc = (QueryField) departmentSpinner.getTag();
        return qc != null ? qc.value() : "0"; // default: root category
    }

    // PopItem 监听
    private QueryFieldPopupWindow.OnPopItemClick nearbyPopClick = new QueryFieldPopupWindow.OnPopItemClick() {

        @Override
        public void onPopItemClick(QueryFieldPopupWindow pop, int flag, QueryField field, int position) {
            // Map selection opens the picker seeded with the current location; the spinner is
            // updated only in onActivityResult, after a successful pick. MY_LOCATION binds at
            // once, drops the user-picked location and reloads. Any other constant does nothing.
            Nearby nearby = (Nearby) field;

            switch (nearby) {
                case MAP_SELECT_LOCATION:
                    Intent intent = Skeleton.component().mapNavigator().actionShowSelectLocation(ServiceListActivity.this,
                            DgModel.model().getLatitude(), DgModel.model().getLongitude(),
                            DgModel.model().getLocationDesc());
                    startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
                    break;

                case MY_LOCATION:
                    pop.bindQueryField(field);
                    DgModel.model().clearSelectedLocation(true);
                    contentFragment.reload();
                    break;
            }


        }
    };

    /**
     * Shared by the department and sort popups. After binding the clicked field it rebuilds the
     * request from both spinners, so choosing a sort order keeps the chosen department and vice
     * versa; keyword, region and range are always null here.
     */
    private QueryFieldPopupWindow.OnPopItemClick popClick = new QueryFieldPopupWindow.OnPopItemClick() {

        @Override
        public void onPopItemClick(QueryFieldPopupWindow pop, int flag, QueryField field, int position) {
            pop.bindQueryField(field);
            String departmentId = getQueryConditionDepartmentId();
            ServiceSortBy sSequence = getQueryConditionSequence();
            contentFragment.request(null,
                    departmentId,
                    null, null,
                    sSequence);
        }


    };

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;

        // Department mode only: the search icon opens a new instance of this activity in empty
        // search mode instead of searching in place.
        if (item.getItemId() == R.id.action_search) {
            startActivity(ServiceListActivity.actionSearch(ServiceListActivity.this));
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_LOCATION:
                // The break sits inside this if, so any result code other than RESULT_OK falls
                // through to the default branch and reaches super.onActivityResult.
                if (resultCode == Activity.RESULT_OK) {
                    Geolocation geolocation =
                            (Geolocation) data.getSerializableExtra(
                                    "selected_geolocation"
                            );
                    // Marks the nearby spinner as map-selected, stores the geolocation in DgModel,
                    // then reloads so the list is fetched again.
                    QueryFieldPopupWindow.bindQueryField(nearby, Nearby.MAP_SELECT_LOCATION);
                    DgModel.model().setSelectedLocation(geolocation);
                    contentFragment.reload(); // reload the list
                    break;
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
