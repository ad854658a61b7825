/*
 * Lists the current user's orders, loading them through the inherited presenter 20 per page once
 * the view exists. The list uses window-background dividers of the common margin height, plus a
 * spacer header of the same height and color, so gaps look even from the top. Tapping a row opens
 * OrderActivity for that order.
 */
package com.norvivik.solvelia.guide.ui.order;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.norvivik.solvelia.common.ui.dataset.DataSetHeaderListUiController;
import com.norvivik.solvelia.common.widget.HeaderFooterListAdapter;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Order;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;

public class OrderListFragment extends DataSetListFragment<Order> {

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter().load(DgModel.model().pageMyOrders(20));
  }

  @NonNull
  @Override
  protected DataSetHeaderListUiController<Order> createUiController(View view) {
    return new UiController(view) {

      @Override
      protected void configureList(@NonNull ListView listView) {
        super.configureList(listView);
        listView.setDivider(new ColorDrawable(OrderListFragment.this.getResources()
            .getColor(R.color.dg_windowBackground)));
        listView.setDividerHeight(OrderListFragment.this.getResources().getDimensionPixelSize(
            R.dimen.dg_common_margin_size));
      }

      @Override
      protected HeaderFooterListAdapter<ArrayAdapter<Order>>
      createHeaderListAdapter(ListView listView) {
        // The spacer gives the first item the same gap above it that the dividers put between
        // items.
        return super.createHeaderListAdapter(listView).addHeader(createSpaceView());
      }
    };
  }

  @NonNull
  @Override
  protected ArrayAdapter<Order> createDataSetAdapter(@NonNull ListView listView) {
    return new OrderAdapter(getActivity());
  }

  private View createSpaceView() {
    View view = new View(getActivity());
    view.setBackgroundResource(R.color.dg_windowBackground);
    view.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.dg_common_margin_size));
    return view;
  }

  @Override
  public void onListItemClick(ListView listView, View v, int position, long id) {
    // The position counts the header row, so the order is fetched through the list's adapter
    // rather than by indexing the data set.
    startActivity(OrderActivity.actionView(getActivity(),
        (Order) listView.getItemAtPosition(position)));
  }
}
