/*
 * Shows a chosen category's subcategories in two list views backed by a second-level and a
 * third-level adapter. The second-level adapter is given the third-level adapter and this
 * fragment, and the third-level adapter is given this fragment too. Only the second-level list is
 * filled here, from the list passed to the constructor. clickCall lets ProductsActivity open a
 * product list by category id.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.products;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.ProductsCategory;
import com.norvivik.solvelia.common.widget.ViewFinder;

import java.util.List;

public class ProductsSubCategoryFragment extends Fragment {
    public ClickCall clickCall;

    private ProductsTwoSubCategoryAdapter productsTwoSubCategoryAdapter;

    private ProductsThreeSubCategoryAdapter productsThreeSubCategoryAdapter;

    private ListView productsTwoCategoryListView, productsThreeCategoryListView;

    /**
     * Comes only from the two-argument constructor and is not written to saved state.
     */
    private List<ProductsCategory> subCategory;

    public ProductsSubCategoryFragment() {

    }

    public ProductsSubCategoryFragment(List<ProductsCategory> subCategory, ClickCall clickCall) {
        this.subCategory = subCategory;
        this.clickCall = clickCall;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bpb_fragment_sub_category, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // A null or empty list leaves both adapters with no data.
        if (subCategory != null && subCategory.size() != 0) {
            productsTwoSubCategoryAdapter.setData(subCategory);
            productsTwoSubCategoryAdapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        productsTwoCategoryListView = ViewFinder.findView(view, R.id.two_category);
        productsThreeCategoryListView = ViewFinder.findView(view, R.id.three_category);
        productsTwoSubCategoryAdapter = new ProductsTwoSubCategoryAdapter(getActivity(), this);
        productsThreeSubCategoryAdapter = new ProductsThreeSubCategoryAdapter(getActivity(), this);
        // Links the two adapters before either is attached to its list view.
        productsTwoSubCategoryAdapter.setSubCategoryAdapter(productsThreeSubCategoryAdapter);

        productsTwoCategoryListView.setAdapter(productsTwoSubCategoryAdapter);

        productsThreeCategoryListView.setAdapter(productsThreeSubCategoryAdapter);
    }

    public interface ClickCall {
        /**
         * @param categoryId adapter需要传的值
         */
        void gotoProductsListFragment(String categoryId);
    }
}
