/*
 * Hosts a ProductGridFragment under a toolbar, with popup filters for department, sort order and
 * location, plus an optional marquee bar of featured products. Each popup pick is bound to its
 * spinner, and the click handlers read all three filters back to ask the fragment for new data
 * through request or reload. Location picks go through DgModel: choosing my location clears the
 * selected location, while a map pick comes back through onActivityResult and is stored before the
 * reload. An intent carrying EXTRA_QUIT closes the screen, and any other intent marks the
 * department list to be fetched again the next time its popup opens.
 */
package com.norvivik.solvelia.guide.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.DataConstants;
import com.norvivik.solvelia.guide.model.MarqueeProduct;
import com.norvivik.solvelia.guide.model.Nearby;
import com.norvivik.solvelia.guide.model.ProductDepartment;
import com.norvivik.solvelia.guide.model.ProductSortBy;
import com.norvivik.solvelia.guide.model.QueryField;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.search.SearchActivity;
import com.norvivik.solvelia.guide.widget.LocationIndicator;
import com.norvivik.solvelia.guide.widget.MarqueeTextQueueBar;
import com.norvivik.solvelia.guide.widget.QueryFieldPopupWindow;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;
import com.norvivik.solvelia.skeleton.location.Geolocation;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class ProductGridActivity extends ContainerActivity<ProductGridFragment>
        implements Toolbar.OnMenuItemClickListener {

    /**
     * A boolean extra; when it is true, handleIntent finishes the activity.
     */
    private static final String EXTRA_QUIT = "quit";

    private Toolbar appToolbar;
    private TextView title;
    private TextView departmentSpinner;
    private TextView sortBySpinner;
    private TextView nearbySpinner;
    private LocationIndicator locationIndicator;
    private MarqueeTextQueueBar marqueeTextQueueBar;

    /**
     * Set by handleIntent and consumed by showDepartmentPopView, so departments are fetched again
     * at most once per handled intent.
     */
    private boolean forceRequestDepartments;
    private static final int REQUEST_CODE_SELECT_LOCATION = 1;

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an existing instance on the back stack and
     * delivers the intent to onNewIntent instead of creating a second instance.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, ProductGridActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static Intent actionView(Context context, ProductDepartment department) {
        return actionView(context)
                .putExtra("department", department);
    }

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        setContentView(R.layout.dg_activity_product_list);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewFinder finder = new ViewFinder(this);
        // initViews must run first: it creates locationIndicator, which the next line hands to the
        // fragment as its load listener.
        initViews(finder);

        contentFragment.setLoadListener(locationIndicator);

        NavHelper.setupToolbarNav(this, appToolbar);
        // Both menus are inflated into the same toolbar, which provides the my-shop and search
        // actions handled in onMenuItemClick.
        appToolbar.inflateMenu(R.menu.dg_my_shop);
        appToolbar.inflateMenu(R.menu.dg_search_icon);
        appToolbar.setOnMenuItemClickListener(this);
        title.setText(R.string.dg_products);

        handleIntent();
        QueryFieldPopupWindow.setTextDrawableRight(this, departmentSpinner, R.drawable.dg_ic_black_arrow_downward);
        QueryFieldPopupWindow.setTextDrawableRight(this, sortBySpinner, R.drawable.dg_ic_black_arrow_downward);
        QueryFieldPopupWindow.setTextDrawableRight(this, nearbySpinner, R.drawable.dg_ic_black_arrow_downward);
        // These are the starting selections of the three filters, shown before the user opens any
        // popup.
        QueryFieldPopupWindow.bindQueryField(departmentSpinner, new ProductDepartment("0", "全部分类"));
        QueryFieldPopupWindow.bindQueryField(sortBySpinner, ProductSortBy.NEWEST);
        QueryFieldPopupWindow.bindQueryField(nearbySpinner, Nearby.MY_LOCATION);
        DgModel.model().updateLocation();
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false when the activity is destroyed for a configuration change. The
        // selected location therefore survives a rotation and is cleared only when the screen
        // really closes.
        if (isFinishing()) {
            DgModel.model().clearSelectedLocation(false);
        }
        super.onDestroy();
    }

    private void initViews(ViewFinder finder) {
        appToolbar = finder.find(R.id.app_toolbar);
        title = finder.find(R.id.app_toolbar_title);
        departmentSpinner = finder.find(R.id.spinner_department);
        sortBySpinner = finder.find(R.id.spinner_sort_by);
        nearbySpinner = finder.find(R.id.spinner_nearby);
        // Wraps the indicator view; its refresh button reloads the fragment with the current
        // filters.
        locationIndicator = new LocationIndicator(finder.find(R.id.location_indicator));
        locationIndicator.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentFragment.reload();
            }
        });
        marqueeTextQueueBar = finder.find(R.id.marquee_queue_bar);
        // Clicks are taken on the separate _view ids, while each popup binds its result to the
        // matching spinner text view.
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
        finder.onClick(R.id.spinner_nearby_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNearByPopView();
            }
        });
        initMarqueeBar();
    }

    private void initMarqueeBar() {
        // The bar is hidden first, so it stays hidden if the user closed it earlier or if no
        // non-empty list arrives.
        marqueeTextQueueBar.setVisibility(View.GONE);
        if (DgModel.model().isMarqueeBarClosed()) {
            return;
        }
        marqueeTextQueueBar.setMarqueeListener(new MarqueeTextQueueBar.MarqueeListener() {
            @Override
            public void onMarqueeStateChanged(boolean run) {
            }

            @Override
            public void onMarqueeClicked(CharSequence item) {
                // Only MarqueeProduct items carry a product id; any other CharSequence entry is
                // ignored.
                if (item instanceof MarqueeProduct) {
                    String productId = ((MarqueeProduct) item).id;
                    startActivity(ProductDetailActivity.actionView(ProductGridActivity.this, productId, true));
                }
            }
        });
        marqueeTextQueueBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marqueeTextQueueBar.close();
                // The closed state is stored in DgModel, so initMarqueeBar skips the bar when this
                // screen is created later.
                DgModel.model().setMarqueeBarClosed(true);
            }
        });

        new SafeAsyncTask<Void, Void, List<MarqueeProduct>>() {
            @Override
            protected List<MarqueeProduct> doTask(Void... params) throws Exception {
                return DgModel.model().listMarqueeProducts();
            }

            @Override
            protected void onSuccess(List<MarqueeProduct> marqueeProducts) {
                // The list arrives asynchronously, so the activity may already be finishing or
                // without its bar when it lands.
                if (isFinishing() || marqueeTextQueueBar == null) {
                    return;
                }
                if (!marqueeProducts.isEmpty()) {
                    marqueeTextQueueBar.setVisibility(View.VISIBLE);
                    marqueeTextQueueBar.setTexts(marqueeProducts);
                }
            }
        }.executeOnDefaultThreadPool();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent, which handleIntent reads, return the new intent rather than
        // the one that first started the activity.
        setIntent(intent);
        handleIntent();
    }

    /**
     * Finishes on a quit request and otherwise raises the department refetch flag. The local copy
     * mirrors the field, so the result is true only for intents that are not quit requests.
     */
    private boolean handleIntent() {
        Intent intent = getIntent();
        boolean forceRequestDepartments = false;
        if (intent.getBooleanExtra(EXTRA_QUIT, false)) {
            finish();
        } else {
            this.forceRequestDepartments = true;
            forceRequestDepartments = true;
        }
        return forceRequestDepartments;
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected ProductGridFragment createContentFragment() {
        return new ProductGridFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The icon is refreshed on every resume so it matches whether the user has a shop after
        // returning from another screen.
        MenuItem miMyShop = appToolbar.getMenu().findItem(R.id.action_my_shop);
        if (DgModel.model().hasMyShop()) {
            miMyShop.setIcon(R.drawable.dg_ic_app_bar_my_shop_manage);
        } else {
            miMyShop.setIcon(R.drawable.dg_ic_app_bar_my_shop_add);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        boolean processed = true;
        if (id == R.id.action_search) {
            // The search kind follows the selected department's discount type. No department or
            // PRODUCT opens product search, and SERVICE opens service search. Any other type opens
            // nothing, yet the click is still reported as handled.
            ProductDepartment.DiscountType selectedItemType =getSelectedItemType();
            if (selectedItemType==null||selectedItemType.equals(ProductDepartment.DiscountType.PRODUCT)) {
                startActivity(SearchActivity.actionSearchProduct(this));
            }else if (selectedItemType.equals(ProductDepartment.DiscountType.SERVICE)) {
                startActivity(SearchActivity.actionSearchService(this));
            }
        } else if (id == R.id.action_my_shop) {
            Navigator.goToMyShop(this);
        } else {
            processed = false;
        }
        return processed;
    }

    void showSortPopView() {
        // The sort choices are every ProductSortBy constant, and the popup is anchored at the
        // spinners row.
        new QueryFieldPopupWindow(this, QueryFieldPopupWindow.SORT_BY, Arrays.asList(ProductSortBy.values()),
                findViewById(R.id.spinners), popClick, sortBySpinner);

    }

    void showDepartmentPopView() {
        // Cached departments let the popup open at once; without a cache, the list is first
        // fetched behind a progress dialog.
        List<ProductDepartment> departments = DgModel.model().getCachedProductDepartments();

        if (departments != null) {
            final QueryFieldPopupWindow popupWindow = new QueryFieldPopupWindow(this, QueryFieldPopupWindow.DEPARTMENT,
                    DataConstants.allProductDepartments(departments, false),
                    findViewById(R.id.spinners), popClick, departmentSpinner);

            // With a cache, the popup first shows the cached data. A background fetch then swaps
            // in the new list, but only while that popup is still open.
            if (forceRequestDepartments) {
                forceRequestDepartments = false;
                new SafeAsyncTask<Void, Void, List<ProductDepartment>>() {
                    @Override
                    protected List<ProductDepartment> doTask(Void... params) throws Exception {
                        return DgModel.model().listAllProductDepartments();
                    }

                    @Override
                    protected void onSuccess(List<ProductDepartment> departments) {
                        super.onSuccess(departments);
                        if (popupWindow.isShowing()) {
                            popupWindow.setItems(DataConstants.allProductDepartments(departments, false));
                        }
                    }
                }.executeOnDefaultThreadPool();
            }
        } else {
            // The flag is cleared here too, because this path fetches the list from the model
            // anyway.
            forceRequestDepartments = false;
            new ProgressDialogTask<Void, Void, List<ProductDepartment>>(getSupportFragmentManager(), null) {
                @Override
                protected List<ProductDepartment> doTask(Void... params) throws Exception {
                    return DgModel.model().listAllProductDepartments();
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    showIndeterminate("正在获取分类");
                }


                @Override
                protected void onSuccess(List<ProductDepartment> departments) {
                    super.onSuccess(departments);
                    // The popup is built after an asynchronous wait, when the activity may no
                    // longer be able to show it, so any failure is logged instead of thrown.
                    try {
                        new QueryFieldPopupWindow(ProductGridActivity.this, QueryFieldPopupWindow.DEPARTMENT,
                                DataConstants.allProductDepartments(departments, false),
                                findViewById(R.id.spinners), popClick, departmentSpinner);

                    } catch (Throwable e) {
                        Timber.w(e, "Could not show popup");
                    }

                }
            }.executeOnDefaultThreadPool();
        }
    }

    private void showNearByPopView() {
        QueryFieldPopupWindow queryFieldPopupWindow = new QueryFieldPopupWindow(this, QueryFieldPopupWindow.NEAR_BY, Arrays.asList(Nearby.values()),
                findViewById(R.id.spinners), nearbyPopClick, nearbySpinner);
        // Marks the map-select entry with a trailing icon, found by its position in the enum's
        // order.
        queryFieldPopupWindow.showRightIcon(Nearby.MAP_SELECT_LOCATION.ordinal());
    }

    private QueryFieldPopupWindow.OnPopItemClick nearbyPopClick = new QueryFieldPopupWindow.OnPopItemClick() {
        @Override
        public void onPopItemClick(QueryFieldPopupWindow queryFieldPopupWindow, int type, QueryField queryField, int position) {
            Nearby nearby = (Nearby) queryField;
            // MY_LOCATION binds its field at once, but MAP_SELECT_LOCATION does not. If the map
            // picker is cancelled the spinner keeps its previous text; it changes only in
            // onActivityResult on RESULT_OK.
            switch (nearby) {
                case MY_LOCATION:
                    queryFieldPopupWindow.bindQueryField(queryField);

                    final String department = getQueryConditionDepartmentId();
                    final ProductSortBy sortBy = getQueryConditionSortBy();
                    final ProductDepartment.DiscountType discountType = getSelectedItemType();
                    // The selected location is cleared before the request, so the query runs
                    // without it, and a location update is started afterwards.
                    DgModel.model().clearSelectedLocation(true);
                    contentFragment.request(department, sortBy, null, discountType);
                    DgModel.model().updateLocation();


                    break;
                case MAP_SELECT_LOCATION:
                    // The map picker opens at the model's current latitude, longitude and location
                    // description.
                    Intent intent = Skeleton.component().mapNavigator().actionShowSelectLocation(ProductGridActivity.this, DgModel.model().getLatitude(), DgModel.model().getLongitude(), DgModel.model().getLocationDesc());
                    startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
                    break;
                default:
                    break;
            }

        }
    };

    private QueryFieldPopupWindow.OnPopItemClick popClick = new QueryFieldPopupWindow.OnPopItemClick() {
        @Override
        public void onPopItemClick(QueryFieldPopupWindow queryFieldPopupWindow, int type, QueryField queryField, int position) {
            // Shared by the department and sort popups. The picked field is bound first, then
            // every condition is read back from the spinners, so the request combines the new pick
            // with the other filter's current value.
            queryFieldPopupWindow.bindQueryField(queryField);

            final String department = getQueryConditionDepartmentId();
            final ProductSortBy sortBy = getQueryConditionSortBy();
            final ProductDepartment.DiscountType discountType = getSelectedItemType();
            contentFragment.request(department, sortBy, null, discountType);

        }
    };

    /**
     * Reads the department stored as the spinner's tag, giving null when no tag is set.
     */
    private ProductDepartment.DiscountType getSelectedItemType() {
        ProductDepartment department = (ProductDepartment) departmentSpinner.getTag();
        return department != null ? department.discountType : null;
    }

    private ProductSortBy getQueryConditionSortBy() {
        ProductSortBy queryCondition = (ProductSortBy) sortBySpinner.getTag();
        return queryCondition != null ? queryCondition : null;
    }

    private String getQueryConditionDepartmentId() {
        QueryField queryCondition = (QueryField) departmentSpinner.getTag();
        return queryCondition != null ? queryCondition.value() : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_LOCATION:
                if (resultCode == RESULT_OK) {
                    // The location is stored before the reload, so the reload runs against the
                    // place chosen on the map.
                    Geolocation location = (Geolocation) data.getSerializableExtra("selected_geolocation");
                    QueryFieldPopupWindow.bindQueryField(nearbySpinner, Nearby.MAP_SELECT_LOCATION);
                    DgModel.model().setSelectedLocation(location);
                    contentFragment.reload();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
