/*
 * Form for creating, editing and deleting one receiver address. onCreate picks the mode from the
 * intent extras and, in edit mode, loads the receiver by id. renderReceiverAddress then fills the
 * fields and the three zone codes, and resolves the zone name in the background. The city picker
 * opened from the zone row reports back through the static setAddress, which writes into whatever
 * list and view the static zoneCode and zone fields hold; onCreate and onResume point them at this
 * instance. Saving runs checkAddressData, builds a Receiver with getReceiverObject and sends it as
 * a create or a modify. Deleting asks for confirmation first.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.buy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.CreateAddressResult;
import com.norvivik.solvelia.bpb.model.Receiver;
import com.norvivik.solvelia.bpb.model.SellerShopZone;
import com.norvivik.solvelia.bpb.util.StringUtil;
import com.norvivik.solvelia.bpb.widget.EditLayout;
import com.norvivik.solvelia.bpb.widget.Toaster;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CreateAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditLayout receiverName;
    private EditLayout receiverPhone;
    private EditLayout receiverAddress;
    private EditLayout receiverZip;
    private CheckBox defaultAddress;
    private Button save;
    private Button delete;
    /**
     * The view that setAddress writes the picked zone name into. onDestroy clears it only while it
     * still holds this instance's view.
     */
    private static TextView zone;
    private TextView zoneView;
    private static final String EXTRA_IS_CREATE_ADDRESS = "extra_is_create_address";
    private static final String EXTRA_RECEIVER_ADDRESS_ID = "extra_receiver_address_id";
    private static final String EXTRA_IS_FROM_CHOOSE_PROPERTY = "extra_is_from_choose_property";
    private static final String EXTRA_RECEIVER = "extra_receiver";
    private static final String EXTRA_IS_DEFAULT = "extra_is_default";
    /**
     * Set by renderReceiverAddress or by a create reply, and copied into every Receiver that
     * getReceiverObject builds.
     */
    private String receiverId;
    private boolean isFromMakeSureOder;
    private static final String EXTRA_STATE_RECEIVER = "extra_state_receiver";
    private Toolbar toolbar;
    private TextView title;
    private boolean isCreate;
    /**
     * Taken from the intent, so it is null in every create mode. Both modify and delete send this
     * id, not receiverId.
     */
    private String receiverAddressId;
    private RelativeLayout selectZone;

    /**
     * Static, so setAddress can reach it; it points at the list of the instance in front. Once a
     * zone is chosen it holds exactly three codes in the order province, city, region.
     */
    private static List<Integer> zoneCode = new ArrayList<>();
    /**
     * Per-instance zone codes. The static zoneCode aliases this list while this screen is in
     * front, so setAddress fills it. It stays empty until a receiver with a zone is rendered or a
     * zone is picked.
     */
    private final List<Integer> zoneCodes = new ArrayList<>();

    public static Intent actionCreateAddress(Context context) {
        return new Intent(context, CreateAddressActivity.class).putExtra(EXTRA_IS_CREATE_ADDRESS, true);
    }

    /**
     * Opens edit mode; onCreate loads the receiver with this id, unless the activity is being
     * recreated from saved state.
     */
    public static Intent actionModifyAddress(Context context, String receiverAddressId) {
        return new Intent(context, CreateAddressActivity.class)
                .putExtra(EXTRA_RECEIVER_ADDRESS_ID, receiverAddressId)
                .putExtra(EXTRA_IS_CREATE_ADDRESS, false);
    }

    /**
     * A create form from the order flow. After a successful save it opens the address list in its
     * order-flow mode instead of finishing.
     */
    public static Intent actionFromMakeSureOder(Context context) {
        return new Intent(context, CreateAddressActivity.class)
                .putExtra(EXTRA_IS_CREATE_ADDRESS, true)
                .putExtra(EXTRA_IS_FROM_CHOOSE_PROPERTY, true);
    }

    /**
     * A create form prefilled from the receiver. onCreate renders the receiver after applying
     * EXTRA_IS_DEFAULT, so the checkbox ends up following receiver.isDefault.
     */
    public static Intent actionCreateAddress(Context context, Receiver receiver) {
        return new Intent(context, CreateAddressActivity.class)
                .putExtra(EXTRA_IS_CREATE_ADDRESS, true)
                .putExtra(EXTRA_RECEIVER, receiver)
                .putExtra(EXTRA_IS_DEFAULT, true);
    }

    public static void setAddress(String addr, List<Integer> code) {
    	// Clears the list before copying, so the list holds exactly the picker's codes. With fewer
    	// than three, checkAddressData rejects the save and getReceiverObject leaves the zone
    	// codes unset.
    	zoneCode.clear();
    	zoneCode.addAll(code);
        zone.setText(addr);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpb_activity_create_receiver_address);
        toolbar = ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, toolbar);
        title = ViewFinder.findView(this, R.id.app_toolbar_title);
        // A missing extra means create mode, so a plain intent opens a blank create form.
        isCreate = getIntent().getBooleanExtra(EXTRA_IS_CREATE_ADDRESS, true);
        receiverAddressId = getIntent().getStringExtra(EXTRA_RECEIVER_ADDRESS_ID);
        isFromMakeSureOder = getIntent().getBooleanExtra(EXTRA_IS_FROM_CHOOSE_PROPERTY, false);
        // Points the static list at this screen's own codes, so a new form does not start
        // with a stale zone.
        zoneCode = zoneCodes;
        // Runs after isCreate is read, because initView uses it to decide whether to show the
        // delete button.
        initView();

        if (isCreate) {
            title.setText("新增收货地址");
        } else {
            title.setText("地址编辑");
            // On recreation the saved form state below is restored instead of loading again from
            // the server.
            if (savedInstanceState == null) {
                getSpecialReceiverAddress(receiverAddressId);
            }
        }
        // Order matters: the default flag comes first, then the intent's receiver, then the saved
        // state, each overriding the one before. renderReceiverAddress ignores null, so absent
        // sources change nothing.
        defaultAddress.setChecked(getIntent().getBooleanExtra(EXTRA_IS_DEFAULT, false));
        renderReceiverAddress((Receiver) getIntent().getSerializableExtra(EXTRA_RECEIVER));
        if (savedInstanceState != null) {
            renderReceiverAddress((Receiver) savedInstanceState.getSerializable(EXTRA_STATE_RECEIVER));
        }
    }

    private void initView() {
        receiverName = ViewFinder.findView(this, R.id.receiver_name);
        receiverPhone = ViewFinder.findView(this, R.id.receiver_phone);
        receiverAddress = ViewFinder.findView(this, R.id.receiver_detail_address);
        receiverZip = ViewFinder.findView(this, R.id.receiver_zip);
        defaultAddress = ViewFinder.findView(this, android.R.id.checkbox);
        save = ViewFinder.findView(this, R.id.save_address);
        save.setOnClickListener(this);
        delete = ViewFinder.findView(this, R.id.delete_address);
        delete.setOnClickListener(this);
        save.setOnClickListener(this);
        zoneView = ViewFinder.findView(this, R.id.receiver_zone);
        // Publishes this instance's zone view for setAddress; onResume repeats this when the
        // screen returns to the front.
        zone = zoneView;
        selectZone = ViewFinder.findView(this, R.id.receiver_zone_layout);
        selectZone.setOnClickListener(this);
        // The delete button shows only in edit mode, the only mode with an address id to delete.
        if(!isCreate){
            delete.setVisibility(View.VISIBLE);
        }
    }

    private void getSpecialReceiverAddress(final String receiverId) {
        new ProgressDialogTask<Void, Void, Receiver>(getSupportFragmentManager(), null) {
            @Override
            protected Receiver doTask(Void... params) throws Exception {
                return BpbModel.model().getSpecialReceiverAddress(receiverId);
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                Toasts.show(CreateAddressActivity.this, exception, R.string.bpb_network_error);
            }

            @Override
            protected void onSuccess(Receiver receiver) {
                super.onSuccess(receiver);
                // A null receiver leaves the form as it is.
                renderReceiverAddress(receiver);
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在载入");
            }
        }.executeOnDefaultThreadPool();
    }

    private void createReceiverAddress(final Receiver receiver) {
        new ProgressDialogTask<Void, Void, ApiResponseWithMessage<CreateAddressResult>>(getSupportFragmentManager(), null) {
            @Override
            protected ApiResponseWithMessage<CreateAddressResult> doTask(Void... params) throws Exception {
                return BpbModel.model().createReceiverAddress(receiver);
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在保存");
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                Toasts.show(CreateAddressActivity.this, exception, R.string.bpb_network_error);
            }

            @Override
            protected void onSuccess(ApiResponseWithMessage<CreateAddressResult> result) {
                super.onSuccess(result);
                if (result != null) {
                    Toasts.show(CreateAddressActivity.this, result.message);
                    if (result.data != null) {
                        // Storing the new id first means the Receiver sent to the model below
                        // carries the server-assigned id.
                        receiverId = result.data.receiverId;
                    }
                    // The notified Receiver is rebuilt from the current fields, not the object
                    // that was sent.
                    BpbModel.model().notifyDefaultReceiverAddressChanged(getReceiverObject());
                    /**
                     * 在结算页面跳转过来的，保存成功之后跳转到管理收货地址页面
                     * */
                    if (isFromMakeSureOder) {
                        startActivity(ControlReceiverAddressActivity.actionFromMakeSureOder(CreateAddressActivity.this));
                    } else {
                        finish();
                    }
                }
            }
        }.executeOnDefaultThreadPool();
    }

    private void modifyReceiverAddress(final String receiverAddressId, final Receiver receiver) {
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
                Toasts.show(CreateAddressActivity.this, exception, R.string.bpb_network_error);
            }

            @Override
            protected void onSuccess(ApiResponseWithMessage result) {
                super.onSuccess(result);
                // A null reply closes the progress dialog but keeps the form open without a
                // message.
                if (result != null) {
                    Toasts.show(CreateAddressActivity.this, result.message);
                    finish();
                }
            }
        }.executeOnDefaultThreadPool();
    }

    private void deleteReceiverAddress(final String receiverAddressId) {
        new ProgressDialogTask<Void, Void, ApiResponseWithMessage>(getSupportFragmentManager(), null) {
            @Override
            protected ApiResponseWithMessage doTask(Void... params) throws Exception {
                return BpbModel.model().deleteReceiverAddress(receiverAddressId);
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在删除");
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                Toasts.show(CreateAddressActivity.this, exception, R.string.bpb_network_error);
            }

            @Override
            protected void onSuccess(ApiResponseWithMessage result) {
                super.onSuccess(result);
                if (result != null) {
                    Toasts.show(CreateAddressActivity.this, result.message);
                    finish();
                }
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Fills every field and overwrites receiverId, even with null. A receiver without a zone
     * leaves zoneCodes and the zone text as they were.
     */
    private void renderReceiverAddress(Receiver receiver) {
        if (receiver != null) {
            receiverName.setMsgContent(receiver.receiverName);
            receiverPhone.setMsgContent(receiver.mobile);
            receiverZip.setMsgContent(receiver.zip);
            receiverAddress.setMsgContent(receiver.address);
            defaultAddress.setChecked(receiver.isDefault);
            receiverId = receiver.receiverId;
            if (receiver.zone != null) {
            	// Clearing first keeps exactly three codes in province, city, region order, the
            	// order getReceiverObject reads them back in.
            	zoneCodes.clear();
            	zoneCodes.add(receiver.zone.province);
            	zoneCodes.add(receiver.zone.city);
            	zoneCodes.add(receiver.zone.region);
                getAddress(receiver.zone.province, receiver.zone.city, receiver.zone.region);
            }
        }
    }

    /**
     * Shows a placeholder while the name loads and a failure text if the lookup throws. Both go to
     * this instance's zone view.
     */
    private void getAddress(final int provinceId, final int cityId, final int regionId) {
        (new SafeAsyncTask<Void, Void, String>() {
            @Override
            protected String doTask(Void... voids) throws Exception {
                return Skeleton.component().shopNavigator().getZoneName(CreateAddressActivity.this, provinceId, cityId, regionId);
            }

            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                zoneView.setText(s);
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Passes an empty fallback text; the fixed failure text then replaces the
                // placeholder in the zone view.
                Toasts.show(CreateAddressActivity.this, e, "");
                zoneView.setText("省市区获取失败");
            }

            @Override
            protected void onStart() {
                super.onStart();
                zoneView.setText("省市区获取中");
            }
        }).executeOnDefaultThreadPool();
    }

    /**
     * Always gives the Receiver a new zone object, but copies codes into it only when exactly
     * three are held. For example, after picking only a province and a city, the zone keeps
     * whatever values SellerShopZone starts with.
     */
    private Receiver getReceiverObject() {
        Receiver receiver = new Receiver();
        receiver.isDefault = defaultAddress.isChecked();
        receiver.mobile = receiverPhone.getMsgContent();
        receiver.receiverName = receiverName.getMsgContent();
        receiver.address = receiverAddress.getMsgContent();
        receiver.zip = receiverZip.getMsgContent();
        receiver.receiverId = receiverId;
        receiver.zone = new SellerShopZone();
        if (zoneCodes != null && zoneCodes.size() == 3) {
            receiver.zone.province = zoneCodes.get(0);
            receiver.zone.city = zoneCodes.get(1);
            receiver.zone.region = zoneCodes.get(2);
        }
        return receiver;
    }

    /**
     * The button's handler does nothing, so pressing it only closes the dialog.
     * setCancelable(false) on the shown dialog stops back or an outside tap from closing it.
     */
    private void showDialog(String resultMessage) {
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.bpb_hint))
                .setMessage(resultMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show()
                .setCancelable(false);
    }

    private void showDeleteDialog(String resultMessage) {
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.bpb_hint))
                .setMessage(resultMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletes the address id from the intent, which is null unless the screen
                        // was opened through actionModifyAddress.
                        deleteReceiverAddress(receiverAddressId);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show()
                .setCancelable(false);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_address) {
            // checkAddressData returns true when a check fails, so a request is sent only when it
            // returns false.
            if (!checkAddressData()) {
                if (isCreate) {
                    createReceiverAddress(getReceiverObject());
                } else {
                    modifyReceiverAddress(receiverAddressId, getReceiverObject());
                }
            }
        } else if (id == R.id.delete_address) {
            showDeleteDialog("您确定要删除该地址信息吗?");
        } else if (id == R.id.receiver_zone_layout) {
            // The picked zone comes back through setAddress into zoneCodes and the zone view.
            Skeleton.component().shopNavigator().openSelectCityPopupWindow(this, selectZone);
        }
    }
    /**
     * Runs the checks in order; the first failure shows its toast and ends the chain with true,
     * and only a form that passes every check gets false. For example, an empty name stops at the
     * first check even if the phone number is also wrong. The street address must be 5 to 60
     * characters inclusive. The zip may be empty; otherwise it must be an integer exactly six
     * characters long, so "12345" fails on length.
     */
    public boolean checkAddressData(){
    	boolean flag=true;
    	if(TextUtils.isEmpty(receiverName.getMsgContent())) {
    		Toaster.show(this,"请输入收货人姓名");
    	}else if(receiverName.getMsgContent().length()>25) {
    		Toaster.show(this,"收货人姓名不得超过25个字");
    	}else if(TextUtils.isEmpty(receiverPhone.getMsgContent())){
    		Toaster.show(this,"请输入收货人手机号");
    	}else if (!StringUtil.matchesPhoneNumber(receiverPhone.getMsgContent())) {
    		Toaster.show(this,"请输入正确的手机号码");
    	}else if (zoneCodes != null && zoneCodes.size() < 3) {
    		Toaster.show(this,"请选择完整的地区");
    	}else if(TextUtils.isEmpty(receiverAddress.getMsgContent())){
    		Toaster.show(this,"请输入5-60个字的街道地址");
    	}else if(receiverAddress.getMsgContent().length()>60 || receiverAddress.getMsgContent().length()<5){
    		Toaster.show(this,"街道地址不得少于5个字，不得多余60个字");
    	}else if(!TextUtils.isEmpty(receiverZip.getMsgContent())
                && (!StringUtil.isInteger(receiverZip.getMsgContent()) || receiverZip.getMsgContent().length()!=6)){
    		Toaster.show(this,"请输入正确的邮政编码");
    	}else{
    		flag = false;
    	}

    	return flag;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole form, including the zone codes once all three are chosen, as a Receiver.
        // onCreate feeds it back through renderReceiverAddress.
        Receiver state = getReceiverObject();
        // Nulling the zone makes renderReceiverAddress skip its zone branch on restore, so
        // incomplete codes come back as an empty list rather than as values from an unfilled zone.
        if (zoneCodes.size() != 3) {
            state.zone = null;
        }
        outState.putSerializable(EXTRA_STATE_RECEIVER, state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another instance's onCreate may have repointed the statics, so returning to the front
        // takes them back for setAddress.
        zone = zoneView;
        zoneCode = zoneCodes;
    }

    @Override
    protected void onDestroy() {
        // Clears the static view only if it is still ours, so a newer instance that has already
        // taken it over keeps it.
        if (zone == zoneView) {
            zone = null;
        }
        super.onDestroy();
    }
}
