/*
 * Shows a paged list of ad products, ten per page, and opens a detail screen for the tapped item.
 * onCreate reads an optional department from the arguments. onViewCreated binds the
 * network-failure swipe layout before calling super, then starts a first load of PRODUCT discounts
 * for that department, or for all departments when there is none. request() resets the presenter
 * and loads a new search, and buildDataSource records the discount type that onListItemClick later
 * uses to choose between the product and service detail screens. A city picked through
 * HotCityActivity is stored in the model and triggers a reload.
 */
package com.norvivik.solvelia.guide.ui.product;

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
import com.norvivik.solvelia.common.ui.dataset.AbsDataSetListFragment;
import com.norvivik.solvelia.common.ui.dataset.DataSetHeaderListUiController;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoaderPresenter;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.api.AdProduct;
import com.norvivik.solvelia.guide.model.HotCity;
import com.norvivik.solvelia.guide.model.ProductDepartment;
import com.norvivik.solvelia.guide.model.ProductSortBy;
import com.norvivik.solvelia.guide.ui.LocationDataSetLoaderPresenter;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;
import com.norvivik.solvelia.guide.ui.misc.HotCityActivity;
import com.norvivik.solvelia.guide.ui.service.ServiceDetailActivity;
import com.norvivik.solvelia.guide.widget.LoadListener;

import java.util.Set;

public class FavourableListFragment extends DataSetListFragment<AdProduct> {

    /**
     * Passed as the page size to every search built by buildDataSource.
     */
    private static final int PAGE_SIZE = 10;

    protected SwipeRefreshLayout swipeLayoutLocationFail;
    protected SwipeRefreshLayout swipeLayoutNetworkFail;

    /**
     * Overwritten by each buildDataSource call, so it always matches the most recent search. It is
     * null until the first call, and onListItemClick treats null as PRODUCT.
     */
    private ProductDepartment.DiscountType discountType;
    private ProductDepartment department;

    static final String ARG_DEPARTMENT = "department";
    /**
     * The same request code goes to the presenter in createPresenter, to startActivityForResult in
     * pickCity and to the check in onActivityResult, so all three must agree.
     */
    static final int REQUEST_PICK_CITY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            department = (ProductDepartment) getArguments().getSerializable(ARG_DEPARTMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_fragment_product_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Assigned ahead of super.onViewCreated so the field is already set if the base class
        // builds the UI controller there, because that controller's initializer and stateViews
        // read it.
        swipeLayoutNetworkFail = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_network_fail);
        super.onViewCreated(view, savedInstanceState);
        // The first load has no sort order or keyword. Without a department argument, the
        // department id is null as well.
        if(department != null) {
            presenter().load(buildDataSource(department.id, null, null, ProductDepartment.DiscountType.PRODUCT));
        }else {
            presenter().load(buildDataSource(null, null, null, ProductDepartment.DiscountType.PRODUCT));
        }
    }

    protected PageCallable<AdProduct> buildDataSource(String departmentId, ProductSortBy order,
                                                      String keyword, ProductDepartment.DiscountType discountType) {
        // Recorded as a side effect, so every path that loads data (the first load and request)
        // keeps onListItemClick in step with what is listed.
        this.discountType = discountType;
        return DgModel.model().pageSearchAdProducts(departmentId, order, keyword, PAGE_SIZE, discountType);

    }

    public void request(String departmentId, ProductSortBy order, String keyword, ProductDepartment.DiscountType discountType) {
        // The presenter is reset first so the new source starts fresh instead of continuing the
        // previous search.
        presenter().reset();
        presenter().load(buildDataSource(departmentId, order, keyword, discountType));
    }

    @NonNull
    @Override
    public DataSetLoaderPresenter<AdProduct> createPresenter() {
        return new LocationDataSetLoaderPresenter<>(REQUEST_PICK_CITY, true);
    }

    @NonNull
    @Override
    protected ArrayAdapter<AdProduct> createDataSetAdapter(@NonNull ListView listView) {
        return new ProductFavourableAdapter(getActivity(), getFragmentManager());
    }


    protected void pickCity() {
        startActivityForResult(HotCityActivity.actionPick(getActivity()), REQUEST_PICK_CITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_CITY) {
            // The picked city arrives under the "hotCity" extra. A null value leaves both the
            // stored city and the list unchanged.
            HotCity hotCity = (HotCity) data.getExtras().getSerializable("hotCity");
            if (hotCity != null) {
                // The city is stored before reloading so the reload runs against the new pick.
                DgModel.model().setPickedCity(hotCity.asGeoCity());
                presenter().reload();
            }
        }
    }

    public void reload() {
        presenter().reload();
    }

    /**
     * The cast holds only because createPresenter returns a LocationDataSetLoaderPresenter.
     * Changing that return type would make this throw.
     */
    public void setLoadListener(LoadListener listener) {
        ((LocationDataSetLoaderPresenter) presenter()).setLoadListener(listener);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        AdProduct adProduct = (AdProduct) l.getAdapter().getItem(position);
        // Null or PRODUCT opens the product detail with the whole AdProduct, so its shop travels
        // along. SERVICE opens the service detail by product id. Any other type does nothing.
        if (discountType == null || discountType.equals(ProductDepartment.DiscountType.PRODUCT)) {
            startActivity(ProductDetailActivity.actionView(getActivity(), adProduct, true));
        } else if (discountType.equals(ProductDepartment.DiscountType.SERVICE)) {
            startActivity(ServiceDetailActivity.actionView(getActivity(), adProduct.product.id));
        }
    }

    @NonNull
    @Override
    protected DataSetHeaderListUiController<AdProduct> createUiController(View view) {
        // Extends the base controller so the network-failure layout joins the swipe layouts and
        // the state views, which lets showOnly switch it with the other states.
        return new AbsDataSetListFragment<AdProduct>.UiController(view) {
            {
                swipeLayouts.add(swipeLayoutNetworkFail);
            }

            @Override
            protected Set<View> stateViews() {
                Set<View> result = super.stateViews();
                result.add(swipeLayoutNetworkFail);
                return result;
            }

            @Override
            protected void showErrorView(DataSetLoadAction action, Exception ex) {
                // A DataException shows only the network-failure layout when that layout exists.
                // Other exceptions, or a missing layout, fall back to the base error view.
                if (ex instanceof DataException) {
                    if (swipeLayoutNetworkFail != null) {
                        showOnly(swipeLayoutNetworkFail);
                    } else {
                        super.showErrorView(action, ex);
                    }
                } else {
                    super.showErrorView(action, ex);
                }
            }
        };
    }

    /**
     * Left empty with no super call, so errors surface only through the UI controller's error
     * view.
     */
    @Override
    protected void showError(DataSetLoadAction action, @Nullable Exception ex) {
    }

}
