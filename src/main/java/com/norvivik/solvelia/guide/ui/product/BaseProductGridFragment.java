/*
 * Shows advertised products as a two-column paged grid and opens a detail screen when a product is
 * tapped. The activity calls request with the filter values, and buildDataSource turns them into a
 * paged search of 20 items per page that the presenter loads. The grid layout and the margin
 * decoration both ask the adapter for each position's view type. A product cell takes one column,
 * and the load-more row spans both. The discount type from the last request decides whether a tap
 * opens the product or the service detail screen.
 */
package com.norvivik.solvelia.guide.ui.product;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvivik.solvelia.common.data.PageCallable;
import com.norvivik.solvelia.common.widget.DataSetRecyclerAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.api.AdProduct;
import com.norvivik.solvelia.guide.model.ProductDepartment;
import com.norvivik.solvelia.guide.model.ProductSortBy;
import com.norvivik.solvelia.guide.ui.dataset.DataSetRecyclerFragment;
import com.norvivik.solvelia.guide.ui.service.ServiceDetailActivity;
import com.norvivik.solvelia.guide.widget.OnViewHolderClickListener;

public class BaseProductGridFragment
    extends DataSetRecyclerFragment<AdProduct>
    implements OnViewHolderClickListener<AdProduct>{

    private static final int PAGE_SIZE = 20;
    /**
     * Set in createDataSetAdapter; the span lookup and the item decoration read it to find each
     * position's view type.
     */
    private ProductRecyclerAdapter adapter;
    /**
     * Saved by buildDataSource, so a tap is routed by the discount type of the most recent
     * request.
     */
    private ProductDepartment.DiscountType discountType;

    private static final int MAX_COLUMNS = 2;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView().addItemDecoration(new MarginItemDecoration(getResources()));
    }

    @Override
    protected @NonNull LinearLayoutManager createLinearLayoutManager(@NonNull RecyclerView recyclerView) {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), MAX_COLUMNS);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A grid cell takes one column, the load-more row spans the full row
                switch (adapter.getItemViewType(position)) {
                    case ProductRecyclerAdapter.TYPE_ITEM:
                        return 1;
                    case ProductRecyclerAdapter.TYPE_LOAD_MORE:
                        return MAX_COLUMNS;
                    default:
                        return -1;
                }
            }
        });
        return manager;
    }

    @Override
    protected @NonNull DataSetRecyclerAdapter<AdProduct> createDataSetAdapter(
            @NonNull RecyclerView recyclerView) {
        // The adapter is kept in the field as well as returned, because the span lookup and the
        // decoration need it later.
        return adapter = new ProductRecyclerAdapter(getActivity(), this);
    }

    @Override
    public void onViewHolderClick(RecyclerView.ViewHolder holder, AdProduct adProduct) {
        // Rows without a product do nothing on tap.
        if (adProduct.product != null) {
            // A null discount type is treated as PRODUCT; any type other than PRODUCT or SERVICE
            // opens nothing.
            if (discountType==null||discountType.equals(ProductDepartment.DiscountType.PRODUCT)){
                startActivity(ProductDetailActivity.actionView(getActivity(), adProduct,true));
            }else if (discountType.equals(ProductDepartment.DiscountType.SERVICE)){
                startActivity(ServiceDetailActivity.actionView(getActivity(), adProduct.product.id));
            }
        }
    }

    class MarginItemDecoration extends RecyclerView.ItemDecoration {
        final int margin;
        final int spacing;
        public MarginItemDecoration(Resources resources) {
            margin = resources.getDimensionPixelSize(R.dimen.dg_product_grid_item_margin);
            spacing = resources.getDimensionPixelSize(R.dimen.dg_product_grid_item_spacing);
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int item = parent.getChildAdapterPosition(view);
            if(adapter.getItemViewType(item)!= ProductRecyclerAdapter.TYPE_ITEM ){
                super.getItemOffsets(outRect, view, parent, state);
            }else {
                // Uses the adapter position, so even positions are left cells and odd positions
                // are right cells. With a margin of 16px and a spacing of 8px, position 0 gets
                // left 16 and right 4, and position 1 gets left 4 and right 16. The gap between
                // the two columns is then 4 + 4 = 8, the full spacing.
                int left = item % MAX_COLUMNS == 0 ? margin : spacing/2;
                int right = item % MAX_COLUMNS == 1 ? margin : spacing/2;
                // Every cell gets the spacing as its top offset and no bottom offset.
                outRect.set(left, spacing, right, 0);
            }
        }
    }


    public void request(String departmentId, ProductSortBy sortBy, String keyword, ProductDepartment.DiscountType discountType) {
        // The presenter is reset before the new source is loaded, so pages from the previous
        // filters are not mixed with the new results.
        presenter().reset();
        presenter().load(buildDataSource(departmentId, sortBy, keyword, discountType));
    }

    protected PageCallable<AdProduct> buildDataSource(String departmentId, ProductSortBy sortBy, String keyword, ProductDepartment.DiscountType discountType) {
        this.discountType = discountType;
        return DgModel.model().pageSearchAdProducts(
                            departmentId, sortBy, keyword, PAGE_SIZE,discountType);
    }

}
