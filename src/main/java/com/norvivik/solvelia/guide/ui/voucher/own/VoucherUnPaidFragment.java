/*
 * Unpaid page: lists UN_PAID vouchers and reloads on a VoucherPaidChangedEvent, or on a
 * VoucherStatisticsChangedEvent whose paidChanged flag is set. It stays on the UI bus from
 * onCreate until onDestroy.
 */
package com.norvivik.solvelia.guide.ui.voucher.own;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.event.VoucherPaidChangedEvent;
import com.norvivik.solvelia.guide.event.VoucherStatisticsChangedEvent;
import com.norvivik.solvelia.guide.model.VoucherState;
import com.squareup.otto.Subscribe;

public class VoucherUnPaidFragment extends VoucherBaseFragment {

    @Override
    public VoucherState stateForRequest() {
        return VoucherState.UN_PAID;
    }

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
    protected void onRefreshDataSet() {
        super.onRefreshDataSet();
        // After a refresh, asks the host to refetch counts tagged RELOAD_UNPAID.
        listener.onDataSetRefresh(VoucherStatisticsChangedEvent.FireType.RELOAD_UNPAID);
    }

    @Subscribe
    @Keep
    public void onEvent(VoucherPaidChangedEvent event) {
        // Reloads only while attached and holding a view, because registration lasts from onCreate
        // to onDestroy.
        if (getActivity() != null && getView() != null) {
            presenter().reload();
        }
    }

    @Subscribe
    @Keep
    public void onEvent(VoucherStatisticsChangedEvent event) {
        // The paidChanged flag decides whether this unpaid list is reloaded.
        if (event.paidChanged && getActivity() != null && getView() != null) {
            presenter().reload();
        }
    }
}
