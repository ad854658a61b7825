/*
 * Lists direct-selling products ten per page from the model. It loads an unfiltered, unsorted
 * source when the view is created, and request swaps in a new department and sort source. Its UI
 * controller adds a network-failure swipe layout shown for DataException errors. When an
 * unfiltered list comes back empty, the controller hides the host activity's spinners and popup
 * and shows emptyLayout. Those calls cast the host to DirectSellingProductActivity, so the
 * fragment must live in that activity. Tapping an item opens the detail activity for that item's
 * discount id.
 */
package com.norvivik.solvelia.guide.ui.selling;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvivik.solvelia.common.data.DataException;
import com.norvivik.solvelia.common.data.PageCallable;
import com.norvivik.solvelia.common.ui.dataset.DataSetHeaderListUiController;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoaderPresenter;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.DirectSellingBean;
import com.norvivik.solvelia.guide.model.DirectSellingSortBy;
import com.norvivik.solvelia.guide.ui.LocationDataSetLoaderPresenter;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;
import com.norvivik.solvelia.guide.widget.LoadListener;

import java.util.Set;

public class DirectSellingProductFragment extends DataSetListFragment<DirectSellingBean> {

	protected SwipeRefreshLayout swipeLayoutNetworkFail;
	protected RelativeLayout emptyLayout;
	private static final int PAGE_SIZE = 10;
	/**
	 * Holds the department from the last request; it stays null after the initial unfiltered load
	 * and decides the empty-list handling.
	 */
	private String departmentId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dg_fragment_direct_selling_product, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Assigned before super.onViewCreated; the UiController built in createUiController adds
		// swipeLayoutNetworkFail in its initializer and shows emptyLayout on an empty result.
		swipeLayoutNetworkFail = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_network_fail);
		emptyLayout = (RelativeLayout) ViewFinder.findView(view, R.id.empty_layout);
		super.onViewCreated(view, savedInstanceState);
		presenter().load(buildDataSource(null, null));
	}

	protected PageCallable<DirectSellingBean> buildDataSource(String departmentId, DirectSellingSortBy sortBy) {
		return DgModel.model().pageSearchDirectSellingProducts(departmentId, sortBy, PAGE_SIZE);
	}

	public void request(String departmentId, DirectSellingSortBy sortBy) {
		// Stored before loading, so the empty-result check in showDataSetOrEmpty sees the
		// department of this request.
		this.departmentId = departmentId;
		presenter().reset();
		presenter().load(buildDataSource(departmentId, sortBy));
	}

	@Override @NonNull
	protected ArrayAdapter<DirectSellingBean> createDataSetAdapter(@NonNull ListView listView) {
		return new DirectSellingProductAdapter(getActivity());
	}

	@Override @NonNull
	public DataSetLoaderPresenter<DirectSellingBean> createPresenter() {
		return new LocationDataSetLoaderPresenter<DirectSellingBean>(1, true);
	}
	
	public void reload() {
		presenter().reload();
	}

	/**
	 * The cast relies on createPresenter returning a LocationDataSetLoaderPresenter.
	 */
	public void setLoadListener(LoadListener loadListener) {
		((LocationDataSetLoaderPresenter<?>) presenter()).setLoadListener(loadListener);
	}

	@Override @NonNull
	protected DataSetHeaderListUiController<DirectSellingBean> createUiController(View view) {
		return new UiController(view) {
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
			protected void showErrorView(DataSetLoadAction action, Exception error) {
				// A DataException shows only the network-failure layout when it exists; other
				// errors, or a missing layout, fall back to the default error view.
				if (error instanceof DataException) {
					if (swipeLayoutNetworkFail != null) {
						this.showOnly(swipeLayoutNetworkFail);
					} else {
						super.showErrorView(action, error);
					}
				} else {
					super.showErrorView(action, error);
				}
			}

			@Override
			protected void showDataSetOrEmpty(boolean empty) {
				// An empty result counts as having no filter when departmentId is empty or "-1".
				// In that case the host's filter controls are hidden and emptyLayout is shown. A
				// filtered empty result uses the default empty view instead.
				if(empty && (TextUtils.isEmpty(departmentId) 
						|| "-1".equals(departmentId))) {
					((DirectSellingProductActivity)getActivity()).setSpinnersVisible(false);
					((DirectSellingProductActivity)getActivity()).setPopupWindowDismiss();
					emptyLayout.setVisibility(View.VISIBLE);
				}else{
					super.showDataSetOrEmpty(empty);
				}
			}
		};
	}

	@Override
	protected void showError(DataSetLoadAction action, @Nullable Exception error) {
	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		super.onListItemClick(listView, v, position, id);
		// Reads from listView.getAdapter(), so the raw position, which counts any header rows,
		// maps to the right item.
		DirectSellingBean item = (DirectSellingBean) listView.getAdapter().getItem(position);
		startActivity(DirectSellingProductDetailActivity.actionView(getActivity(), item.directSellingProduct.discountId));
	}

}
