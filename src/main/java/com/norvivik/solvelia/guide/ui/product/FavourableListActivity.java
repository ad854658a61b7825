/*
 * Hosts the product list fragment below a toolbar and three filter spinners for department, sort
 * order and location. Each spinner keeps its chosen QueryField as its view tag. The popup click
 * handlers read all three tags and call contentFragment.request with them, so any single change
 * re-queries with the full current filters. Picking a spot on the map goes through
 * startActivityForResult, stores the location in the model and reloads the fragment. A marquee bar
 * of products is loaded in the background unless it was closed before. Each intent the activity
 * receives marks the department list for a refresh the next time its popup opens.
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

public class FavourableListActivity extends ContainerActivity<FavourableListFragment> implements Toolbar.OnMenuItemClickListener {
    /**
     * When an incoming intent has this boolean extra set to true, handleIntent finishes the
     * activity instead of showing it.
     */
    private static final String EXTRA_QUIT = "quit";
    private static final int REQUEST_CODE_SELECT_LOCATION = 1;

    private Toolbar appToolbar;
    private TextView title;

    private TextView departmentSpinner;
    private TextView sortBySpinner;
    private TextView nearbySpinner;

    private LocationIndicator locationIndicator;
    private MarqueeTextQueueBar marqueeTextQueueBar;

    /**
     * Set by handleIntent and cleared by the first department popup that follows. Its effect is
     * that department data is fetched from the server again once per received intent.
     */
    private boolean forceRequestDepartments;

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an instance already on the back stack and removes
     * the activities above it. The new intent then arrives in onNewIntent instead of creating a
     * new screen.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, FavourableListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static Intent actionView(Context context, ProductDepartment department) {
        // The department extra is read only in onCreate, where it sets the starting department
        // spinner.
        return actionView(context).putExtra("department", department);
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
        initViews(finder);
        // The location indicator reflects the fragment's loading state; its refresh button, wired
        // in initViews, reloads the fragment.
        contentFragment.setLoadListener(locationIndicator);
        NavHelper.setupToolbarNav(this, appToolbar);
        appToolbar.inflateMenu(R.menu.dg_search_icon);
        appToolbar.inflateMenu(R.menu.dg_my_shop);
        appToolbar.setOnMenuItemClickListener(this);
        title.setText(R.string.dg_products);

        // If the intent asks to quit, finish() has been called, but the rest of onCreate still
        // runs.
        handleIntent();

        QueryFieldPopupWindow.setTextDrawableRight(this, departmentSpinner, R.drawable.dg_ic_black_arrow_downward);
        QueryFieldPopupWindow.setTextDrawableRight(this, sortBySpinner, R.drawable.dg_ic_black_arrow_downward);
        QueryFieldPopupWindow.setTextDrawableRight(this, nearbySpinner, R.drawable.dg_ic_black_arrow_downward);

        // Initial filters: the department the caller gave, else the one with id "0", newest
        // first, and the device's own location.
        ProductDepartment department = (ProductDepartment) getIntent().getSerializableExtra("department");
        QueryFieldPopupWindow.bindQueryField(departmentSpinner, department != null ? department : new ProductDepartment("0", "全部分类"));
        QueryFieldPopupWindow.bindQueryField(sortBySpinner, ProductSortBy.NEWEST);
        QueryFieldPopupWindow.bindQueryField(nearbySpinner, Nearby.MY_LOCATION);

        // Asks the model for a location fix to go with the "my location" filter bound above.
        DgModel.model().updateLocation();
    }

    @Override
    protected void onDestroy() {
        // The map-picked location is cleared only when the activity is really finishing. A
        // recreation, such as after a rotation, keeps the location.
        if (isFinishing()) {
            DgModel.model().clearSelectedLocation(false);
        }
        super.onDestroy();
    }

    private void initViews(ViewFinder finder) {
        appToolbar = (Toolbar) finder.find(R.id.app_toolbar);
        title = (TextView) finder.find(R.id.app_toolbar_title);
        departmentSpinner = (TextView) finder.find(R.id.spinner_department);
        sortBySpinner = (TextView) finder.find(R.id.spinner_sort_by);
        nearbySpinner = (TextView) finder.find(R.id.spinner_nearby);
        locationIndicator = new LocationIndicator(finder.find(R.id.location_indicator));
        locationIndicator.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentFragment.reload();
            }
        });
        marqueeTextQueueBar = (MarqueeTextQueueBar) finder.find(R.id.marquee_queue_bar);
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
        // The bar stays hidden until products arrive. Once the user closes it, the model remembers
        // that, and later screens neither fetch nor show it.
        marqueeTextQueueBar.setVisibility(View.GONE);
        if (!DgModel.model().isMarqueeBarClosed()) {
            marqueeTextQueueBar.setMarqueeListener(new MarqueeTextQueueBar.MarqueeListener() {
                @Override
                public void onMarqueeStateChanged(boolean start) {
                }

                @Override
                public void onMarqueeClicked(CharSequence text) {
                    if (text instanceof MarqueeProduct) {
                        String productId = ((MarqueeProduct) text).id;
                        // The marquee text is a MarqueeProduct, and its id opens the matching
                        // product detail.
                        startActivity(ProductDetailActivity.actionView(FavourableListActivity.this, productId, true));
                    }
                }
            });
            marqueeTextQueueBar.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    marqueeTextQueueBar.close();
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
                    // The task can finish after the activity has started finishing. An empty list
                    // also leaves the bar hidden.
                    if (!isFinishing() && marqueeTextQueueBar != null && !marqueeProducts.isEmpty()) {
                        marqueeTextQueueBar.setVisibility(View.VISIBLE);
                        marqueeTextQueueBar.setTexts(marqueeProducts);
                    }
                }
            }.executeOnDefaultThreadPool();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is called before handleIntent so that handleIntent reads the new intent and
        // not the one that created the activity.
        setIntent(intent);
        handleIntent();
    }

    private boolean handleIntent() {
        boolean handled = false;
        if (getIntent().getBooleanExtra(EXTRA_QUIT, false)) {
            finish();
        } else {
            forceRequestDepartments = true;
            handled = true;
        }
        return handled;
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected FavourableListFragment createContentFragment() {
        return new FavourableListFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shop icon is set on every resume, so returning from another screen shows whether a
        // shop now exists.
        MenuItem menuItem = appToolbar.getMenu().findItem(R.id.action_my_shop);
        if (DgModel.model().hasMyShop()) {
            menuItem.setIcon(R.drawable.dg_ic_bar_my_shop_manage);
        } else {
            menuItem.setIcon(R.drawable.dg_ic_bar_my_shop_add);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_search) {
            // The search type follows the discount type of the selected department. Null or
            // PRODUCT searches products, SERVICE searches services, and any other type starts
            // nothing.
            ProductDepartment.DiscountType selectedItemType = getSelectedItemType();
            if (selectedItemType==null||selectedItemType.equals(ProductDepartment.DiscountType.PRODUCT)){
                startActivity(SearchActivity.actionSearchProduct(this));
            }else if (selectedItemType.equals(ProductDepartment.DiscountType.SERVICE)){
                startActivity(SearchActivity.actionSearchService(this));
            }
        } else if (itemId == R.id.action_my_shop) {
            Navigator.goToMyShop(this);
        } else {
            handled = false;
        }
        return handled;
    }


    /**
     * 显示排序下拉框
     */
    void showSortPopView(){
        // The popup lists every ProductSortBy value, anchors to the spinner row and reports the
        // choice to popClick.
        new QueryFieldPopupWindow(this,QueryFieldPopupWindow.SORT_BY,Arrays.asList(ProductSortBy.values()),findViewById(R.id.spinners),popClick,sortBySpinner);
    }

    /**
     * Shared by the sort and department popups. The chosen field is bound to its spinner first, so
     * that reading the tags afterwards already includes the new value. No keyword is passed.
     */
    private QueryFieldPopupWindow.OnPopItemClick popClick = new QueryFieldPopupWindow.OnPopItemClick() {
        @Override
        public void onPopItemClick(QueryFieldPopupWindow popupWindow, int type, QueryField field, int position) {
            popupWindow.bindQueryField(field);
            String departmentId = getQueryConditionDepartmentId();
            ProductSortBy productSortBy = getQueryConditionSortBy();
            ProductDepartment.DiscountType selectedItemType = getSelectedItemType();
            contentFragment.request(departmentId,productSortBy,null,selectedItemType);
        }
    };

    void showDepartmentPopView() {
        // A cached list lets the popup open at once. Without a cache, the list is fetched behind a
        // progress dialog before any popup is shown.
        final List<ProductDepartment> departments = DgModel.model().getCachedProductDepartments();
        if (departments != null) {
            final QueryFieldPopupWindow popupWindow = new QueryFieldPopupWindow(this, QueryFieldPopupWindow.DEPARTMENT,
                    DataConstants.allProductDepartments(departments, false),findViewById(R.id.spinners),popClick,departmentSpinner);
            // After a new intent, the cached list is refreshed in the background. The popup's
            // items are replaced only if the popup is still open when the fetch returns.
            if (forceRequestDepartments) {
                forceRequestDepartments = false;
                new SafeAsyncTask<Void, Void, List<ProductDepartment>>() {
                    @Override
                    protected List<ProductDepartment> doTask(Void... unused) throws Exception {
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
            // The fetch below already gets fresh data, so no separate refresh is needed later.
            forceRequestDepartments = false;
            new ProgressDialogTask<Void, Void, List<ProductDepartment>>(
                    getSupportFragmentManager(), null) {
                @Override
                protected List<ProductDepartment> doTask(Void... unused) throws Exception {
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
                    try {
                        // Any failure while building or showing the popup after the fetch is
                        // logged instead of thrown.
                        new QueryFieldPopupWindow(FavourableListActivity.this
                                , QueryFieldPopupWindow.DEPARTMENT,
                                DataConstants.allProductDepartments(departments, false),findViewById(R.id.spinners),popClick,departmentSpinner);
                    } catch (Throwable t) {
                        Timber.w(t, "Could not show popup");
                    }
                }
            }.executeOnDefaultThreadPool();
        }
    }

    /**
     * 显示附近的下拉框
     */
    private void showNearByPopView() {
        QueryFieldPopupWindow popupWindow = new QueryFieldPopupWindow(this,QueryFieldPopupWindow.NEAR_BY,Arrays.asList(Nearby.values()),findViewById(R.id.spinners),nearbyPopClick,nearbySpinner);
        // The right-hand icon is placed on the map-picking row, found by its position in
        // Nearby.values().
        popupWindow.showRightIcon(Nearby.MAP_SELECT_LOCATION.ordinal());
    }

    private QueryFieldPopupWindow.OnPopItemClick nearbyPopClick = new QueryFieldPopupWindow.OnPopItemClick() {
        @Override
        public void onPopItemClick(QueryFieldPopupWindow popupWindow, int type, QueryField field, int position) {
            // The cast holds because this listener is attached only to the popup built from
            // Nearby.values().
            Nearby nearby = (Nearby)field;
            switch (nearby){
                case MY_LOCATION:
                    popupWindow.bindQueryField(field);
                    String departmentId = getQueryConditionDepartmentId();
                    ProductDepartment.DiscountType discountType = getSelectedItemType();
                    // The picked location is cleared before the request so that it uses the device
                    // location. The sort passed is the spinner's value. A fresh
                    // location fix is then asked for.
                    DgModel.model().clearSelectedLocation(true);
                    contentFragment.request(departmentId,getQueryConditionSortBy(),null,discountType);
                    DgModel.model().updateLocation();
                    break;
                case MAP_SELECT_LOCATION:
                    // The map opens at the model's current latitude, longitude and description.
                    // The picked point comes back to onActivityResult under
                    // REQUEST_CODE_SELECT_LOCATION.
                    Intent selectPoint = Skeleton.component().mapNavigator()
                            .actionShowSelectLocation(FavourableListActivity.this
                                    , DgModel.model().getLatitude()
                                    , DgModel.model().getLongitude()
                                    , DgModel.model().getLocationDesc());
                    startActivityForResult(selectPoint, REQUEST_CODE_SELECT_LOCATION);
                    break;
            }
        }
    };

    /**
     * 获取type
     */
    private ProductDepartment.DiscountType getSelectedItemType() {
        // The tag is the ProductDepartment bound through bindQueryField, and it is null until one
        // is bound. Its discount type drives both search routing and the fragment's tap routing.
        ProductDepartment condition = (ProductDepartment) departmentSpinner.getTag();
        return condition != null ? condition.discountType : null;
    }

    /**
     * 获取选中的排序方式
     */
    private ProductSortBy getQueryConditionSortBy() {
        ProductSortBy condition = (ProductSortBy) sortBySpinner.getTag();
        return condition != null ? condition : null;
    }

    /**
     * 获取选中的分类id
     */
    private String getQueryConditionDepartmentId() {
        // The department id sent in requests is whatever the bound field's value() returns.
        QueryField queryField = (QueryField) departmentSpinner.getTag();
        return queryField != null ? queryField.value() : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_LOCATION:
                if (resultCode == RESULT_OK) {
                    // The spinner is switched to the map option and the model's selected location
                    // is set before reload. As a result, the reload happens after the new location
                    // is in place.
                    Geolocation location = (Geolocation) data.getSerializableExtra("selected_geolocation");
                    QueryFieldPopupWindow.bindQueryField(nearbySpinner, Nearby.MAP_SELECT_LOCATION);
                    DgModel.model().setSelectedLocation(location);
                    contentFragment.reload();
                }
                break;
            default:
                // Results for any other request code go to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
