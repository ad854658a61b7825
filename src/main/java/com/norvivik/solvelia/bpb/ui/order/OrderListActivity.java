/*
 * Shows the user's orders filtered by one status at a time, loaded through the presenter from
 * AbsDataSetListActivity in pages of PAGE_SIZE. The toolbar title text is the shared record of the
 * current filter. onCreate, onNewIntent, the popup filter list and the three bus events each set
 * that text, reset the presenter and load the matching status. The empty-list message is then
 * chosen by comparing the title with each status text. An intent carrying the jump extra forwards
 * to the release-discount screen instead of showing orders.
 */
package com.norvivik.solvelia.bpb.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.event.BeforePayEvent;
import com.norvivik.solvelia.bpb.event.CancelOrderEvent;
import com.norvivik.solvelia.bpb.event.ConfirmReceiptEvent;
import com.norvivik.solvelia.bpb.model.Order;
import com.norvivik.solvelia.bpb.model.OrderStatus;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.ui.dataset.AbsDataSetListActivity;
import com.norvivik.solvelia.common.ui.dataset.DataSetHeaderListUiController;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

public class OrderListActivity extends AbsDataSetListActivity<Order> implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Extras for the jump launch; only the presence of EXTRA_JUMP_INTENT is tested, never its
     * boolean value.
     */
    private static final String EXTRA_JUMP_INTENT_PRAMS = "jump_release_product_id";
    private static final String EXTRA_JUMP_INTENT = "jump_release_intent";

    Toolbar appToolbar;
    private View popupWindowView;
    private ScreenAdapter screenAdapter;
    private PopupWindow screenPopupWindow;
    private View vDim;
    private String screenArrays[];
    private ListView screenListView;
    private TextView titleView;
    private static final int PAGE_SIZE = 8;
    private boolean isFromPayResult;
    private static final String EXTRA_FROM_PAY_RESULT = "extra_from_pay_result";
    /**
     * Serves as both the extra key and its expected value; a missing or different value falls back
     * to the pay filter.
     */
    private static final String EXTRA_STATUS_KEYWORD = "待收货";

    /**
     * CLEAR_TOP with SINGLE_TOP lets an instance already on top receive this in onNewIntent rather
     * than being recreated, so the jump is handled there too.
     */
    public static Intent actionReleaseDirectSellingDiscountView(Context context, String productId) {
        Intent result = new Intent(context, OrderListActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        result.putExtra(EXTRA_JUMP_INTENT_PRAMS, productId);
        result.putExtra(EXTRA_JUMP_INTENT, true);
        return result;
    }

    public static Intent actionView(Context context) {
        return new Intent(context, OrderListActivity.class);
    }

    /**
     * An existing instance is brought forward and gets this extra-less intent in onNewIntent,
     * which selects the pay filter.
     */
    public static Intent actionReorderToFrontView(Context context) {
        return new Intent(context, OrderListActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /**
     * The keyword extra selects the receipt filter, and the pay-result flag makes back navigation
     * also open the own screen.
     */
    public static Intent actionbeforeReceivedView(Context context) {
        return new Intent(context, OrderListActivity.class)
                .putExtra(EXTRA_STATUS_KEYWORD, EXTRA_STATUS_KEYWORD)
                .putExtra(EXTRA_FROM_PAY_RESULT, true);
    }


    @Override
    public View onCreateView() {
        // Inflated with no parent, so root layout params come from the base activity's handling of
        // the returned view.
        return LayoutInflater.from(this).inflate(R.layout.bpb_activity_order_list, null);
    }

    @Override
    @NonNull
    protected DataSetHeaderListUiController<Order> createUiController(View view) {
        return new UiController(view) {
            @Override
            protected void showDataSetOrEmpty(boolean animate) {
                // The message is picked by matching the title against each status text in turn; if
                // none matches, the view keeps whatever text it already had.
                TextView tv = (TextView) OrderListActivity.this.findViewById(R.id.list_empty_tv);
                if (OrderStatus.BEFORE_PAY.toText().equals(titleView.getText().toString())) {
                    tv.setText("暂无任何待付款订单...");
                } else if (OrderStatus.BEFORE_RECEIVED.toText().equals(titleView.getText().toString())) {
                    tv.setText("暂无任何待收货订单...");
                } else if (OrderStatus.AFTER_RECEIVED.toText().equals(titleView.getText().toString())) {
                    tv.setText("暂无任何已收货订单...");
                } else if (OrderStatus.CANCEL.toText().equals(titleView.getText().toString())) {
                    tv.setText("暂无任何已关闭订单...");
                } else if (OrderStatus.AFTER_SELL.toText().equals(titleView.getText().toString())) {
                    tv.setText("暂无任何订单信息...");
                }
                // Runs after the text is set so the base class shows the empty view with the right
                // message.
                super.showDataSetOrEmpty(animate);
            }
        };
    }


    /**
     * Returns true only when the intent carries the jump flag. onCreate then skips bus
     * registration, view setup and loading, and finishes the screen, so no unset list stays
     * behind.
     */
    private boolean handleJumpAndFinish(Intent intent) {
        boolean jumped = false;
        if (intent.hasExtra(EXTRA_JUMP_INTENT)) {
            jumped = true;
            Skeleton.component().shopNavigator()
                    .goToReleaseDirectSellingDiscount(this, intent.getStringExtra(EXTRA_JUMP_INTENT_PRAMS));
        }
        return jumped;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status filter is applied only for a normal launch; the view setup must precede it
        // because the branches write to titleView.
        if (!handleJumpAndFinish(getIntent())) {
            BpbModel.uiBus().register(this);
            initViews();
            isFromPayResult = getIntent().getBooleanExtra(EXTRA_FROM_PAY_RESULT, false);
            if (getIntent().getStringExtra(EXTRA_STATUS_KEYWORD) == null ||
                    !EXTRA_STATUS_KEYWORD.equals(getIntent().getStringExtra(EXTRA_STATUS_KEYWORD))) {
                titleView.setText("待付款");
                // Reset clears the earlier pages before the first page of the new status is
                // requested, so lists of two statuses never mix.
                presenter().reset();
                presenter().load(BpbModel.model().getOrderListByStatus(OrderStatus.BEFORE_PAY, PAGE_SIZE));
            } else {
                titleView.setText("待收货");
                presenter().reset();
                presenter().load(BpbModel.model().getOrderListByStatus(OrderStatus.BEFORE_RECEIVED, PAGE_SIZE));
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so any later getIntent call sees the new extras rather than the launch ones.
        setIntent(intent);
        if (intent.hasExtra(EXTRA_JUMP_INTENT)) {
            handleJumpAndFinish(intent);
        } else if (intent.getStringExtra(EXTRA_STATUS_KEYWORD) == null ||
                !EXTRA_STATUS_KEYWORD.equals(intent.getStringExtra(EXTRA_STATUS_KEYWORD))) {
            titleView.setText("待付款");
            presenter().reset();
            presenter().load(BpbModel.model().getOrderListByStatus(OrderStatus.BEFORE_PAY, PAGE_SIZE));
        } else {
            titleView.setText("待收货");
            presenter().reset();
            presenter().load(BpbModel.model().getOrderListByStatus(OrderStatus.BEFORE_RECEIVED, PAGE_SIZE));
        }
    }



    @Override
    public void onDestroy() {
        // A jump launch never registered.
        BpbModel.uiBus().unregisterSilently(this);
        super.onDestroy();
    }

    @Override
    @NonNull
    protected ArrayAdapter<Order> createDataSetAdapter(@NonNull ListView listView) {
        return new OrderListAdapter(this);
    }


    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);
        // Read through the ListView rather than the adapter so the position accounts for any
        // header rows.
        Order order = (Order) listView.getItemAtPosition(position);
        // Only orders with at most one sub-order open a details screen; after-sale orders get
        // their own details screen, and others do nothing here.
        if (order.subOrderAmount <= 1) {
            if (order.status == OrderStatus.AFTER_SELL) {
                startActivity(BpbOrderDetailsAfterSellActivity.actionView(this, order.orderId));
            } else {
                startActivity(BpbOrderDetailsActivity.actionView(this, order.orderId));
            }
        }
    }

    private void initViews() {
        appToolbar = ViewFinder.findView(this, R.id.app_toolbar);
        titleView = ViewFinder.findView(this,R.id.app_toolbar_title);
        // Tapping the title opens the filter popup.
        titleView.setOnClickListener(this);
        vDim = findViewById(R.id.v_dim);
        NavHelper.setupToolbarNav(this, appToolbar);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.app_toolbar_title) {
            showPopupWindow();
            // The upward arrow marks the open popup; the dismiss listener restores the downward
            // one.
            setTitleViewImage(titleView,R.drawable.bpb_ic_black_arrow_upward);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Runs the normal back handling first, then, for a pay-result launch, also opens the own
        // screen.
        super.onBackPressed();
        if (isFromPayResult) {
            Skeleton.component().shopNavigator().goToOwnActivity(this);
        }
    }

    private void showPopupWindow() {
        vDim.setVisibility(View.VISIBLE);
        // The popup, its list and adapter are built on the first show and reused afterwards;
        // screenArrays is filled only here, so onItemClick relies on the popup having been shown.
        if (screenPopupWindow == null) {
            popupWindowView = LayoutInflater.from(this).inflate(R.layout.bpb_screen_popup_window,
                    null);
            screenListView = (ListView) popupWindowView.findViewById(R.id.screen_lv);
            screenArrays = getResources().getStringArray(R.array.bpb_order_title_array);
            screenAdapter = new ScreenAdapter(this);
            screenAdapter.setClassify(screenArrays);
            screenListView.setAdapter(screenAdapter);
            screenListView.setOnItemClickListener(this);
            screenPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (screenAdapter != null) {
            // Passes the current filter, trimmed, so the adapter can tell which entry is selected.
            screenAdapter.setTitle(titleView.getText().toString().trim());
            screenAdapter.notifyDataSetChanged();
        }

        // Hides the dim overlay and flips the arrow back whether the popup closes by item click or
        // by an outside touch.
        screenPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                vDim.setVisibility(View.GONE);
                setTitleViewImage(titleView,R.drawable.bpb_ic_black_arrow_downward);
            }
        });
        // Focus, outside touch and a non-null background together let touches outside the popup
        // dismiss it.
        screenPopupWindow.setFocusable(true);
        screenPopupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        screenPopupWindow.setBackgroundDrawable(dw);
        // Anchored below the title layout with no offset; with MATCH_PARENT size it covers the
        // screen beneath the toolbar.
        screenPopupWindow.showAsDropDown(findViewById(R.id.title_layout), 0, 0);
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean bRet = false;
                // Only the horizontal span of the list is tested, in the popup view's coordinates.
                int screenLvX = screenListView.getWidth();
                int screenLvY = screenListView.getHeight();
                int etX = (int) event.getX();
                int etY = (int) event.getY();

                Timber.d(etX +" "+etY +" screenLvX  ");

                float left = screenListView.getX();
                float right = screenLvX + screenListView.getX();
                // With the list at x 40 and width 400, a touch at x 20 or x 460 dismisses the
                // popup and consumes the event, while x 200 is passed on.
                if (etX < left || etX > right) {
                    screenPopupWindow.dismiss();
                    bRet = true;
                }
                return bRet;
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same position indexes the title array and OrderStatus.values(), so the string array
        // must list statuses in enum declaration order; position 0 gives the first array entry and
        // the first status.
        String tempFilter = screenArrays[position];
        screenPopupWindow.dismiss();
        titleView.setText(tempFilter);
        presenter().reset();
        presenter().load(
                BpbModel.model().getOrderListByStatus(OrderStatus.values()[position], PAGE_SIZE));
    }


    @Subscribe
    @Keep
    public void onEvent(CancelOrderEvent e) {
        // Each bus event switches the screen to the status the event implies, setting the title
        // first so the empty message matches the new list.
        titleView.setText("交易关闭");
        presenter().reset();
        presenter().load(BpbModel.model().getOrderListByStatus(OrderStatus.CANCEL, PAGE_SIZE));
    }

    @Subscribe
    @Keep
    public void onEvent(BeforePayEvent e) {
        titleView.setText("待付款");
        presenter().reset();
        presenter().load(BpbModel.model().getOrderListByStatus(OrderStatus.BEFORE_PAY, PAGE_SIZE));
    }

    @Subscribe
    @Keep
    public void onEvent(ConfirmReceiptEvent e) {
        titleView.setText("已收货");
        presenter().reset();
        presenter().load(BpbModel.model().getOrderListByStatus(OrderStatus.AFTER_RECEIVED, PAGE_SIZE));
    }

    public void setTitleViewImage (TextView titleView, int drawableId) {
        // setCompoundDrawables draws with the bounds as set, so they are sized from the drawable's
        // minimum size here; the drawable goes to the right of the title.
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
    }
}
