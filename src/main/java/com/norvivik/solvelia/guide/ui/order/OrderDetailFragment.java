/*
 * Shows one order in detail: id, confirmed state, shop name, address and contact, creation time,
 * product rows, total cost and optional delivery info. The order from the arguments is rendered at
 * once. Loader 0 then fetches a fresh copy by its id while a loading dialog is shown, and a
 * non-null result replaces the field and is rendered again. If an API error is unauthorized, the
 * user is sent to log in. Any other failure opens a dialog that either restarts the loader or
 * leaves the screen.
 */
package com.norvivik.solvelia.guide.ui.order;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.util.DateFormats;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Order;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.product.ProductDetailActivity;
import com.norvivik.solvelia.guide.ui.shop.ShopDetailActivity;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.OrderItemProductItemView;
import com.norvivik.solvelia.guide.widget.Toaster;

import java.util.List;

public class OrderDetailFragment extends Fragment implements ViewUtils.ViewPool<OrderItemProductItemView>, LoaderManager.LoaderCallbacks<Order> {

    static final String ARG_ORDER = "order";

    /**
     * Starts as the order from the arguments and is replaced by each successful load;
     * onShopEntryClick and the loader's loadData read this field.
     */
    private Order order;
    private Dialog loadingDialog;

    TextView orderId;

    TextView orderSupplier;
    TextView orderLinkman;
    TextView orderAddress;
    TextView orderCreatedAt;
    TextView deliveryTime;
    TextView orderState;

    /**
     * Container for product rows, refilled by renderProducts on each render.
     */
    LinearLayout orderProducts;

    TextView deliveryRecipient;
    TextView deliveryMobileNumber;
    TextView deliveryAddress;

    TextView totalCost;

    View orderDeliveryTimeItem;
    View orderDeliveryRecipientItem;
    View orderDeliveryAddressItem;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_fragment_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(new ViewFinder(view));

        // The field must be set before initLoader, because loadData reads order.id from it.
        // Rendering first shows the passed order while the fresh one loads.
        order = (Order) getArguments().getSerializable(ARG_ORDER);
        render(order);

        // Only loader id 0 is used; showFailDialog restarts that same id on retry.
        getLoaderManager().initLoader(0, null, this);
        loadingDialog = CommonDialogs.createLoadingDialog(getActivity());
        loadingDialog.show();
    }

    private void initViews(ViewFinder finder) {
        orderId = finder.find(R.id.order_id);
        orderSupplier = finder.find(R.id.order_supplier);
        orderLinkman = finder.find(R.id.order_linkman);
        orderAddress = finder.find(R.id.order_address);
        orderCreatedAt = finder.find(R.id.order_created_at);
        deliveryTime = finder.find(R.id.order_delivery_time);
        orderState = finder.find(R.id.order_state);
        orderProducts = finder.find(R.id.order_products);
        deliveryRecipient = finder.find(R.id.order_delivery_recipient);
        deliveryMobileNumber = finder.find(R.id.order_delivery_recipient_mobile_number);
        deliveryAddress = finder.find(R.id.order_delivery_address);
        totalCost = finder.find(R.id.order_total_cost);

        orderDeliveryTimeItem = finder.find(R.id.order_delivery_time_item);
        orderDeliveryRecipientItem = finder.find(R.id.order_delivery_recipient_item);
        orderDeliveryAddressItem = finder.find(R.id.order_delivery_address_item);

        finder.onClick(R.id.order_shop_entry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShopEntryClick();
            }
        });
    }

    void onShopEntryClick() {
        // With no shop there is no detail screen to open, so the tap does nothing.
        if (order.shop != null) {
            startActivity(ShopDetailActivity.actionView(getActivity(), order.shop, true));
        }
    }

    private void render(Order order) {

        orderId.setText(order.id);
        orderState.setEnabled(order.confirmed);
        orderState.setText(order.confirmed ?
                R.string.dg_order_state_confirmed : R.string.dg_order_state_not_confirmed);

        // render runs again after each load, so a missing shop sets these fields to null instead
        // of leaving text from an earlier render.
        orderSupplier.setText((order.shop != null) ? order.shop.name : null);
        orderCreatedAt.setText(DateFormats.ui().toDatetime(order.createAt));
        orderAddress.setText((order.shop != null) ? order.shop.address : null);
        orderLinkman.setText((order.shop != null)  ? order.shop.linkman : null);

        renderProducts(order.products);

        totalCost.setText(Units.wrapRmbPrice(order.getTotalCost()));

        Order.Delivery delivery = order.delivery;

        // With delivery info, each row is shown only when its text is not blank; for example, a
        // recipient made only of spaces hides the recipient row. Without delivery info, all three
        // rows are hidden.
        if(delivery != null) {
            // The time comes from order.deliveryTime, not from the Delivery object.
            deliveryTime.setText(DateFormats.ui().toDatetime(order.deliveryTime));
            deliveryAddress.setText(delivery.address);
            deliveryRecipient.setText(delivery.recipient);
            deliveryMobileNumber.setText(delivery.mobileNumber);

            setGoneStrLength(orderDeliveryTimeItem, DateFormats.ui().toDatetime(order.deliveryTime));
            setGoneStrLength(orderDeliveryRecipientItem, delivery.recipient);
            setGoneStrLength(orderDeliveryAddressItem, delivery.address);
        } else {
            ViewUtils.setGone(orderDeliveryTimeItem, true);
            ViewUtils.setGone(orderDeliveryRecipientItem, true);
            ViewUtils.setGone(orderDeliveryAddressItem, true);
        }
    }

    private void renderProducts(List<Order.Product> products) {
        // A null list counts as zero products. This fragment's obtain always inflates and its
        // recycle keeps nothing, so rows are never reused between renders.
        final int count = (products == null) ? 0 : products.size();
        OrderItemProductItemView[] childViews = new OrderItemProductItemView[count];
        ViewUtils.fitChildViews(orderProducts, childViews, this);
        for (int i = 0; i < count; i++) {
            final Order.Product product = products.get(i);
            OrderItemProductItemView itemView = childViews[i];
            itemView.bind(product);
            // product is final, so each row's listener opens its own product.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onProductItemClick(product);
                }
            });
        }
    }

    private void onProductItemClick(Order.Product product) {
        // A product with no id cannot be opened, so a failure toast is shown instead.
        if (product.id != null) {
            startActivity(ProductDetailActivity.actionView(getActivity(), product, true));
        }
        else {
            Toaster.show(getActivity(), "商品信息获取失败");
        }
    }


    @Override
    public OrderItemProductItemView obtain(ViewGroup parent) {
        return (OrderItemProductItemView) LayoutInflater.from(getActivity())
                .inflate(R.layout.dg_order_detail_product_item, parent, false);
    }

    /**
     * Released views are dropped; obtain always inflates new ones.
     */
    @Override
    public void recycle(OrderItemProductItemView view) {
        // ignore
    }

    @Override
    public Loader<Order> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<Order>(getActivity(), null) {
            @Override
            public Order loadData() throws Exception {
                // Reads the field at load time, so a restart after a successful load fetches by
                // the id of the latest order.
                return DgModel.model().getOrderDetail(order.id);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Order> loader, Order order) {
        // The parameter shadows the field. A non-null result updates this.order before rendering,
        // so later clicks and reloads use it.
        if (order != null) {
            this.order = order;
            render(order);
        }
        else {
            // A null result is treated as a failure, and the exception kept by the ThrowableLoader
            // is read to describe it.
            Exception exception = ((ThrowableLoader<?>) loader).clearException();
            // Unauthorized errors skip the fail dialog and pass the cause's message to the login
            // prompt. The loading dialog is dismissed here because the early return skips the
            // dismiss below.
            if (exception instanceof ApiException && ((ApiException) exception).isUnauthorizedError()) {
                Navigator.promptLogin(getActivity(), exception.getCause().getLocalizedMessage());
                loadingDialog.dismiss();
                return;
            }

            showFailDialog(Toaster.formatError(exception));
        }
        // Reached after a success or after the fail dialog opens; a retry shows the loading dialog
        // again.
        loadingDialog.dismiss();
    }

    @Override
    public void onLoaderReset(Loader<Order> loader) {
        // ignore
    }

    private void showFailDialog(String message) {
        CommonDialogs.showLoadFailedDialog(getActivity(), message, new CommonDialogs.OnLoadFailedDialogCallback() {
            @Override
            public void onResult(boolean reload) {
                // Retry shows the loading dialog again and restarts loader 0, which leads back to
                // onLoadFinished. Declining leaves the screen as a back press would.
                if (reload) {
                    loadingDialog.show();
                    getLoaderManager().restartLoader(0, null, OrderDetailFragment.this);
                }
                else {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * A null view is skipped. Otherwise blank text hides the row and non-blank text shows it
     * again, so a row hidden by an earlier render can reappear.
     */
    private void setGoneStrLength(View view, String value) {
        if(view != null) {
            if(Texts.isTrimmedEmpty(value))
                view.setVisibility(View.GONE);
            else
                view.setVisibility(View.VISIBLE);
        }
    }
}
