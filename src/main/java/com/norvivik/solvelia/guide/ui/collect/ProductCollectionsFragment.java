/*
 * Lists the user's product collections through the DataSetListFragment presenter, which loads
 * pages of 20 once the view exists. The fragment stays registered on the UI bus from onCreate to
 * onDestroy and reacts to ProductCollectionChangedEvent. A newly collected product reloads the
 * whole list, while an uncollected one is removed in place through the adapter. Tapping a row
 * opens that product's details.
 */
package com.norvivik.solvelia.guide.ui.collect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.event.ProductCollectionChangedEvent;
import com.norvivik.solvelia.guide.model.Product;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;
import com.norvivik.solvelia.guide.ui.product.ProductDetailActivity;
import com.squareup.otto.Subscribe;

/**
 * 商品收藏夹
 */
public class ProductCollectionsFragment extends DataSetListFragment<Product> {
    /**
     * Kept so the event handler can remove rows; it is null until createDataSetAdapter has run.
     */
    private ProductCollectionAdapter adapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts longer than the view, so events can arrive with no view or list; the
        // handler guards for that.
        DgModel.uiBus().register(this);
    }

    @Override public void onDestroy() {
        DgModel.uiBus().unregister(this);
        super.onDestroy();
    }

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_item_list_with_divider_margin, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter().load(DgModel.model().pageProductCollections(20));
    }

    @NonNull @Override
    protected ArrayAdapter<Product> createDataSetAdapter(@NonNull ListView listView) {
        // The fragment manager is passed on so the adapter's delete dialog can be shown.
        adapter = new ProductCollectionAdapter(getActivity(), getFragmentManager());
        return adapter;
    }

    @Override public void onListItemClick(ListView listView, View v, int position, long id) {
        // 查看商品详情
        Product product = (Product) listView.getItemAtPosition(position);
        // As in the adapter's delete, the item's id is replaced with its productId before the
        // detail screen gets it.
        product.id = product.productId;
        startActivity(ProductDetailActivity.actionView(getActivity(), product, true));
    }

    @Subscribe public void onEventMainThread(ProductCollectionChangedEvent event) {
        // Events can arrive while the fragment is detached or has no view; those are ignored.
        if (getActivity() == null || getView() == null) return;
        // A newly collected product has no local row, so the list is fetched again. A removal is
        // applied locally without refetching.
        if (event.collected) {
            presenter().reload();

        } else {
            if (adapter == null || listView() == null) return;
            adapter.onProductCollectionRemoved(listView(), event.id);
        }
    }
}
