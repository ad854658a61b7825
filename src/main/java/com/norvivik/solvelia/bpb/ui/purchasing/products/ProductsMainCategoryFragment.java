/*
 * Loads the top-level category tree once its view exists and hands it to a
 * ProductsMainCategoryAdapter. The load runs as a ProgressDialogTask that shows a progress
 * indicator. A row click is passed to clickCall. Categories with a non-empty subcategory list go
 * to the subcategory level; the rest go straight to their product list by category id. With the
 * no-argument constructor clickCall stays null and clicks do nothing.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.products;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.ProductsCategory;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;

import java.util.List;

public class ProductsMainCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set only by the one-argument constructor; ProductsActivity supplies it.
     */
    public ClickCall clickCall;

    private ListView CategoryList;

    private ProductsMainCategoryAdapter productsMainCategoryAdapter;

    public ProductsMainCategoryFragment() {

    }

    public ProductsMainCategoryFragment(ClickCall clickCall) {
        this.clickCall = clickCall;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bpb_fragment_main_category, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first, because onSuccess writes into the adapter it creates.
        loadCategroy();
    }

    private void initView(View view) {
        CategoryList = ViewFinder.findView(view, R.id.category_list);
        CategoryList.setOnItemClickListener(this);
        productsMainCategoryAdapter = new ProductsMainCategoryAdapter(getActivity());
        CategoryList.setAdapter(productsMainCategoryAdapter);
    }

    /**
     * 加载厂家分类
     */
    private void loadCategroy() {
        new ProgressDialogTask<Void, Void, List<ProductsCategory>>(getFragmentManager(), null) {
            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在提交");
            }

            @Override
            protected List<ProductsCategory> doTask(Void... params) throws Exception {
                // Only the model call lives in doTask; the result and any error are handled in
                // onSuccess and onException.
                return BpbModel.model().getProductsCategory();
            }

            @Override
            protected void onSuccess(List<ProductsCategory> productsCategories) {
                super.onSuccess(productsCategories);
                // A null result leaves the list empty, since the adapter counts a null list as 0
                // rows.
                productsMainCategoryAdapter.setData(productsCategories);
                productsMainCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                Toasts.show(ProductsMainCategoryFragment.this.getActivity(),
                        Toasts.formatError(exception, "网络错误"));
            }
        }.executeOnDefaultThreadPool();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickCall != null) {
            // A null or empty subcategory list counts as a leaf, so the product list opens
            // instead.
            if (((ProductsCategory) parent.getAdapter().getItem(position)).subCategory != null &&
                    ((ProductsCategory) parent.getAdapter().getItem(position)).subCategory.size() != 0) {
                clickCall.gotoSubcategoryFragment(((ProductsCategory) parent.getAdapter().getItem(position)).subCategory);
            } else {
                clickCall.gotoProductsListFragment(((ProductsCategory) parent.getAdapter().getItem(position)).categoryId);
            }
        }
    }

    /**
     * Implemented by ProductsActivity, which pushes the next fragment for each call.
     */
    public interface ClickCall {
        void gotoSubcategoryFragment(List<ProductsCategory> subCategory);

        /**
         * @param categoryId adapter需要传的值
         */
        void gotoProductsListFragment(String categoryId);
    }
}
