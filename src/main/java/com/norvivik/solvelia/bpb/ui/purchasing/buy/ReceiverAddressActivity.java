/*
 * Shows the user's receiver addresses in a list that is loaded by a ProgressDialogTask. During the
 * load, each Receiver's zone codes are turned into a display name stored in its city field.
 * Tapping an entry does one of two things, chosen by the launch flag: it either starts
 * MakeSureOrderActivity with that receiver, or it marks the receiver as default, saves it through
 * the model, returns it as the result and finishes. The activity is registered on the UI bus from
 * onCreate to onDestroy, and a ReceiverAddressChangedEvent reloads the list and replaces the
 * adapter.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.buy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.event.ReceiverAddressChangedEvent;
import com.norvivik.solvelia.bpb.model.Receiver;
import com.norvivik.solvelia.bpb.widget.OnViewHolderClickListener;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ReceiverAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result extra under which the saved Receiver is returned with RESULT_OK after a successful
     * save.
     */
    public static final String EXTRA_RECEIVER = "extra_receiver";
    /**
     * Set only by the two-argument actionView and read once in onCreate into
     * isBackToMakeSureOrder.
     */
    private static final String EXTRA_IS_FROM_CHOOSE_PROPERTY = "extra_is_from_choose_property";

    private Toolbar toolbar;
    private TextView title;
    private Button button;
    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Built anew on each successful load and still null until the first one finishes, which
     * onBackPressed checks for.
     */
    private ReceiverAddressAdapter addressAdapter;
    /**
     * True when launched with actionView(context, true); it decides whether a tap forwards the
     * receiver or saves it as default.
     */
    private boolean isBackToMakeSureOrder;

    /**
     * Without the extra, isBackToMakeSureOrder reads as false, so taps on this screen save the
     * address as default.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, ReceiverAddressActivity.class);
    }

    public static Intent actionView(Context context, boolean isFormChooseProperty) {
        return new Intent(context, ReceiverAddressActivity.class)
                .putExtra(EXTRA_IS_FROM_CHOOSE_PROPERTY, isFormChooseProperty);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpb_activity_receiver_address);
        toolbar = ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, toolbar);
        // Must run before the button text is set below, because it is what assigns the button
        // field.
        initView();
        BpbModel.uiBus().register(this);

        title = ViewFinder.findView(this, R.id.app_toolbar_title);
        isBackToMakeSureOrder = getIntent().getBooleanExtra(EXTRA_IS_FROM_CHOOSE_PROPERTY, false);
        title.setText("收货地址");

        button.setText("管理收货地址");

        // Loads only on first creation; when recreated from saved state, no load starts here.
        if (savedInstanceState == null) {
            getReceiverAddressList();
        }
    }

    private void initView() {
        button = ViewFinder.findView(this, R.id.control_address);
        button.setOnClickListener(this);
        recyclerView = ViewFinder.findView(this, R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyView = ViewFinder.findView(this, R.id.empty_text);
    }

    private void getReceiverAddressList() {
        // doTask fetches the list and fills each entry's city from its province, city and region
        // codes, which the adapter prints in front of the street address.
        new ProgressDialogTask<Void, Void, List<Receiver>>(getSupportFragmentManager(), null) {
            @Override
            protected List<Receiver> doTask(Void... params) throws Exception {
                List<Receiver> list = BpbModel.model().getReceiverAddressList();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // Null entries, or entries without a zone, keep whatever city they already
                        // had.
                        if (list.get(i) != null && list.get(i).zone != null) {
                            String cityStr = Skeleton.component()
                                    .shopNavigator().getZoneName(ReceiverAddressActivity.this,
                                            list.get(i).zone.province, list.get(i).zone.city,
                                            list.get(i).zone.region);
                            list.get(i).city = cityStr;
                        }
                    }
                }
                return list;
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在载入");
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                // On failure the current adapter, if any, stays in place and the empty text is
                // shown over it.
                Toasts.show(ReceiverAddressActivity.this, exception, R.string.bpb_network_error);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onSuccess(List<Receiver> receiverList) {
                super.onSuccess(receiverList);
                // A fresh adapter starts with every position unchecked, so earlier taps are
                // dropped; receivers flagged isDefault get checked again as they bind.
                addressAdapter = new ReceiverAddressAdapter(receiverList, ReceiverAddressActivity.this);
                addressAdapter.setListener(new OnViewHolderClickListener<Receiver>() {
                    @Override
                    public void onViewHolderClick(RecyclerView.ViewHolder holder, Receiver receiver) {
                        if (isBackToMakeSureOrder) {
                            startActivity(MakeSureOrderActivity.actionFromCreateAddress(ReceiverAddressActivity.this, receiver));
                        } else {
                            // The adapter has already cleared isDefault on every other entry, so
                            // only this receiver is sent as default.
                            receiver.isDefault = true;
                            modifyReceiverAddress(receiver.receiverId, receiver);
                        }
                    }
                });
                recyclerView.setAdapter(addressAdapter);
                addressAdapter.notifyDataSetChanged();

                // An empty list shows the empty text; any other result hides it.
                if (receiverList != null && receiverList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * On success with a non-null response, shows the returned message, hands the receiver back
     * under EXTRA_RECEIVER and finishes; a null response leaves the screen open with no message.
     */
    private void modifyReceiverAddress(String receiverAddressId, Receiver receiver) {
        new ProgressDialogTask<Void, Void, ApiResponseWithMessage>(getSupportFragmentManager(), null) {
            @Override
            protected ApiResponseWithMessage doTask(Void... params) throws Exception {
                return BpbModel.model().modifyReceiverAddress(receiverAddressId, receiver);
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在保存");
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                Toasts.show(ReceiverAddressActivity.this, exception, R.string.bpb_network_error);
            }

            @Override
            protected void onSuccess(ApiResponseWithMessage apiResponseWithMessage) {
                super.onSuccess(apiResponseWithMessage);
                if (apiResponseWithMessage != null) {
                    Toasts.show(ReceiverAddressActivity.this, apiResponseWithMessage
                            .message);
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_RECEIVER, receiver));
                    finish();
                }
            }
        }.executeOnDefaultThreadPool();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The normal back handling runs first; in choose mode the checked receiver is then passed
        // on, or null if nothing has loaded or nothing is checked.
        if (isBackToMakeSureOrder) {
            /*
            返回确认订单界面时带上当前选中的地址
             */
            startActivity(MakeSureOrderActivity.actionFromCreateAddress(ReceiverAddressActivity.this,
                    addressAdapter == null ? null : addressAdapter.getSelectedItem()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.control_address) {
            startActivity(ControlReceiverAddressActivity.actionView(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops further events from reaching this destroyed activity.
        BpbModel.uiBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    @Keep
    public void onEvent(ReceiverAddressChangedEvent event) {
        // A full reload; it rebuilds the adapter and its selection state.
        getReceiverAddressList();
    }
}
