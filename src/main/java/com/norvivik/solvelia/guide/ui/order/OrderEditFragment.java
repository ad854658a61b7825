/*
 * Shows a shopping cart as an editable order form, collects recipient details and an optional
 * receive time, validates them and submits the order in the background. onViewCreated reads a
 * serialized Order and a home-delivery flag from the arguments, gets or creates the model's cart
 * for that shop and products, and renders from the cart rather than from the argument. While the
 * view exists, the fragment is registered on the UI bus so cart change events refresh the totals.
 * The chosen receive time lives in one field that is saved and restored across instance state. A
 * successful submission replaces this fragment with the completion screen and resets the cart.
 */
package com.norvivik.solvelia.guide.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.util.DateFormats;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.ShoppingCart;
import com.norvivik.solvelia.guide.data.api.OrderRequest;
import com.norvivik.solvelia.guide.event.ShoppingCartChangedEvent;
import com.norvivik.solvelia.guide.model.Order;
import com.norvivik.solvelia.guide.model.Shop;
import com.norvivik.solvelia.guide.ui.DateTimeDialogFragment;
import com.norvivik.solvelia.guide.ui.shop.ShopProductView;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.util.Validations;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderEditFragment extends Fragment {

  /**
   * Argument keys. onViewCreated reads ARG_ORDER and dereferences it without a null check, so it
   * must always be supplied. ARG_HOME_DELIVERY falls back to false when absent.
   */
  static final String ARG_ORDER = "order";
  static final String ARG_HOME_DELIVERY = "home_delivery";

  LinearLayout shopInfo;
  TextView shopName;
  TextView orderTime;

  LinearLayout userInfo;
  EditText userName;
  EditText userPhone;
  EditText userAddress;
  TextView userReceiveTime;
  TextView shopTel;
  TextView shopAddress;

  LinearLayout orderProducts;
  TextView totalCost;
  TextView costCaption;

  /**
   * Rendering, totals, validation and submission all read this cart, not the Order argument.
   */
  private ShoppingCart shoppingCart;
  private boolean homeDelivery;
  private final List<ShopProductView> productViews = new ArrayList<ShopProductView>();
  /**
   * Null means no time was picked. In that case the past-time check is skipped and null goes into
   * the delivery request.
   */
  private Date userReceiveTimeDate = null;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dg_fragment_order_edit, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initViews(new ViewFinder(view));

    // Balanced by the unregister in onDestroyView, so bus events only reach this fragment while
    // its views exist.
    DgModel.uiBus().register(this);

    Order order = (Order) getArguments().getSerializable(ARG_ORDER);
    homeDelivery = getArguments().getBoolean(ARG_HOME_DELIVERY);

    // The argument only seeds the cart. What is shown is rebuilt through toOrder, so a cart that
    // already exists in the model wins.
    shoppingCart = DgModel.model().getOrCreateShoppingCart(order.shop, order.products);
    render(shoppingCart.toOrder(), homeDelivery);
    renderShop(shoppingCart.getShop());

    // Restoring after render lets a restored time overwrite the deliveryTime text that render just
    // wrote.
    if (savedInstanceState != null) {
      userReceiveTimeDate = (Date) savedInstanceState.getSerializable("userReceiveTimeDate");
      if (userReceiveTimeDate != null) {
        updateUserReceiveTimeTextView(userReceiveTimeDate);
      }
    }
  }

  private void initViews(ViewFinder finder) {
    shopInfo = (LinearLayout) finder.find(R.id.order_shop_info);
    userInfo = (LinearLayout) finder.find(R.id.order_user_info);
    orderProducts = (LinearLayout) finder.find(R.id.order_products);
    shopName = (TextView) finder.find(R.id.order_shop_name);
    orderTime = (TextView) finder.find(R.id.order_time);
    userName = (EditText) finder.find(R.id.order_user_name);
    userPhone = (EditText) finder.find(R.id.order_user_phone);
    userAddress = (EditText) finder.find(R.id.order_user_address);
    userReceiveTime = (TextView) finder.find(R.id.order_user_receive_time);
    shopTel = (TextView) finder.find(R.id.order_shop_tel);
    shopAddress = (TextView) finder.find(R.id.order_shop_address);
    totalCost = (TextView) finder.find(R.id.product_cost);
    costCaption = (TextView) finder.find(R.id.product_cost_caption);

    finder.onClick(R.id.product_buy, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBuyClick();
      }
    });

    userReceiveTime.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog opens preset to the current selection, which may be null.
        DateTimeDialogFragment dateTimeDialogFragment =
            DateTimeDialogFragment.newInstance(userReceiveTimeDate);
        dateTimeDialogFragment.show(getFragmentManager(), null);
      }
    });
  }

  @Override
  public void onDestroyView() {
    DgModel.uiBus().unregister(this);
    super.onDestroyView();
  }

  private void renderShop(Shop shop) {
    shopName.setText(shop.name);
    shopAddress.setText(shop.address);

    // A null or empty phone list hides the row. Otherwise the numbers are joined with commas.
    if (shop.tel == null || shop.tel.isEmpty()) {
      ViewUtils.setGone(shopTel, true);
    } else {
      ViewUtils.setGone(shopTel, false);
      shopTel.setText(Texts.join(",", shop.tel, true, null));
    }

    // Shows the time of rendering, not a time stored on the order.
    orderTime.setText(DateFormats.ui().currentDatetime());
  }

  private void render(Order order, boolean homeDelivery) {
    // Home delivery swaps shop info for recipient fields and marks the phone as required. The
    // requirement is only a hint here and is enforced in userInfoLegality.
    if (homeDelivery) {
      shopInfo.setVisibility(View.GONE);
      userInfo.setVisibility(View.VISIBLE);

      userPhone.setHint(R.string.dg_tel_input_hint_requested);
      shopAddress.setText(order.shop.address);

      if (order.shop.tel == null || order.shop.tel.isEmpty()) {
        shopTel.setVisibility(View.GONE);
      } else {
        shopTel.setVisibility(View.VISIBLE);
        shopTel.setText(Texts.join(",", order.shop.tel, true, null));
      }

      if (order.delivery != null) {
        userName.setText(order.delivery.recipient);
        userPhone.setText(order.delivery.mobileNumber);
        userAddress.setText(order.delivery.address);
      }

      // Replaced by updateUserReceiveTimeTextView once a time is chosen or restored.
      userReceiveTime.setText(DateFormats.ui().toDatetime(order.deliveryTime));
    } else {
      shopInfo.setVisibility(View.VISIBLE);
      userInfo.setVisibility(View.GONE);

      userPhone.setHint(R.string.dg_tel_input_hint);
    }

    renderProducts(order.products);
    updateTotalCost();
  }

  private void renderProducts(List<Order.Product> products) {
  }

  private void syncProductsQuantity() {
  }

  private void updateTotalCost() {
    // Both numbers come from the cart. For example, three items give the caption format filled
    // with 3.
    totalCost.setText(Units.wrapRmbPrice(shoppingCart.getSubtotal()));
    int count = shoppingCart.getTotalQuantity();
    String format = getResources().getString(R.string.dg_shop_total_product_clear);
    String caption = String.format(format, count);
    costCaption.setText(caption);
  }

  @Subscribe
  public void onEventMainThread(ShoppingCartChangedEvent event) {
    // The bus can still deliver while the fragment has no activity or view. Returning early avoids
    // touching views and resources in that state.
    if (getActivity() == null || getView() == null) {
      return;
    }
    syncProductsQuantity();
    updateTotalCost();
  }

  /**
   * Validates first, then builds the delivery from trimmed inputs and submits it behind a progress
   * dialog.
   */
  void onBuyClick() {
    if (!userInfoLegality()) return;

    // Built on the calling thread before the task starts, so doTask never reads the EditTexts.
    final OrderRequest.Delivery delivery =
        new OrderRequest.Delivery(Texts.trim(userAddress.getText()), userReceiveTimeDate,
            Texts.trim(userPhone.getText()), Texts.trim(userName.getText()));

    new ProgressDialogTask<Void, Void, Void>(getFragmentManager(), null) {

      @Override
      protected Void doTask(Void... params) throws Exception {
        // Any exception thrown here is routed to onException, which shows a toast and leaves the
        // cart untouched for a retry.
        DgModel.model().createOrder(shoppingCart.toOrderRequest(delivery));
        return null;
      }

      @Override
      protected void onStart() {
        super.onStart();
        showIndeterminate("正在提交订单");
      }

      @Override
      protected void onSuccess(Void aVoid) {
        super.onSuccess(aVoid);
        // Navigating before the reset matters because navigateToOrderComplete calls toOrder on the
        // cart, which must still hold the submitted products.
        navigateToOrderComplete();
        DgModel.model().resetShoppingCart();
      }

      @Override
      protected void onException(Exception exception) {
        super.onException(exception);
        Toaster.show(OrderEditFragment.this.getActivity(), exception, "订单提交失败");
      }
    }.executeOnDefaultThreadPool();
  }

  /**
   * Runs the checks in order and stops at the first failure with a toast, returning false. Name
   * and phone are only format-checked when non-blank, but home delivery also requires a phone. For
   * example, pickup with a blank phone passes, while home delivery with "  " fails as empty.
   */
  private boolean userInfoLegality() {
    if (shoppingCart.isEmpty()) {
      Toaster.show(getActivity(), "您还未选择商品");
      return false;
    }

    if (!Texts.isTrimmedEmpty(userName.getText())
        && !Validations.matchesNames(Texts.trim(userName.getText()))) {
      Toaster.show(getActivity(), "请输入正确的姓名");
      userName.requestFocus();
      return false;
    }

    if (homeDelivery && Texts.isTrimmedEmpty(userPhone.getText())) {
      Toaster.show(getActivity(), "请输入您的电话号码");
      userPhone.requestFocus();
      return false;
    }

    if (!Texts.isTrimmedEmpty(userPhone.getText())
        && !Validations.matchesTelOrPhoneNumber(Texts.trim(userPhone.getText()))) {
      Toaster.show(getActivity(), "请输入正确的电话号码");
      userPhone.requestFocus();
      return false;
    }

    // The time is compared against the clock at the moment of clicking, so a time that was valid
    // when chosen can be rejected later.
    if (userReceiveTimeDate != null && userReceiveTimeDate.before(new Date())) {
      Toaster.show(getActivity(), "请选择正确的收货时间");
      return false;
    }

    return true;
  }

  void navigateToOrderComplete() {
    FragmentManager fragmentManager = getFragmentManager();
    // The manager is null once the fragment is detached, for example if the task finishes after
    // leaving, and then nothing is shown. commitAllowingStateLoss lets the commit happen even
    // after state has been saved.
    if (fragmentManager != null) {
      Order order = shoppingCart.toOrder();
      FragmentTransaction ft = fragmentManager.beginTransaction();
      // Uses this fragment's own id as the container, so the completion screen takes its place.
      ft.replace(getId(), OrderCompleteFragment.newInstance(order));
      ft.commitAllowingStateLoss();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only the receive time is saved. onViewCreated reads it back under the same key.
    outState.putSerializable("userReceiveTimeDate", userReceiveTimeDate);
  }

  /**
   * Sets the field and the label together, so the shown text always matches what gets submitted.
   * It uses a month/day hour:minute pattern instead of the DateFormats helper that render uses.
   */
  void updateUserReceiveTimeTextView(Date date) {
    userReceiveTimeDate = date;
    userReceiveTime.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(date));
  }

}
