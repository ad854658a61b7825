/*
 * Used-vouchers page: lists HAS_USED vouchers and reloads on a VoucherUsedChangedEvent, or on a
 * VoucherStatisticsChangedEvent whose usedChanged flag is set. It stays on the UI bus from
 * onCreate until onDestroy.
 */
package com.norvivik.solvelia.guide.ui.voucher.own;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.event.VoucherStatisticsChangedEvent;
import com.norvivik.solvelia.guide.event.VoucherUsedChangedEvent;
import com.norvivik.solvelia.guide.model.VoucherState;
import com.squareup.otto.Subscribe;

public class VoucherHasUsedFragment extends VoucherBaseFragment {

    @Override
    public VoucherState stateForRequest() {
        return VoucherState.HAS_USED;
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
        // After the list refreshes, asks the host to refetch counts tagged RELOAD_USED, so the tab
        // title follows the list.
        listener.onDataSetRefresh(VoucherStatisticsChangedEvent.FireType.RELOAD_USED);
    }

    @Subscribe
    @Keep
    public void onEvent(VoucherUsedChangedEvent event) {
        // The fragment is registered from onCreate, before its view exists, so a reload is skipped
        // while it is detached or has no view.
        if (getActivity() != null && getView() != null) {
            presenter().reload();
        }
    }

    @Subscribe
    @Keep
    public void onEvent(VoucherStatisticsChangedEvent event) {
        // Only statistics changes that affect used vouchers trigger a reload.
        if (event.usedChanged && getActivity() != null && getView() != null) {
            presenter().reload();
        }
    }
}
