/*
 * Shows an order-complete screen with three rows of three recommendation views: shop products,
 * products the user may like, and products others liked. Each row is tied to a loader id. When a
 * loader delivers a non-null list, onLoadFinished picks the row by that id. renderTo then fills
 * the row's views in order and wires each one to open its product's detail screen. The view lists
 * are set only in onViewCreated, so results have to arrive after the view exists.
 */
package com.norvivik.solvelia.guide.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.api.RecommendationProduct;
import com.norvivik.solvelia.guide.model.Order;
import com.norvivik.solvelia.guide.ui.product.ProductDetailActivity;
import com.norvivik.solvelia.guide.widget.RecommendationProductItemView;

import java.util.List;

public class OrderCompleteFragment
        extends Fragment
        implements LoaderManager.LoaderCallbacks<List<RecommendationProduct>> {

    /**
     * Loader ids that pick the target row in onLoadFinished; any other id is ignored.
     */
    private static final int LOAD_SHOP_RECOMMENDATION = 1;
    private static final int LOAD_LIKE_RECOMMENDATION = 2;
    private static final int LOAD_LOOK_RECOMMENDATION = 3;

    static final String ARG_ORDER = "order";

    List<RecommendationProductItemView> shopProducts;
    List<RecommendationProductItemView> likeProducts;
    List<RecommendationProductItemView> othersLikeProducts;

    public static OrderCompleteFragment newInstance(Order order) {
        OrderCompleteFragment fragment = new OrderCompleteFragment();
        // Capacity 1 matches the single order entry stored under ARG_ORDER.
        Bundle args = new Bundle(1);
        args.putSerializable(ARG_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_fragment_order_complete,  container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewFinder finder = new ViewFinder(view);

        // Ids are listed first to third, and renderTo indexes the returned list, so data item i
        // goes to the i-th view of the list.
        shopProducts = finder.findViews(R.id.order_complete_ad_shop_product_1,
                R.id.order_complete_ad_shop_product_2, R.id.order_complete_ad_shop_product_3);

        likeProducts = finder.findViews(R.id.order_complete_ad_like_product_1,
                R.id.order_complete_ad_like_product_2, R.id.order_complete_ad_like_product_3);

        othersLikeProducts = finder.findViews(R.id.order_complete_ad_others_like_product_1,
                R.id.order_complete_ad_others_like_product_2, R.id.order_complete_ad_others_like_product_3);
    }

    /**
     * Fills only as many views as both lists allow. With 5 products and 3 views, only the first 3
     * are shown. With 2 products, the third view keeps whatever it showed before. A null list
     * leaves the row untouched.
     */
    void renderTo(List<RecommendationProduct> data, List<RecommendationProductItemView> views) {
        if (data != null) {
            final int count = Math.min(data.size(), views.size());
            for (int i =0; i < count; i++) {
                final RecommendationProduct item = data.get(i);
                RecommendationProductItemView view = views.get(i);
                // item is final, so each listener opens the product it was bound to; the listener
                // goes on whatever view render returns.
                view.render(item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(ProductDetailActivity.actionView(getActivity(), item, true));
                    }
                });
            }
        }
    }

    @Override
    public Loader<List<RecommendationProduct>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<RecommendationProduct>>(getActivity(), null) {
            @Override
            public List<RecommendationProduct> loadData() throws Exception {
                return null;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<RecommendationProduct>> loader, List<RecommendationProduct> data) {
        // A null result is ignored, leaving all rows as they were.
        if (data != null) {
            switch (loader.getId()) {
            case LOAD_SHOP_RECOMMENDATION:
                renderTo(data, shopProducts);
                break;
            case LOAD_LIKE_RECOMMENDATION:
                renderTo(data, likeProducts);
                break;
            case LOAD_LOOK_RECOMMENDATION:
                renderTo(data, othersLikeProducts);
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<RecommendationProduct>> loader) {
        // ignore
    }
}
