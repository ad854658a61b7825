/*
 * Shows a paged list of Food items for one category and opens the shop detail screen when a row is
 * tapped. Each call to request resets the presenter and loads pages of PAGE_SIZE items for the
 * given category id; the first load uses -1 right after the view is created. A second swipe layout
 * serves as the network-failure view. The custom UI controller registers it with the swipe layouts
 * and the state views, and shows it alone when a load fails with a DataException.
 */
package com.norvivik.solvelia.guide.ui.food;

import android.os.Bundle;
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
import com.norvivik.solvelia.common.ui.dataset.AbsDataSetListFragment;
import com.norvivik.solvelia.common.ui.dataset.DataSetHeaderListUiController;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Food;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;
import com.norvivik.solvelia.guide.ui.shop.ShopDetailActivity;

import java.util.Set;

public class FoodListFragment extends DataSetListFragment<Food> {
    public final int PAGE_SIZE = 20;
    public TextView emptyView;
    private SwipeRefreshLayout swipeLayoutNetworkFail;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_fragment_food_list, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before the super call, so the field is already set if the base setup builds the
        // UI controller, whose initializer reads it.
        swipeLayoutNetworkFail = (SwipeRefreshLayout) ViewFinder.findView(view, R.id.swipe_refresh_network_fail);
        emptyView = (TextView) ViewFinder.findView(view, R.id.empty_view);
        super.onViewCreated(view, savedInstanceState);
        // Divider height 0 makes the rows sit flush against each other.
        listView().setDividerHeight(0);
        request("-1");
    }

    @Override @NonNull protected DataSetHeaderListUiController<Food> createUiController(View view) {
        return new AbsDataSetListFragment<Food>.UiController(view) {
            {
                // Registers the failure layout in swipeLayouts next to the base ones.
                swipeLayouts.add(swipeLayoutNetworkFail);
            }

            @Override protected Set<View> stateViews() {
                Set<View> result = super.stateViews();
                // This makes the failure layout one of the state views the controller manages.
                result.add(swipeLayoutNetworkFail);
                return result;
            }

            @Override protected void showErrorView(DataSetLoadAction action, Exception error) {
                // The failure layout is used only for a DataException when the layout exists;
                // every other case falls back to the base error view.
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

    @Override @NonNull protected ArrayAdapter<Food> createDataSetAdapter(@NonNull ListView listView) {
        return new FoodAdapter(getActivity());
    }

    /**
     * Left empty, so the toast from DataSetListFragment does not appear for this list.
     */
    @Override protected void showError(DataSetLoadAction action, @Nullable Exception error) {
    }

    @Override protected void onListItemClick(ListView listView, View v, int position, long id) {
        // The position comes straight from the list view, so getItemAtPosition accounts for any
        // header rows the list holds.
        final Food food = (Food) listView.getItemAtPosition(position);
        startActivity(ShopDetailActivity.actionView(getActivity(), food.shop.shopId, true));
    }

    public void request(String categoryId) {
        // A null, empty or blank id is ignored, and the current list stays as it is.
        if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(categoryId.trim())) {
            return;
        }
        presenter().reset();
        // Integer.valueOf throws NumberFormatException for text like "abc"; "7" loads category 7
        // with PAGE_SIZE 20.
        presenter().load(DgModel.model().pageFood(Integer.valueOf(categoryId), PAGE_SIZE));
    }
}
