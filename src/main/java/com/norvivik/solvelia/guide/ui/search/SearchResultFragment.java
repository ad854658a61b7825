/*
 * A FoodListFragment that shows global search results. When its view is created, it reads a query
 * from its arguments and either loads results for it or resets the presenter to an empty state.
 * request(String) can also be called later by the host to start a new search; it always resets
 * before loading.
 */
package com.norvivik.solvelia.guide.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.model.ProductDepartment;
import com.norvivik.solvelia.guide.ui.food.FoodListFragment;

public class SearchResultFragment extends FoodListFragment {
    static final String ARG_QUERY = "query";
    static final String ARG_PRODUCT_DEPARTMENT_TYPE = "product_department_type";

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the inherited empty-state text for search results.
        emptyView.setText("抱歉，没有搜索到相关内容");
        String query = null;
        ProductDepartment.DiscountType type = null;
        if (getArguments() != null) {
            query = getArguments().getString(ARG_QUERY);
            type = (ProductDepartment.DiscountType) getArguments().getSerializable(ARG_PRODUCT_DEPARTMENT_TYPE);
        }
        // When Texts.isTrimmedEmpty reports the query empty, the presenter is only reset and
        // nothing loads.
        if (!Texts.isTrimmedEmpty(query)) {
            request(query);
        } else {
            presenter().reset();
        }
    }

    @Override
    public void request(String query) {
        // Resetting first keeps results from an earlier query from mixing with the new page.
        presenter().reset();
        presenter().load(DgModel.model().pageGlobalSearch(query, 20));
    }
}
