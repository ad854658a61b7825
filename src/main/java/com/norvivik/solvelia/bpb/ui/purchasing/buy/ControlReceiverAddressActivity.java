/*
 * Lists the user's receiver addresses and opens the address form for creating or editing one. A
 * background task with a progress dialog loads the list, fills each entry's city with the zone
 * name looked up from its province, city and region codes, and binds the result to the
 * RecyclerView. Tapping a row opens the edit form for that receiver, and the button opens a blank
 * create form. The activity is registered on the UI bus from onCreate to onDestroy, and each
 * ReceiverAddressChangedEvent reloads the list. When the screen is opened through
 * actionFromMakeSureOder, pressing back also starts the receiver address picker.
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
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ControlReceiverAddressActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView title;
    private Button button;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ReceiverAddressAdapter addressAdapter;
    private static final String EXTRA_RECEIVER = "extra_receiver";
    private static final String EXTRA_IS_FROM_MAKE_SURE_ORDER = "extra_is_from_make_sure_order";
    /**
     * Read once from the intent in onCreate; it is false for actionView, where the extra is
     * absent.
     */
    boolean isBackToMakeSureOrder;

    public static Intent actionView(Context context) {
        return new Intent(context, ControlReceiverAddressActivity.class);
    }

    public static Intent actionFromMakeSureOder(Context context) {
        return new Intent(context, ControlReceiverAddressActivity.class).putExtra(EXTRA_IS_FROM_MAKE_SURE_ORDER, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpb_activity_receiver_address);
        toolbar = ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, toolbar);
        initView();
        // Paired with unregister in onDestroy; while registered, onEvent reloads the list on every
        // address change.
        BpbModel.uiBus().register(this);

        title = ViewFinder.findView(this, R.id.app_toolbar_title);
        title.setText("管理收货地址");
        button.setText("新增收货地址");

        isBackToMakeSureOrder = getIntent().getBooleanExtra(EXTRA_IS_FROM_MAKE_SURE_ORDER, false);

        // The list loads only on a fresh start. After recreation from saved state, no load starts
        // here, so the list is filled again only when a change event arrives.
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
        new ProgressDialogTask<Void, Void, List<Receiver>>(getSupportFragmentManager(), null) {
            @Override
            protected List<Receiver> doTask(Void... params) throws Exception {
                // Zone names are resolved inside doTask, off the main thread, so onSuccess
                // receives entries whose city is already set.
                List<Receiver> list = BpbModel.model().getReceiverAddressList();
                if(list!=null && list.size()>0){
                    for(int i=0;i<list.size();i++){
                        // Entries that are null or have no zone keep their city as the server sent
                        // it.
                        if(list.get(i)!=null&&list.get(i).zone!=null){
                            String cityStr = Skeleton.component().shopNavigator().getZoneName(ControlReceiverAddressActivity.this,list.get(i).zone.province,list.get(i).zone.city,list.get(i).zone.region);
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
                Toasts.show(ControlReceiverAddressActivity.this, exception, R.string.bpb_network_error);
                // On failure any earlier adapter stays attached and the empty text is shown over
                // it.
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onSuccess(List<Receiver> receiverList) {
                super.onSuccess(receiverList);
                // A new adapter is built on every load, replacing the old one, so a reload after
                // an event shows fresh data.
                addressAdapter = new ReceiverAddressAdapter(receiverList, ControlReceiverAddressActivity.this);
                addressAdapter.setListener(new OnViewHolderClickListener<Receiver>() {
                    @Override
                    public void onViewHolderClick(RecyclerView.ViewHolder holder, Receiver item) {
                        // The receiver's id becomes the address id the edit form loads, modifies
                        // and deletes.
                        startActivity(CreateAddressActivity.actionModifyAddress(ControlReceiverAddressActivity.this, item.receiverId));
                    }
                });
                recyclerView.setAdapter(addressAdapter);
                addressAdapter.notifyDataSetChanged();

                // Only an empty, non-null list shows the empty text and tells the model that no
                // address is left. A null list takes the else branch and hides the empty text.
                if (receiverList != null && receiverList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    BpbModel.model().notifyReceiverAddressEmpty();
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }.executeOnDefaultThreadPool();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first; the picker is then started on top of what lies
        // beneath.
        super.onBackPressed();

        if (isBackToMakeSureOrder) {
            startActivity(ReceiverAddressActivity.actionView(this, true));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.control_address) {
            startActivity(CreateAddressActivity.actionCreateAddress(this));
        }
    }

    @Override
    protected void onDestroy() {
        BpbModel.uiBus().unregister(this);
        super.onDestroy();
    }

    @Keep
    @Subscribe
    public void onEvent(ReceiverAddressChangedEvent event) {
        getReceiverAddressList();
    }
}
