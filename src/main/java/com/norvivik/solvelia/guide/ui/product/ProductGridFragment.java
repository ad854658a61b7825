/*
 * Shows a paged grid of AdProduct items loaded through a LocationDataSetLoaderPresenter, with
 * separate pull-to-refresh screens for location failures and network failures. The first load runs
 * in onViewCreated and is filtered to the PRODUCT discount type and to the department passed as an
 * argument, if any. A location failure offers a city picker; the picked city is stored in DgModel
 * and the presenter reloads. The hosting activity starts later loads through reload and the
 * inherited request, and passes its indicator in through setLoadListener.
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

import com.norvivik.solvelia.common.data.DataException;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoaderPresenter;
import com.norvivik.solvelia.common.ui.dataset.DataSetRecyclerUiController;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.LocationException;
import com.norvivik.solvelia.guide.data.api.AdProduct;
import com.norvivik.solvelia.guide.model.HotCity;
import com.norvivik.solvelia.guide.model.ProductDepartment;
import com.norvivik.solvelia.guide.ui.LocationDataSetLoaderPresenter;
import com.norvivik.solvelia.guide.ui.misc.HotCityActivity;
import com.norvivik.solvelia.guide.widget.LoadListener;

import java.util.Set;

public class ProductGridFragment extends BaseProductGridFragment {

    static final String ARG_DEPARTMENT = "department";
    static final int REQUEST_PICK_CITY = 1;

    /**
     * An optional starting filter read from the ARG_DEPARTMENT argument; null means no department
     * filter is applied.
     */
    private ProductDepartment department;
    protected SwipeRefreshLayout swipeLayoutLocationFail;
    protected SwipeRefreshLayout swipeLayoutNetworkFail;

    public ProductGridFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            department = (ProductDepartment) getArguments().getSerializable(ARG_DEPARTMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_fragment_product_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Both failure layouts are assigned before super.onViewCreated, so they are already set if
        // the base setup creates the UI controller, whose initializer adds them.
        swipeLayoutLocationFail = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_location_fail);
        swipeLayoutLocationFail.findViewById(R.id.check_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCity();
            }
        });
        swipeLayoutNetworkFail = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_network_fail);
        super.onViewCreated(view, savedInstanceState);
        if (department != null) {
            // The two branches differ only in the department id; the other filters start as null
            // in both.
            presenter().load(buildDataSource(department.id, null, null, ProductDepartment.DiscountType.PRODUCT));
        } else {
            presenter().load(buildDataSource(null, null, null, ProductDepartment.DiscountType.PRODUCT));
        }
    }

    @Override
    @NonNull
    public DataSetLoaderPresenter<AdProduct> createPresenter() {
        return new LocationDataSetLoaderPresenter<>(1, true);
    }

    @Override
    @NonNull
    protected DataSetRecyclerUiController<AdProduct> createUiController(View view) {
        return new UiController(view) {
            {
                // The failure layouts are registered alongside the base class's own swipe layouts.
                swipeLayouts.add(swipeLayoutLocationFail);
                swipeLayouts.add(swipeLayoutNetworkFail);
            }

            @Override
            protected Set<View> stateViews() {
                // Adding the failure layouts here puts them in the same set of state views as the
                // base ones.
                Set<View> views = super.stateViews();
                views.add(swipeLayoutLocationFail);
                views.add(swipeLayoutNetworkFail);
                return views;
            }

            @Override
            protected void showErrorView(DataSetLoadAction action, Exception e) {
                // LocationException is tested first, so an exception that is both types shows the
                // location failure screen. Errors of any other type fall back to the base view.
                if (e instanceof LocationException) {
                    showOnly(swipeLayoutLocationFail);
                } else if (e instanceof DataException) {
                    showOnly(swipeLayoutNetworkFail);
                } else {
                    super.showErrorView(action, e);
                }
            }
        };
    }

    /**
     * The body is empty, so the base class's showError handling does not run for this fragment.
     */
    @Override
    protected void showError(DataSetLoadAction action, @Nullable Exception error) {
    }

    protected void pickCity() {
        startActivityForResult(HotCityActivity.actionPick(getActivity()), REQUEST_PICK_CITY);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_CITY) {
            // The city comes back as a HotCity extra under "hotCity"; a null city leaves both the
            // model and the grid unchanged.
            HotCity city = (HotCity) data.getExtras().getSerializable("hotCity");
            if (city != null) {
                // The city is converted with asGeoCity and stored before the reload, so the new
                // load uses it.
                DgModel.model().setPickedCity(city.asGeoCity());
                presenter().reload();
            }
        }
    }

    public void reload() {
        presenter().reload();
    }

    /**
     * The cast holds because createPresenter always builds a LocationDataSetLoaderPresenter.
     */
    public void setLoadListener(LoadListener loadListener) {
        ((LocationDataSetLoaderPresenter) presenter()).setLoadListener(loadListener);
    }
}
