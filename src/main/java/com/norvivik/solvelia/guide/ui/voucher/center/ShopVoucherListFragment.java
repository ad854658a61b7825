/*
 * Shows a paged list of coupons, loaded 20 at a time, either as keyword search results or as a
 * list filtered by department, sort order and screen option. The three filters are popups whose
 * chosen values are stored as tags on their spinner texts. popClick reads all of those tags back
 * and reloads the list through request, so a new pick keeps the other filters. The fragment
 * listens on the UI bus for account and coupon changes and reloads, and a successful payment
 * started from a row leads to the user's tickets.
 */
package com.norvivik.solvelia.guide.ui.voucher.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivik.solvelia.common.data.DataException;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.ui.dataset.DataSetHeaderListUiController;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoaderPresenter;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.DataConstants;
import com.norvivik.solvelia.guide.event.AccountChangedEvent;
import com.norvivik.solvelia.guide.event.CouponAdStateChangedEvent;
import com.norvivik.solvelia.guide.model.Coupons;
import com.norvivik.solvelia.guide.model.CouponsSortBy;
import com.norvivik.solvelia.guide.model.ProductDepartment;
import com.norvivik.solvelia.guide.model.QueryField;
import com.norvivik.solvelia.guide.model.ScreenBy;
import com.norvivik.solvelia.guide.ui.LocationDataSetLoaderPresenter;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;
import com.norvivik.solvelia.guide.widget.QueryFieldPopupWindow;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class ShopVoucherListFragment extends DataSetListFragment<Coupons> {
    /**
     * Argument keys read in onCreate and onViewCreated: the starting department, whether this is a
     * search, and the search keyword.
     */
    static final String ARG_DEPARTMENT = "department";
    static final String ARG_SEARCH_KEY_WORD = "search_key_word";
    static final String ARG_IS_SEARCH = "is_search";

    /**
     * Passed as the page size to both searchCoupons and pageCoupons.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code the adapter uses to start payment, and the code onActivityResult checks.
     */
    public static final int REQUEST_PAY = 1;
    private TextView departmentSpinner;
    private TextView sortBySpinner;
    private TextView screenSpinner;
    private View spinners;
    private TextView emptyView;

    /**
     * When true and departments are already cached, showDepartmentPopView shows the cached list at
     * once and also refreshes it in the background. Both paths reset the flag to false.
     */
    private boolean forceRequestDepartments;
    private SwipeRefreshLayout swipeLayoutNetworkFail;
    private ShopVoucherAdapter shopVoucherAdapter;
    /**
     * Passed to pageCoupons as its shop-coupon flag: popClick sends DISPLAY_SHOP_COUPON only for
     * department id "1", and every other load sends NO_DISPLAY_SHOP_COUPON.
     */
    private final int DISPLAY_SHOP_COUPON = 1;
    private final int NO_DISPLAY_SHOP_COUPON = 0;
    private ProductDepartment department;
    private boolean isSearch = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the bus stops calling the onEvent methods once
        // the fragment is destroyed.
        DgModel.uiBus().register(this);
        if (getArguments() != null) {
            department = (ProductDepartment) getArguments().getSerializable(ARG_DEPARTMENT);
            isSearch = getArguments().getBoolean(ARG_IS_SEARCH);
        }
    }

    @Override
    public void onDestroy() {
        DgModel.uiBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful payment goes to the ticket list, and a cancelled one does nothing. Any
        // other request code goes to the superclass unchanged.
        if (REQUEST_PAY == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                Skeleton.component().guideNavigator().goToMyTickets(getActivity());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_fragment_shop_voucher_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up before super.onViewCreated, and swipeLayoutNetworkFail in particular
        // must be set before the UI controller from createUiController is built, because that
        // controller reads it.
        spinners = view.findViewById(R.id.spinners);
        departmentSpinner = ((TextView) view.findViewById(R.id.spinner_department));
        sortBySpinner = ((TextView) view.findViewById(R.id.spinner_sort_by));
        screenSpinner = ((TextView) view.findViewById(R.id.spinner_screen));
        emptyView = (TextView) ViewFinder.findView(view, R.id.empty_view);
        QueryFieldPopupWindow.setTextDrawableRight(getActivity(), departmentSpinner,
                R.drawable.dg_ic_black_arrow_downward);
        QueryFieldPopupWindow.setTextDrawableRight(getActivity(), sortBySpinner,
                R.drawable.dg_ic_black_arrow_downward);
        QueryFieldPopupWindow.setTextDrawableRight(getActivity(), screenSpinner,
                R.drawable.dg_ic_black_arrow_downward);
        view.findViewById(R.id.spinner_department_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDepartmentPopView();
            }
        });
        view.findViewById(R.id.spinner_sort_by_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopView();
            }
        });
        view.findViewById(R.id.spinner_screen_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreenPopView();
            }
        });
        swipeLayoutNetworkFail = ((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_network_fail));

        super.onViewCreated(view, savedInstanceState);
        // listView() is used only after super.onViewCreated, which comes first in this method.
        listView().setDividerHeight(0);

        // Search mode hides the filter spinners and loads by keyword, so the popups and request
        // are not used on this path.
        if (isSearch) {
            emptyView.setText("抱歉， 没有搜索到相关内容");
            presenter().load(DgModel.model().searchCoupons(getArguments().getString(ARG_SEARCH_KEY_WORD), PAGE_SIZE));
            spinners.setVisibility(View.GONE);
        } else {
            // The first load uses only the argument department, if any, with no sort, screen or
            // discount filter and no shop coupons. The spinners are then labelled to match.
            if (department != null) {
                presenter().load(
                        DgModel.model().pageCoupons(department.id, null, null, null, PAGE_SIZE, NO_DISPLAY_SHOP_COUPON, null));
            } else {
                presenter().load(
                        DgModel.model().pageCoupons(null, null, null, null, PAGE_SIZE, NO_DISPLAY_SHOP_COUPON, null));
            }
            // The department spinner starts on the department from the arguments, or else on id "0",
            // shown as all categories, and sorting starts on nearest.
            QueryFieldPopupWindow.bindQueryField(departmentSpinner,
                    department != null ? department : new ProductDepartment("0", "全部分类"));
            QueryFieldPopupWindow.bindQueryField(sortBySpinner, CouponsSortBy.NEAREST);
        }

    }

    @NonNull
    @Override
    public DataSetLoaderPresenter<Coupons> createPresenter() {
        return new LocationDataSetLoaderPresenter<>(1, false);
    }

    @NonNull
    @Override
    protected DataSetHeaderListUiController<Coupons> createUiController(View view) {
        // The network-fail swipe layout is added both to the refreshable layouts and to the state
        // views, so showOnly can show it and hide the other states.
        return new UiController(view) {
            {
                swipeLayouts.add(swipeLayoutNetworkFail);
            }

            @Override
            protected Set<View> stateViews() {
                Set<View> result = super.stateViews();
                result.add(swipeLayoutNetworkFail);
                return result;
            }

            // Only a DataException shows the network-fail layout, and only when that layout
            // exists. Any other error keeps the default error view.
            @Override
            protected void showErrorView(DataSetLoadAction action, Exception error) {
                if (error instanceof DataException) {
                    if (swipeLayoutNetworkFail != null) {
                        showOnly(swipeLayoutNetworkFail);
                    } else {
                        super.showErrorView(action, error);
                    }
                } else {
                    super.showErrorView(action, error);
                }
            }
        };
    }

    @NonNull
    @Override
    protected ArrayAdapter<Coupons> createDataSetAdapter(@NonNull ListView listView) {
        // Passes true for isShopVoucher, so every row shows its distance, and keeps the adapter in
        // a field.
        shopVoucherAdapter = new ShopVoucherAdapter(this, getFragmentManager(), true);
        return shopVoucherAdapter;
    }

    @Override
    protected void showError(DataSetLoadAction action, @Nullable Exception error) {
    }

    public void request(String departmentId, CouponsSortBy sortBy, ScreenBy screenBy, int isDisplayShopCoupon, ProductDepartment.DiscountType adType) {
        // The presenter is reset before the new query loads, so rows from the previous filters do
        // not stay above the new results.
        presenter().reset();
        presenter().load(DgModel.model()
                .pageCoupons(departmentId, sortBy, screenBy, null, PAGE_SIZE, isDisplayShopCoupon, adType));

    }

    void showDepartmentPopView() {
        // With a cached department list the popup opens at once. Without one, the list is fetched
        // behind a progress dialog first.
        List<ProductDepartment> departments = DgModel.model().getCachedProductDepartments();
        if (departments != null) {
            QueryFieldPopupWindow popupWindow = new QueryFieldPopupWindow(getActivity(), QueryFieldPopupWindow.DEPARTMENT,
                    DataConstants.allProductDepartments(departments, true), spinners, popClick, departmentSpinner);
            // The background refresh replaces the popup's items only if the popup is still open
            // when the fetch finishes; otherwise the result is not used.
            if (forceRequestDepartments) {
                forceRequestDepartments = false;
                final QueryFieldPopupWindow finalPopupWindow = popupWindow;
                new SafeAsyncTask<Void, Void, List<ProductDepartment>>() {
                    @Override
                    protected List<ProductDepartment> doTask(Void... params) throws Exception {
                        return DgModel.model().listAllProductDepartments();
                    }

                    @Override
                    protected void onSuccess(List<ProductDepartment> departments) {
                        super.onSuccess(departments);
                        if (finalPopupWindow.isShowing()) {
                            finalPopupWindow.setItems(DataConstants.allProductDepartments(departments, true));
                        }
                    }
                }.executeOnDefaultThreadPool();
            }
        } else {
            // The flag is cleared here too, since a fresh fetch already returns the current list.
            forceRequestDepartments = false;
            new ProgressDialogTask<Void, Void, List<ProductDepartment>>(getFragmentManager(), null) {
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
                    // The fetch can finish after the fragment is detached, so the popup is built
                    // only while an activity exists. Constructing QueryFieldPopupWindow is what
                    // shows it here, and any failure while doing so is logged and ignored.
                    if (getActivity() != null) {
                        try {
                            new QueryFieldPopupWindow(getActivity(), QueryFieldPopupWindow.DEPARTMENT,
                                    DataConstants.allProductDepartments(departments, true), spinners, popClick, departmentSpinner);
                        } catch (Throwable t) {
                            Timber.w(t, "Could not show popup");
                        }
                    }
                }
            }.executeOnDefaultThreadPool();
        }
    }

    void showSortPopView() {
        new QueryFieldPopupWindow(getActivity(), QueryFieldPopupWindow.SORT_BY,
                Arrays.asList(CouponsSortBy.values()), spinners, popClick, sortBySpinner);
    }

    void showScreenPopView() {
        new QueryFieldPopupWindow(getActivity(), 3,
                Arrays.asList(ScreenBy.values()), spinners, popClick, screenSpinner);
    }


    private ProductDepartment.DiscountType getSelectedDiscountType() {
        // The getters below read the value bindQueryField stored as each spinner's tag. A spinner
        // with no tag yields null, which request passes on to pageCoupons for that filter.
        ProductDepartment qc = (ProductDepartment) departmentSpinner.getTag();
        return qc != null ? qc.discountType : null;
    }

    private CouponsSortBy getQueryConditionSortBy() {
        CouponsSortBy qc = (CouponsSortBy) sortBySpinner.getTag();
        return qc == null ? null : qc;
    }

    private String getQueryConditionDepartmentId() {
        QueryField qc = (QueryField) departmentSpinner.getTag();
        return qc != null ? qc.value() : null;
    }

    private ScreenBy getQueryConditionScreen() {
        ScreenBy qc = (ScreenBy) screenSpinner.getTag();
        return qc == null ? null : qc;
    }

    @Subscribe
    @Keep
    public void onEvent(AccountChangedEvent event) {
        // Events can arrive while the fragment has no activity or no view, before onDestroy
        // unregisters it. The guard makes sure a reload only runs while the list exists.
        if (getActivity() != null && getView() != null) {
            presenter().reload();
        }
    }

    @Subscribe
    public void onEvent(CouponAdStateChangedEvent event) {
        if (getActivity() != null && getView() != null) {
            presenter().reload();
        }
    }

    private QueryFieldPopupWindow.OnPopItemClick popClick = new QueryFieldPopupWindow.OnPopItemClick() {
        @Override
        public void onPopItemClick(QueryFieldPopupWindow popupWindow, int type, QueryField item, int position) {
            // The picked item is bound to its own spinner first, so the tag reads below already
            // see the new choice along with the other spinners' existing choices.
            popupWindow.bindQueryField(item);
            String departmentId = getQueryConditionDepartmentId();
            CouponsSortBy sortBy = getQueryConditionSortBy();
            ScreenBy screenBy = getQueryConditionScreen();
            ProductDepartment.DiscountType discountType = getSelectedDiscountType();
            // Department "1" also shows shop coupons
            if (TextUtils.equals(departmentId, String.valueOf(1))) {
                request(departmentId, sortBy, screenBy, DISPLAY_SHOP_COUPON, discountType);
            } else {
                request(departmentId, sortBy, screenBy, NO_DISPLAY_SHOP_COUPON, discountType);
            }
        }
    };
}
