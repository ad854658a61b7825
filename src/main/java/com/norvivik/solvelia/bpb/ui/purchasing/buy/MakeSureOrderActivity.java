/*
 * Runs the order-confirmation screen for a single product purchase. The launching intent supplies
 * the product, quantity, unit price and shop, and onCreate renders them. A progress-dialog task
 * then loads the default receiver and its delivery methods, and those results fill the address and
 * shipping rows. The selected delivery method in defaultMethod and the receiver id in receiverId
 * are the shared state that the click handlers check before opening the picker or committing. Bus
 * events and the address-list result refresh that state, and the instance-state callbacks carry it
 * across recreation.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.buy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.event.DefaultReceiverAddressChangedEvent;
import com.norvivik.solvelia.bpb.event.ReceiverAddressChangedEvent;
import com.norvivik.solvelia.bpb.event.ReceiverAddressEmptyEvent;
import com.norvivik.solvelia.bpb.model.DefaultReceiverAddress;
import com.norvivik.solvelia.bpb.model.DeliveryMethod;
import com.norvivik.solvelia.bpb.model.ImageUri;
import com.norvivik.solvelia.bpb.model.MakeSureOrder;
import com.norvivik.solvelia.bpb.model.OrderResult;
import com.norvivik.solvelia.bpb.model.Receiver;
import com.norvivik.solvelia.bpb.ui.merchants.ProductDetailsActivity;
import com.norvivik.solvelia.bpb.ui.merchants.SupplierShopDetailsActivity;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.bpb.widget.DeliveryMethodPopupWindow;
import com.norvivik.solvelia.bpb.widget.EditLayout;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.squareup.otto.Subscribe;

import java.util.List;

public class MakeSureOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Carries a whole Receiver, set only by actionFromCreateAddress, and is shown at the end of
	 * onCreate.
	 */
	private static final String EXTRA_DEFAULT_ADDRESS = "extra_default_address";
	private static final String EXTRA_SELLER_ID = "extra_seller_id";
	private static final String EXTRA_PRODUCT_AMOUNT = "extra_product_amount";
	private static final String EXTRA_PRODUCT_ID = "extra_product_id";
	private static final String EXTRA_PRODUCT_IMAGE = "extra_product_image";
	private static final String EXTRA_PRODUCT_NAME = "extra_product_name";
	private static final String EXTRA_PRODUCT_SINGLE_PRICE = "extra_product_single_price";
	private static final String EXTRA_SKU_ID = "extra_sku_id";
	private static final String EXTRA_SKU = "extra_sku";
	private static final String EXTRA_SHOP_NAME = "extra_shop_name";
	private static final String EXTRA_IS_FROM_CHOOSE_PROPERTY = "extra_from_choose_property";

	private Toolbar toolbar;
	private TextView title;
	private LinearLayout shopNameLayout;
	private DeliveryMethodPopupWindow popupWindow;
	private LinearLayout deliveryMethodLayout;
	private TextView deliveryMethodTv;
	private ImageView productIcon;
	private TextView productName;
	private TextView productSku;
	private TextView productPriceAmount;
	private EditLayout leaveMessageEdit;
	private Button commit;
	private TextView receiverInfo;
	private TextView receiverAddress;
	private LinearLayout receiverInfoLayout;
	private LinearLayout productLayout;
	private TextView shopName;
	private TextView deliveryPrice;
	private TextView totalProductPrice;
	private TextView orderPrice;
	/**
	 * The receiver currently shown; it is also handed to CreateAddressActivity so an incomplete
	 * address can be completed.
	 */
	private Receiver receiver;
	private String sellerId;
	private String productId;
	/**
	 * Copied from receiver.receiverId in setReceiverAddress; a null, empty or "0" value counts as
	 * having no usable address in onClick.
	 */
	private String receiverId;
	private int amount;
	private String skuId;
	private double singlePrice;
	/**
	 * Unit price times quantity, e.g. 12.5 × 2 = 25.0; every order total adds the delivery price
	 * to this value.
	 */
	private double productTotalPrice = 0.0;
	/**
	 * The delivery method that will be submitted; null means none is loaded or available, and
	 * commit refuses while it is null.
	 */
	private DeliveryMethod defaultMethod = null;
	private final int REQUEST_RECEIVER_ADDRESS_CODE = 1;

	public MakeSureOrderActivity() {
	}

	/**
	 * Builds an intent with no extras, so onCreate falls back to quantity 1, a zero price and null
	 * ids.
	 */
	public static Intent actionView(Context context) {
		return new Intent(context, MakeSureOrderActivity.class);
	}

	/**
	 * Entry point from product property selection; every value the confirmation screen displays or
	 * submits is passed as an extra.
	 */
	public static Intent actionView(Context context, String sellerId, int amount, String productId, String img, String productName, double singlePrice, String skuId, String sku, String shopName) {
		return new Intent(context, MakeSureOrderActivity.class)
				.putExtra(EXTRA_SELLER_ID, sellerId)
				.putExtra(EXTRA_PRODUCT_AMOUNT, amount)
				.putExtra(EXTRA_PRODUCT_ID, productId)
				.putExtra(EXTRA_PRODUCT_IMAGE, img)
				.putExtra(EXTRA_PRODUCT_NAME, productName)
				.putExtra(EXTRA_PRODUCT_SINGLE_PRICE, singlePrice)
				.putExtra(EXTRA_SKU_ID, skuId)
				.putExtra(EXTRA_SKU, sku)
				.putExtra(EXTRA_SHOP_NAME, shopName)
				.putExtra(EXTRA_IS_FROM_CHOOSE_PROPERTY, true);
	}

	/**
	 * Reopens the screen with a newly created receiver, which onCreate shows right away.
	 */
	public static Intent actionFromCreateAddress(Context context, Receiver receiver) {
		return new Intent(context, MakeSureOrderActivity.class).putExtra(EXTRA_DEFAULT_ADDRESS, receiver);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be bound by initView before the intent values below are written into
		// them.
		setContentView(R.layout.bpb_activity_make_sure_order);
		toolbar = ViewFinder.findView(this, R.id.app_toolbar);
		NavHelper.setupToolbarNav(this, toolbar);
		initView();
		// Registers for the receiver events handled by the onEvent methods; onDestroy unregisters.
		BpbModel.uiBus().register(this);

		productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
		sellerId = getIntent().getStringExtra(EXTRA_SELLER_ID);
		// Defaults to 1 when absent, so the total equals the unit price in that case.
		amount = getIntent().getIntExtra(EXTRA_PRODUCT_AMOUNT, 1);
		skuId = getIntent().getStringExtra(EXTRA_SKU_ID);
		productName.setText(getIntent().getStringExtra(EXTRA_PRODUCT_NAME));
		ImageUri.load(this, new ImageUri(getIntent().getStringExtra(EXTRA_PRODUCT_IMAGE)))
				.placeholder(R.drawable.bpb_ic_placeholder_small).error(R.drawable.bpb_ic_placeholder_small).into(productIcon);
		shopName.setText(getIntent().getStringExtra(EXTRA_SHOP_NAME));
		singlePrice = getIntent().getDoubleExtra(EXTRA_PRODUCT_SINGLE_PRICE, 0.0);
		// Joins the SKU text with a unit-price label built from the same price used for the
		// totals.
		productSku.setText(getIntent().getStringExtra(EXTRA_SKU) + "单价：" + getString(R.string.bpb_product_unit, Units.wrapPriceTwo(singlePrice)));
		// Until a delivery method is known, product total and order total show the same value.
		productTotalPrice = singlePrice * amount;
		productPriceAmount.setText(Units.wrapPriceTwo(productTotalPrice) + "元" + "\n" + amount + "件");
		totalProductPrice.setText(Units.wrapPriceTwo(productTotalPrice) + "元");
		orderPrice.setText(Units.wrapPriceTwo(productTotalPrice) + "元");
		// The default address and delivery methods are fetched only on first creation; after
		// recreation onRestoreInstanceState, which Android calls after onCreate, restores them
		// instead.
		if (savedInstanceState == null)
			getDefaultReceiverAddress(sellerId, amount, productId);
		// A null extra leaves the receiver line blank. A fetch started above may later replace
		// this receiver with the server's default receiver.
		setReceiverAddress((Receiver) getIntent().getSerializableExtra(EXTRA_DEFAULT_ADDRESS));
	}

	private void initView() {
		title = (TextView) ViewFinder.findView(this, R.id.app_toolbar_title);
		title.setText("确认订单");
		receiverInfoLayout = (LinearLayout) ViewFinder.findView(this, R.id.receiver_info_layout);
		receiverInfoLayout.setOnClickListener(this);
		receiverInfo = (TextView) ViewFinder.findView(this, R.id.receiver_info);
		receiverAddress = (TextView) ViewFinder.findView(this, R.id.receiver_address);
		shopNameLayout = (LinearLayout) ViewFinder.findView(this, R.id.order_shop_name_layout);
		shopNameLayout.setOnClickListener(this);
		shopName = (TextView) ViewFinder.findView(this, R.id.order_shop_name);
		productIcon = (ImageView) ViewFinder.findView(this, R.id.product_icon);
		productName = (TextView) ViewFinder.findView(this, R.id.product_name);
		productLayout = (LinearLayout) ViewFinder.findView(this, R.id.product_layout);
		productLayout.setOnClickListener(this);
		productSku = (TextView) ViewFinder.findView(this, R.id.product_sku);
		productPriceAmount = (TextView) ViewFinder.findView(this, R.id.product_total_price_and_amount);
		deliveryPrice = (TextView) ViewFinder.findView(this, R.id.delivery_price);
		totalProductPrice = (TextView) ViewFinder.findView(this, R.id.total_product_price);
		orderPrice = (TextView) ViewFinder.findView(this, R.id.order_total_price);
		deliveryMethodLayout = (LinearLayout) ViewFinder.findView(this, R.id.delivery_method_layout);
		deliveryMethodLayout.setOnClickListener(this);
		deliveryMethodTv = (TextView) ViewFinder.findView(this, R.id.delivery_method);
		leaveMessageEdit = (EditLayout) ViewFinder.findView(this, R.id.customer_leave_message);
		leaveMessageEdit.setFocusableInTouchMode(false);
		commit = (Button) ViewFinder.findView(this, R.id.commit);
		commit.setOnClickListener(this);
		// initView runs once, from onCreate, so the popup and its listener are set up a single
		// time per activity instance.
		if (popupWindow == null) {
			popupWindow = new DeliveryMethodPopupWindow(this);
		}
		popupWindow.setListener(new DeliveryMethodPopupWindow.onDeliveryMethodListener() {
			@Override
			public void onResult(DeliveryMethod deliveryMethod) {
				if (deliveryMethod != null) {
					deliveryMethodTv.setText(deliveryMethod.name + " " + Units.wrapPriceTwo(deliveryMethod.price) + "元");
					defaultMethod = deliveryMethod;
					deliveryPrice.setText(Units.wrapPriceTwo(deliveryMethod.price) + "元");
					orderPrice.setText(Units.wrapPriceTwo(productTotalPrice + defaultMethod.price) + "元");
				}

			}
		});
	}

	/**
	 * Loads the default receiver together with the delivery methods that fit it for this seller,
	 * quantity and product; onSuccess passes the result to renderDefaultReceiverAddress.
	 */
	private void getDefaultReceiverAddress(final String sellerId, final int amount, final String productId) {
		ProgressDialogTask<Void, Void, DefaultReceiverAddress> task = new ProgressDialogTask<Void, Void, DefaultReceiverAddress>(getSupportFragmentManager(), null) {
			@Override
			protected DefaultReceiverAddress doTask(Void... params) throws Exception {
				DefaultReceiverAddress recevierAddress = BpbModel.model().getDefaultReceiverAddress(sellerId, amount, productId);
				// The zone is resolved to a readable name only when receiver and zone are both
				// present; setReceiverAddress later prefixes the address with this city text.
				if (null != recevierAddress && null != recevierAddress.receiver && null != recevierAddress.receiver.zone) {
					String cityStr = Skeleton.component().shopNavigator().getZoneName(MakeSureOrderActivity.this, recevierAddress.receiver.zone.province, recevierAddress.receiver.zone.city, recevierAddress.receiver.zone.region);
					recevierAddress.receiver.city = cityStr;
				}
				return recevierAddress;
			}

			@Override
			protected void onException(Exception exception) {
				super.onException(exception);
				Toasts.show(MakeSureOrderActivity.this, exception, R.string.bpb_network_error);
			}

			@Override
			protected void onSuccess(DefaultReceiverAddress defaultReceiverAddress) {
				super.onSuccess(defaultReceiverAddress);
				renderDefaultReceiverAddress(defaultReceiverAddress);
			}

			@Override
			protected void onStart() {
				super.onStart();
				showIndeterminate("正在载入");
			}

		};
		task.executeOnDefaultThreadPool();
	}

	/**
	 * Submits the order built by getMakeSureObject; on success it opens payment with the returned
	 * order result.
	 */
	private void commitOrder(final MakeSureOrder makeSureOrder) {
		ProgressDialogTask<Void, Void, ApiResponseWithMessage<OrderResult>> task = new ProgressDialogTask<Void, Void, ApiResponseWithMessage<OrderResult>>(getSupportFragmentManager(), null) {
			@Override
			protected ApiResponseWithMessage<OrderResult> doTask(Void... params) throws Exception {
				return BpbModel.model().makeSureOrder(makeSureOrder);
			}

			@Override
			protected void onSuccess(ApiResponseWithMessage<OrderResult> orderResultApiResponseWithMessage) {
				super.onSuccess(orderResultApiResponseWithMessage);
				// A null response leaves the user on this screen with no message.
				if (null != orderResultApiResponseWithMessage) {
					CustomToast.showToast(MakeSureOrderActivity.this, orderResultApiResponseWithMessage.message);
					MakeSureOrderActivity.this.startActivity(PayActivity.actionView(MakeSureOrderActivity.this, orderResultApiResponseWithMessage.data));
					// Finishing removes the confirmed order from the back stack, so leaving
					// payment does not return here.
					MakeSureOrderActivity.this.finish();
				}
			}

			@Override
			protected void onException(Exception exception) {
				super.onException(exception);
				Toasts.show(MakeSureOrderActivity.this, exception, R.string.bpb_network_error);
			}

			@Override
			protected void onStart() {
				super.onStart();
				showIndeterminate("正在提交");
			}
		};
		task.executeOnDefaultThreadPool();
	}

	/**
	 * Fetches the methods available for the current receiver and opens the picker. The passed
	 * method, normally the current defaultMethod, is preselected so the picker reflects what will
	 * be submitted.
	 */
	private void getDeliveryMethodList(final String shopId, final String receiverId, final int amount, final String productId, final DeliveryMethod deliveryMethod) {
		ProgressDialogTask<Void, Void, List<DeliveryMethod>> task = new ProgressDialogTask<Void, Void, List<DeliveryMethod>>(getSupportFragmentManager(), null) {
			@Override
			protected List<DeliveryMethod> doTask(Void... params) throws Exception {
				return BpbModel.model().getDeliveryMethodList(shopId, receiverId, amount, productId);
			}

			@Override
			protected void onException(Exception exception) {
				super.onException(exception);
				Toasts.show(MakeSureOrderActivity.this, exception, R.string.bpb_network_error);
			}

			@Override
			protected void onSuccess(List<DeliveryMethod> deliveryMethodList) {
				super.onSuccess(deliveryMethodList);
				popupWindow.show(deliveryMethodLayout, deliveryMethodList);
				if (deliveryMethod != null)
					popupWindow.setSelectedDeliveryMethod(deliveryMethod);
			}

			@Override
			protected void onStart() {
				super.onStart();
				showIndeterminate("正在载入");
			}
		};
		task.executeOnDefaultThreadPool();
	}

	/**
	 * A null result changes nothing on screen.
	 */
	private void renderDefaultReceiverAddress(DefaultReceiverAddress defaultReceiverAddress) {
		if (null != defaultReceiverAddress) {
			setReceiverAddress(defaultReceiverAddress.receiver);
			if (defaultReceiverAddress.deliveryMethod != null && defaultReceiverAddress.deliveryMethod.size() > 0) {
				// The first method in the returned list becomes the default selection.
				defaultMethod = defaultReceiverAddress.deliveryMethod.get(0);
				deliveryMethodLayout.setEnabled(true);
				deliveryMethodTv.setText(defaultMethod.name + " " + Units.wrapPriceTwo(defaultMethod.price) + "元");
				deliveryPrice.setText(Units.wrapPriceTwo(defaultMethod.price) + "元");
				orderPrice.setText(Units.wrapPriceTwo(productTotalPrice + defaultMethod.price) + "元");
			} else {
				deliveryMethodTv.setText("暂无运费模板");
				// With no delivery methods the picker is disabled and defaultMethod is cleared, so
				// commit shows the contact-the-supplier toast.
				deliveryMethodLayout.setEnabled(false);
				defaultMethod = null;
				deliveryPrice.setText(Units.wrapPriceTwo(0.0) + "元");
				orderPrice.setText(Units.wrapPriceTwo(productTotalPrice) + "元");
			}
		}
	}

	/**
	 * Only a non-null receiver replaces the stored receiver and id; with null, the info line is
	 * blanked while receiver, receiverId and the address line keep their previous values.
	 */
	private void setReceiverAddress(Receiver receiver) {
		if (null != receiver) {
			this.receiver = receiver;
			receiverId = receiver.receiverId;
			receiverInfo.setText(getString(R.string.bpb_receiver, receiver.receiverName, receiver.mobile));
			receiverAddress.setText(receiver.city + receiver.address);
		} else {
			receiverInfo.setText(getString(R.string.bpb_receiver, "", ""));
		}
	}

	/**
	 * Called only after onClick has checked that defaultMethod is not null, since its id is read
	 * directly.
	 */
	private MakeSureOrder getMakeSureObject() {
		MakeSureOrder makeSureOrder = new MakeSureOrder();
		makeSureOrder.receiverId = receiverId;
		makeSureOrder.amount = amount;
		makeSureOrder.deliveryMethodId = defaultMethod.deliveryMethodId;
		makeSureOrder.skuId = skuId;
		makeSureOrder.productId = productId;
		makeSureOrder.remark = leaveMessageEdit.getMsgContent();
		return makeSureOrder;
	}

	/**
	 * Blocks until the user confirms, then sends them to complete the address using the current
	 * receiver.
	 */
	private void showImproveReceiverAddressDialog(String resultMessage) {
		CommonDialogs.simpleDialogBuilder(this).setTitle(getString(R.string.bpb_hint)).setMessage(resultMessage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(CreateAddressActivity.actionCreateAddress(MakeSureOrderActivity.this, receiver));
					}
				}).show().setCancelable(false);
	}

	/**
	 * Plain non-cancelable notice that only dismisses.
	 */
	private void showDialog(String resultMessage) {
		CommonDialogs.simpleDialogBuilder(this).setTitle(getString(R.string.bpb_hint)).setMessage(resultMessage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show().setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// Library resource ids are not constant, so no switch here
		int id = v.getId();
		// With no usable receiver id the user is sent to create an address; otherwise the address
		// list is opened for a result.
		if (id == R.id.receiver_info_layout) {
			if (null == receiverId || "".equals(receiverId) || TextUtils.equals(receiverId, "0"))
				startActivity(CreateAddressActivity.actionCreateAddress(this, receiver));
			else
				startActivityForResult(ReceiverAddressActivity.actionView(this), REQUEST_RECEIVER_ADDRESS_CODE);
		} else if (id == R.id.order_shop_name_layout) {
			if (null != sellerId)
				startActivity(SupplierShopDetailsActivity.actionView(this, sellerId));
		} else if (id == R.id.product_layout) {
			if (null != sellerId && null != productId) {
				startActivity(ProductDetailsActivity.actionView(this, sellerId, productId));
			}
		} else if (id == R.id.delivery_method_layout) {
			// Delivery methods depend on the receiver, so the picker is only loaded once a usable
			// receiver id exists.
			if (null == receiverId || "".equals(receiverId) || TextUtils.equals(receiverId, "0"))
				showImproveReceiverAddressDialog("您的收货地址信息不完整，请补充完整后再提交");
			else
				getDeliveryMethodList(sellerId, receiverId, amount, productId, defaultMethod);
		} else if (id == R.id.commit) {
			// Checks run in a fixed order: delivery method, then receiver, then price. The first
			// failing check decides the message, and the order is submitted only when all three
			// pass.
			if (null == defaultMethod)
				CustomToast.showToast(this, "请联系供应商设置快递模板后再重新提交订单");
			else if (null == receiverId || "".equals(receiverId) || TextUtils.equals(receiverId, "0"))
				showImproveReceiverAddressDialog("您的收货地址信息不完整，请补充完整后再提交");
			else if (singlePrice == 0) {
				showDialog("商品价格为0元的商品不允许购买");
			} else
				commitOrder(getMakeSureObject());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the address list carries a receiver under
		// "extra_receiver".
		if (requestCode == REQUEST_RECEIVER_ADDRESS_CODE && resultCode == RESULT_OK) {
			setReceiverAddress((Receiver) data.getSerializableExtra("extra_receiver"));
		}
	}

	@Override
	protected void onDestroy() {
		BpbModel.uiBus().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	@Keep
	public void onEvent(DefaultReceiverAddressChangedEvent event) {
		// Shows the new default receiver directly without reloading delivery methods.
		setReceiverAddress(event.receiver);
	}

	@Subscribe
	@Keep
	public void onEvent(ReceiverAddressEmptyEvent event) {
		// Both address events reload the default receiver and delivery methods from the server,
		// which also resets the selected method to the first one returned.
		getDefaultReceiverAddress(sellerId, amount, productId);
	}

	@Subscribe
	@Keep
	public void onEvent(ReceiverAddressChangedEvent event) {
		getDefaultReceiverAddress(sellerId, amount, productId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sellerId", sellerId);
		outState.putString("productId", productId);
		outState.putString("receiverId", receiverId);
		outState.putInt("amount", amount);
		outState.putString("skuId", skuId);
		outState.putString("leaveMessage", leaveMessageEdit.getMsgContent());
		outState.putSerializable("receiver", receiver);
		outState.putSerializable("defaultMethod", defaultMethod);
		outState.putString("deliveryPrice",deliveryPrice.getText().toString());
		outState.putString("totalPrice",orderPrice.getText().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Overwrites what onCreate set from the intent, so the selected delivery method, message
		// and receiver survive recreation without a new fetch.
		sellerId = savedInstanceState.getString("sellerId");
		productId = savedInstanceState.getString("productId");
		receiverId = savedInstanceState.getString("receiverId");
		amount = savedInstanceState.getInt("amount");
		skuId = savedInstanceState.getString("skuId");
		defaultMethod = (DeliveryMethod) savedInstanceState.getSerializable("defaultMethod");
		leaveMessageEdit.setMsgContent(savedInstanceState.getString("leaveMessage"));
		deliveryPrice.setText(savedInstanceState.getString("deliveryPrice"));
		orderPrice.setText(savedInstanceState.getString("totalPrice"));
		setReceiverAddress((Receiver)savedInstanceState.getSerializable("receiver"));
		super.onRestoreInstanceState(savedInstanceState);
	}
}
