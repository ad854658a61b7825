/*
 * Shows a paged list of gift vouchers in GiftVoucherAdapter rows and reloads it on every resume
 * and whenever the UI bus posts an account change or an unused-voucher change. The fragment stays
 * registered on the bus from onCreate to onDestroy, which outlasts its view, so each handler first
 * checks for an attached activity and a view. The UI controller adds a separate network-failure
 * swipe layout as a state view and shows it alone when loading fails with a DataException.
 */
package com.norvivik.solvelia.guide.ui.voucher.center;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvivik.solvelia.common.data.DataException;
import com.norvivik.solvelia.common.ui.dataset.AbsDataSetListFragment;
import com.norvivik.solvelia.common.ui.dataset.DataSetHeaderListUiController;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoaderPresenter;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.event.AccountChangedEvent;
import com.norvivik.solvelia.guide.event.VoucherUnusedChangedEvent;
import com.norvivik.solvelia.guide.model.GiftVoucher;
import com.norvivik.solvelia.guide.ui.LocationDataSetLoaderPresenter;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;
import com.squareup.otto.Subscribe;

import java.util.Set;

public class GiftVoucherListFragment extends DataSetListFragment<GiftVoucher> {

    private SwipeRefreshLayout swipeLayoutNetworkFail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DgModel.uiBus().register(this);
    }

    @Override
    public void onDestroy() {
        DgModel.uiBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_fragment_gift_voucher_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Assigned before super.onViewCreated; the controller from createUiController reads this
        // field in its initializer, in stateViews and in showErrorView. The layout may lack this
        // id, and showErrorView allows for that by falling back to the base error view.
        swipeLayoutNetworkFail = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_network_fail);

        super.onViewCreated(view, savedInstanceState);
        listView().setDividerHeight(0);
    }

    @NonNull
    @Override
    public DataSetLoaderPresenter<GiftVoucher> createPresenter() {
        return new LocationDataSetLoaderPresenter<>(1, false);
    }

    @NonNull
    @Override
    protected DataSetHeaderListUiController<GiftVoucher> createUiController(View view) {
        return new AbsDataSetListFragment<GiftVoucher>.UiController(view) {

            {
                // Registers the network-failure layout among the controller's swipe layouts,
                // alongside the base ones.
                swipeLayouts.add(swipeLayoutNetworkFail);
            }

            @Override
            protected java.util.Set<View> stateViews() {
                Set<View> views = super.stateViews();
                views.add(swipeLayoutNetworkFail);
                return views;
            }

            @Override
            protected void showErrorView(DataSetLoadAction action, @Nullable Exception error) {

                // Only a DataException switches to the network-failure view; other errors, and
                // layouts without that view, use the base error view.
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

    @NonNull
    @Override
    protected ArrayAdapter<GiftVoucher> createDataSetAdapter(@NonNull ListView listView) {
        // Passes the activity as context, which GiftVoucherAdapter casts to Activity when it opens
        // the tickets screen.
        return new GiftVoucherAdapter(getActivity(), getFragmentManager());
    }

    @Override
    protected void showError(DataSetLoadAction action, @Nullable Exception error) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a fresh load from pageGiftVoucher(20) on each resume, so returning from another
        // screen refreshes the voucher statuses.
        presenter().load(DgModel.model().pageGiftVoucher(20));
    }

    @Subscribe
    @Keep
    public void onEvent(AccountChangedEvent event) {
        // The bus registration outlives the view, so events that arrive before the view exists or
        // after it is torn down are dropped instead of triggering a reload.
        if (getActivity() == null || getView() == null) {
            return;
        }
        presenter().reload();
    }

    @Subscribe
    @Keep
    public void onEvent(VoucherUnusedChangedEvent event) {
        // Same guard as the account handler; a valid event here reloads the list so unused-voucher
        // changes show in each row's status.
        if (getActivity() == null || getView() == null) {
            return;
        }
        presenter().reload();
    }


}
