package com.norvivik.solvelia.guide.ui.voucher.order;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.event.VoucherPaidChangedEvent;
import com.norvivik.solvelia.guide.model.MyOrder;
import com.norvivik.solvelia.guide.model.TicketOrder;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;
import com.norvivik.solvelia.guide.ui.voucher.claim.TicketPayActivity;
import com.squareup.otto.Subscribe;

/**
 * 账单: the user's coupon orders by month. An unpaid order opens the payment screen.
 */
public class MyOrderListFragment extends DataSetListFragment<MyOrder>
        implements BaseOrderAdapter.OnItemClickListener<MyOrder> {

    private static final int PAGE_SIZE = 20;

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

    @NonNull
    @Override
    protected ArrayAdapter<MyOrder> createDataSetAdapter(@NonNull ListView listView) {
        return new MyOrderAdapter(getActivity(), getFragmentManager(), this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView().setDividerHeight(0);
        presenter().load(DgModel.model().pageTicketRecharge(PAGE_SIZE));
    }

    @Override
    public void onItemClick(MyOrder order, int position) {
        if (MyOrder.OrderState.UNPAID == order.orderStatus) {
            TicketOrder ticketOrder = new TicketOrder();
            ticketOrder.orderNo = order.orderNo;
            ticketOrder.ticketName = order.productName;
            ticketOrder.shopName = order.shopName;
            ticketOrder.totalPayPrice = order.totalPayPrice;
            startActivity(TicketPayActivity.actionView(getActivity(), ticketOrder));
        }
    }

    @Subscribe
    @Keep
    public void onEvent(VoucherPaidChangedEvent event) {
        if (getActivity() != null && getView() != null) {
            presenter().reload();
        }
    }
}
