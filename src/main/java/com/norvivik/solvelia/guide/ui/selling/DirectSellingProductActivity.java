/*
 * Hosts the direct-selling product fragment under a toolbar and two text views that act as
 * department and sort-order pickers. Each picker opens a QueryFieldPopupWindow built against the
 * spinners row, and every popup shares popClick. popClick binds the chosen QueryField, reads both
 * pickers' tags back and asks the fragment to request with them. Departments come from DgModel's
 * cache when it has one; otherwise they are fetched behind a progress dialog. The location
 * indicator is the fragment's load listener, and its refresh button reloads the fragment.
 */
package com.norvivik.solvelia.guide.ui.selling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.DataConstants;
import com.norvivik.solvelia.guide.model.DirectSellingProductDepartment;
import com.norvivik.solvelia.guide.model.DirectSellingSortBy;
import com.norvivik.solvelia.guide.model.QueryField;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.widget.LocationIndicator;
import com.norvivik.solvelia.guide.widget.QueryFieldPopupWindow;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class DirectSellingProductActivity extends ContainerActivity<DirectSellingProductFragment> implements
        Toolbar.OnMenuItemClickListener {

    private TextView departmentSpinner;
    private TextView sortBySpinner;
    private LocationIndicator locationIndicator;
    /**
     * Popup built after a blocking fetch, used when no departments were cached.
     */
    private QueryFieldPopupWindow departmentPopView;
    /**
     * Popup built from cached departments, and the one a background refetch updates.
     */
    private QueryFieldPopupWindow popupWindow;
    private QueryFieldPopupWindow sortQueryFieldPopupWindow;
    /**
     * Checked and cleared by showDepartmentPopView. When true, opening the popup from cache also
     * starts a background refetch.
     */
    private boolean forceRequestDepartments;
    private Toolbar appToolbar;
    private LinearLayout spinnersLayout;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and drops the activities
     * above it, instead of stacking a second copy.
     */
    public static Intent actionView(Context context) {
        Intent intent = new Intent(context, DirectSellingProductActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        setContentView(R.layout.dg_activity_direct_selling_product);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // contentFragment is used right after super.onCreate, so the base class must have created
        // it by then.
        super.onCreate(savedInstanceState);
        ViewFinder finder = new ViewFinder(this);
        // Views must be found before the toolbar and spinners are configured below.
        initViews(finder);
        contentFragment.setLoadListener(locationIndicator);
        NavHelper.setupToolbarNav(this, appToolbar);
        appToolbar.inflateMenu(R.menu.dg_my_shop);
        appToolbar.setOnMenuItemClickListener(this);
        QueryFieldPopupWindow.setTextDrawableRight(this, this.departmentSpinner,
                R.drawable.dg_ic_black_arrow_downward);
        QueryFieldPopupWindow.setTextDrawableRight(this, this.sortBySpinner,
                R.drawable.dg_ic_black_arrow_downward);

        // The default filter is the all-categories entry, so getQueryConditionDepartmentId returns
        // "-1" until another department is picked.
        QueryFieldPopupWindow.bindQueryField(
                departmentSpinner,
                new DirectSellingProductDepartment("-1", "全部分类")
        );

        // Sorting starts at DISTANCE, and the next line asks the model to refresh the location.
        QueryFieldPopupWindow.bindQueryField(
                sortBySpinner,
                DirectSellingSortBy.DISTANCE
        );
        DgModel.model().updateLocation();
    }


    private void initViews(ViewFinder finder) {
        appToolbar = (Toolbar) finder.find(R.id.app_toolbar);
        spinnersLayout = (LinearLayout) finder.find(R.id.spinners);
        departmentSpinner = (TextView) finder.find(R.id.spinner_department);
        sortBySpinner = (TextView) finder.find(R.id.spinner_sort_by);
        this.locationIndicator = new LocationIndicator(finder.find(R.id.location_indicator));
        locationIndicator.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentFragment.reload();
            }
        });
        finder.onClick(R.id.spinner_department_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDepartmentPopView();
            }
        });

        finder.onClick(R.id.spinner_sort_by_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopView();
            }
        });
    }

    @Override
    protected DirectSellingProductFragment createContentFragment() {
        return new DirectSellingProductFragment();
    }


    /**
     * Shared by the department and sort popups. Binding comes before the two getters read the
     * spinners' tags, so the request combines the new pick with the other picker's current value.
     */
    private QueryFieldPopupWindow.OnPopItemClick popClick = new QueryFieldPopupWindow.OnPopItemClick() {

        @Override
        public void onPopItemClick(QueryFieldPopupWindow poppy, int type, QueryField item, int position) {
            poppy.bindQueryField(item);
            String departmentId = getQueryConditionDepartmentId();
            DirectSellingSortBy sortBy = getQueryConditionSortBy();
            DirectSellingProductFragment fragment = contentFragment;
            fragment.request(departmentId, sortBy);
        }
    };

    /**
     * A non-null cached list, even an empty one, opens the popup at once; a null cache falls
     * through to the blocking fetch.
     */
    void showDepartmentPopView() {
        final List<DirectSellingProductDepartment> departments
                = DgModel.model().getCachedDirectSellingProductDepartments();
        if (departments != null) {
            popupWindow = new QueryFieldPopupWindow(
                    this,
                    QueryFieldPopupWindow.DEPARTMENT,
                    DataConstants.allDirectSellingProductDepartments(departments),
                    findViewById(R.id.spinners),
                    popClick,
                    departmentSpinner
            );
            // The flag is cleared before the refetch starts, so one set flag yields a single extra
            // fetch.
            if (forceRequestDepartments) {
                forceRequestDepartments = false;
                new SafeAsyncTask<Void, Void, List<DirectSellingProductDepartment>>() {

                    @Override
                    protected List<DirectSellingProductDepartment> doTask(Void... params) throws Exception {
                        return DgModel.model().listAllDirectSellingProductDepartments();
                    }

                    @Override
                    protected void onSuccess(List<DirectSellingProductDepartment> departments) {
                        super.onSuccess(departments);
                        // Fresh departments replace the items only while the cached-list popup is
                        // still open; otherwise the result is not shown.
                        if (popupWindow.isShowing()) {
                            popupWindow.setItems(DataConstants.allDirectSellingProductDepartments(departments));
                        }
                    }
                }.executeOnDefaultThreadPool();
            }
            // Returning here keeps the cached path from also running the progress-dialog fetch
            // below.
            return;
        }
        // The fetch below is fresh anyway, so a pending forced refetch is dropped.
        forceRequestDepartments = false;
        new ProgressDialogTask<Void, Void, List<DirectSellingProductDepartment>>(getSupportFragmentManager(), null) {

            @Override
            protected List<DirectSellingProductDepartment> doTask(Void... params) throws Exception {
                return DgModel.model().listAllDirectSellingProductDepartments();
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在获取分类");

            }

            @Override
            protected void onSuccess(List<DirectSellingProductDepartment> fetchedDepartments) {
                super.onSuccess(fetchedDepartments);
                // The popup is built after an asynchronous fetch, and any Throwable from building
                // it is logged as a warning rather than propagated.
                try {
                    departmentPopView = new QueryFieldPopupWindow(
                            DirectSellingProductActivity.this,
                            QueryFieldPopupWindow.DEPARTMENT,
                            DataConstants.allDirectSellingProductDepartments(fetchedDepartments),
                            findViewById(R.id.spinners),
                            popClick,
                            departmentSpinner
                    );
                } catch (Throwable throwable) {
                    Timber.w(throwable, "Could not show popup");
                }
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Each call builds a new popup listing every DirectSellingSortBy constant; only the latest is
     * kept for dismissal.
     */
    void showSortPopView() {
        sortQueryFieldPopupWindow = new QueryFieldPopupWindow(
                this,
                QueryFieldPopupWindow.SORT_BY,
                Arrays.asList(DirectSellingSortBy.values()),
                findViewById(R.id.spinners),
                popClick,
                sortBySpinner
        );
    }


    /**
     * Yields the bound field's value, such as "-1" for the default entry, or null when the spinner
     * has no tag.
     */
    private String getQueryConditionDepartmentId() {
        QueryField condition = (QueryField) departmentSpinner.getTag();
        return condition != null ? condition.value() : null;
    }

    /**
     * Null when no sort has been bound; a tag of another type throws ClassCastException at the
     * cast.
     */
    private DirectSellingSortBy getQueryConditionSortBy() {
        DirectSellingSortBy condition = (DirectSellingSortBy) sortBySpinner.getTag();
        return condition != null ? condition : null;
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    /**
     * The icon is chosen on every resume, so a shop created or removed on another screen shows
     * when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final MenuItem menuItem = appToolbar.getMenu().findItem(R.id.action_my_shop);
        if (DgModel.model().hasMyShop()) {
            menuItem.setIcon(R.drawable.dg_ic_bar_my_shop_manage);
        } else {
            menuItem.setIcon(R.drawable.dg_ic_bar_my_shop_add);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the click as handled; any other item is left to other handlers.
        if (item.getItemId() == R.id.action_my_shop) {
            Navigator.goToMyShop(this);
            return true;
        }
        return false;
    }

    /**
     * GONE also frees the space of the spinner row and the location indicator, which VISIBLE
     * restores.
     */
    public void setSpinnersVisible(boolean visible) {
        if (visible) {
            spinnersLayout.setVisibility(View.VISIBLE);
            ViewFinder.findView(this, R.id.location_indicator).setVisibility(View.VISIBLE);
        } else {
            spinnersLayout.setVisibility(View.GONE);
            ViewFinder.findView(this, R.id.location_indicator).setVisibility(View.GONE);
        }
    }

    /**
     * Each field holds only the most recently built popup of its kind, so just those three can be
     * closed here.
     */
    public void setPopupWindowDismiss() {
        if (departmentPopView != null) {
            departmentPopView.dismiss();
        }
        if (sortQueryFieldPopupWindow != null) {
            sortQueryFieldPopupWindow.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
