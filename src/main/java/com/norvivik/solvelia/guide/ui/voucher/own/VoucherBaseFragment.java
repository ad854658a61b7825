/*
 * Base class for the four voucher list pages. Each subclass supplies a VoucherState, and this
 * class uses it both to build the row adapter and to request vouchers from the model. The hosting
 * activity must implement OnDataSetRefreshListener, which subclasses call after a refresh so the
 * tab counts can be fetched again.
 */
package com.norvivik.solvelia.guide.ui.voucher.own;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.event.VoucherStatisticsChangedEvent;
import com.norvivik.solvelia.guide.model.Voucher;
import com.norvivik.solvelia.guide.model.VoucherState;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;

public abstract class VoucherBaseFragment extends DataSetListFragment<Voucher> {

    /**
     * Implemented by the host activity. Subclasses pass the FireType that matches their own list.
     */
    interface OnDataSetRefreshListener {
        void onDataSetRefresh(VoucherStatisticsChangedEvent.FireType fireType);
    }

    protected OnDataSetRefreshListener listener;

    @Override
    public void onAttach(Activity activity) {
        // Checked before super.onAttach, so a host without the callback fails as soon as the
        // fragment is attached.
        if (!(activity instanceof OnDataSetRefreshListener)) {
            throw new IllegalStateException(String.format("%s must implements OnDataSetRefreshListener",
                            activity.getClass().getCanonicalName()));
        }
        listener = (OnDataSetRefreshListener) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_item_list_with_divider_margin, container, false);
    }

    /**
     * Called both when the adapter is built and when loading starts, so it must return the same
     * state each time.
     */
    public abstract VoucherState stateForRequest();

    protected MyVoucherAdapter adapter;

    @NonNull
    @Override
    protected ArrayAdapter<Voucher> createDataSetAdapter(@NonNull ListView listView) {
        // The adapter is also kept in a field for subclasses.
        adapter = new MyVoucherAdapter(getActivity(), stateForRequest());
        return adapter;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        listView().setDividerHeight(0);
        listView().setBackgroundColor(getResources().getColor(R.color.dg_colorSecondary));
        listView().setLongClickable(false);
        // Asks the model for vouchers in this page's state, 20 per page, and hands the request to
        // the presenter.
        presenter().load(DgModel.model().pageMyDiscountVouchers(stateForRequest(), 20));
    }
}
