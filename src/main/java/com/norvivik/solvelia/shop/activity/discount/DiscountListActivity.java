/*
 * Lists the shop's discount ads page by page, filtered by an ad status that the user picks from a
 * drop-down popup under the title bar. The current filter lives in currDiscountAdStatus. onResume,
 * the popup's item click and the load-all dialog each reset the presenter and then load
 * ShopModel's listing for a status with a page size of 10, so every filter change restarts from
 * the first page. The UI controller hook turns a filtered result into a prompt to fall back to
 * ALL. Publishing a new offer is gated on the stored authentication state.
 */
package com.norvivik.solvelia.shop.activity.discount;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.ui.dataset.DataSetHeaderListUiController;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.activity.AdStyleSelectActivity;
import com.norvivik.solvelia.shop.activity.OwnActivity;
import com.norvivik.solvelia.shop.activity.dataset.AbsDataSetListActivity;
import com.norvivik.solvelia.shop.activity.shop.RegisterShopActivity;
import com.norvivik.solvelia.shop.adapter.ScreenAdapter;
import com.norvivik.solvelia.shop.data.prefs.AuthenticatePrefs;
import com.norvivik.solvelia.shop.model.AuthenticationStateEnum;
import com.norvivik.solvelia.shop.model.DiscountAdStatus;
import com.norvivik.solvelia.shop.model.DiscountBean;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.TitleView;

import timber.log.Timber;

public class DiscountListActivity extends AbsDataSetListActivity<DiscountBean>
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Carries no extras; each new instance starts with the ALL filter because currDiscountAdStatus
     * is initialised per instance.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, DiscountListActivity.class);
    }

    private static final int PAGE_SIZE = 10;
    private ListView screenListView;
    private PopupWindow screenPopupWindow;
    private String[] screenArrays;
    private View popupWindowView;
    private TitleView titleView;
    private View vDim;
    /**
     * Filter used by every reload; it starts as ALL and is changed only by onItemClick and
     * promptLoadAllData, and the UI controller reads it to decide whether to prompt.
     */
    private DiscountAdStatus currDiscountAdStatus = DiscountAdStatus.ALL;


    @Override
    public View onCreateView() {
        return LayoutInflater.from(this).inflate(R.layout.shk_activity_discount_list, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only listeners and view lookups happen here; the first data load is left to onResume,
        // which follows onCreate.
        initViews();
    }

    @Override
    @NonNull
    protected ArrayAdapter<DiscountBean> createDataSetAdapter(@NonNull ListView listView) {
        // The ListView argument is not used; the adapter inflates and binds its own rows.
        return new DiscountListAdapter(this);
    }

    @Override
    @NonNull
    protected DataSetHeaderListUiController<DiscountBean> createUiController(
            View renderer) {
        return new UiController(renderer) {
            @Override
            protected void showDataSetOrEmpty(boolean show) {
                // When the base controller passes show as true while a narrower filter is active,
                // a dialog offering ALL replaces the base behaviour; with the ALL filter, or show
                // false, the base class handles it. Because promptLoadAllData switches to ALL
                // before reloading, that reload cannot prompt again.
                if (show && currDiscountAdStatus != DiscountAdStatus.ALL) {
                    promptLoadAllData();
                } else {
                    super.showDataSetOrEmpty(show);
                }
            }
        };
    }

    private void initViews() {
        findViewById(R.id.release_offers).setOnClickListener(this);
        titleView = (TitleView) findViewById(R.id.title_view);
        // The title bar's left and right buttons share this onClick, which tells them apart by the
        // ids btn_back and right_btn.
        titleView.setLeftListener(this);
        titleView.setRightListener(this);
        vDim = findViewById(R.id.v_dim);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.right_btn) {
            showPopupWindow(v);
        } else if (id == R.id.release_offers) {
            // The publish flow opens only when checkState accepts the stored state; otherwise
            // checkState has already shown a dialog or toast.
            if (checkState()) {
                startActivity(AdStyleSelectActivity.actionView(this));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting before load makes a return to this screen, for example after editing an ad,
        // refetch from the first page with the current filter.
        presenter().reset();
        presenter().load(ShopModel.model().listShopDiscountMgr(currDiscountAdStatus, PAGE_SIZE));
    }

    @Override
    public void onBackPressed() {
        // Back always opens OwnActivity and does not call super, so this screen is not finished
        // here.
        startActivity(OwnActivity.actionView(this));
    }

    /**
     * Returns true only when the stored state matches none of the three blocking values: no
     * authentication opens the go-to-authentication dialog, refused and in-progress each show a
     * toast, and any other value lets the caller proceed.
     */
    private boolean checkState() {
        boolean ret = false;
        int state = AuthenticatePrefs.getInstance().getAuthenticationState();
        if (state == AuthenticationStateEnum.NO_AUTHENTICATION.getValue()) {
            showGoToAuthDialog();
        } else if (state == AuthenticationStateEnum.AUTHENTICATION_REFUSE.getValue()) {
            CustomToast.showToast(this, getString(R.string.shk_ad_dialog_author_failed_message));
        } else if (state == AuthenticationStateEnum.AUTHENTICATING.getValue()) {
            CustomToast.showToast(this, getString(R.string.shk_ad_dialog_authoring_message));
        } else {
            ret = true;
        }
        return ret;
    }


    private void showGoToAuthDialog() {
        // The shown dialog is made non-cancelable, so it closes through its OK button, which opens
        // shop registration via actionFromAd with a null second argument.
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.shk_ad_dialog_author_title))
                .setMessage(getString(R.string.shk_ad_dialog_author_message))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(RegisterShopActivity.actionFromAd(DiscountListActivity.this, null));
                    }
                })
                .show()
                .setCancelable(false);
    }

    /**
     * Tapping OK sets the filter to ALL first, then resets and reloads, so the next onResume and
     * the controller hook both see ALL; dialog title and message say no matching content was found
     * and OK shows everything.
     */
    private void promptLoadAllData() {
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle("温馨提示")
                .setMessage("未找到相关内容，点击确定查看全部内容.")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currDiscountAdStatus = DiscountAdStatus.ALL;
                        presenter().reset();
                        presenter().load(ShopModel.model().listShopDiscountMgr(DiscountAdStatus.ALL,
                                PAGE_SIZE));
                    }
                })
                .show();
    }

    private void showPopupWindow(View v) {
        // The dim overlay is shown before the popup opens and hidden by the dismiss listener, so
        // each way the popup closes also clears the dim.
        vDim.setVisibility(View.VISIBLE);
        // The popup, its list, adapter and label array are built on the first call and reused;
        // screenArrays is filled here, before any row exists for onItemClick to index.
        if (screenPopupWindow == null) {
            popupWindowView = LayoutInflater.from(this).inflate(R.layout.shk_screen_popup_window, null);
            screenListView = (ListView) popupWindowView.findViewById(R.id.screen_lv);
            screenArrays = getResources().getStringArray(R.array.shk_screen_array);
            ScreenAdapter screenAdapter = new ScreenAdapter(this);
            screenAdapter.setClassify(screenArrays);
            screenListView.setAdapter(screenAdapter);
            screenListView.setOnItemClickListener(this);

            screenPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            screenPopupWindow.setContentView(popupWindowView);
        }
        screenPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                vDim.setVisibility(View.GONE);
            }
        });
        screenPopupWindow.setFocusable(true);
        screenPopupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        screenPopupWindow.setBackgroundDrawable(dw);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Offset is half the display width, e.g. 540 px on a 1080 px wide display, shifting the
        // drop-down from the title layout's left edge toward the right half.
        int xOffset = wm.getDefaultDisplay().getWidth() / 2;

        screenPopupWindow.showAsDropDown(findViewById(R.id.title_layout), xOffset, 0);
        // Touches on the popup's content view compare the touch x with the list's width plus its x
        // position; when the condition matches, the popup is dismissed and the event consumed,
        // otherwise the touch passes on.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int screenLvWidth = screenListView.getWidth();
                int screenLvHeight = screenListView.getHeight();
                int x = (int) event.getX();
                int y = (int) event.getY();
                Timber.d(x + " " + y + " screenLvX " + " ");
                if (x < screenLvWidth + screenListView.getX() || x > screenLvWidth + screenListView.getX()) {
                    screenPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same label array that fed ScreenAdapter; each trimmed label is
        // compared with each status's text, and a label matching none keeps the previous filter
        // while the list is still reloaded.
        String tempFilter = screenArrays[position];
        if (TextUtils.equals(tempFilter.trim(), DiscountAdStatus.ALL.text())) {
            currDiscountAdStatus = DiscountAdStatus.ALL;
        } else if (TextUtils.equals(tempFilter.trim(), DiscountAdStatus.ADING.text())) {
            currDiscountAdStatus = DiscountAdStatus.ADING;
        } else if (TextUtils.equals(tempFilter.trim(), DiscountAdStatus.EXPIRE.text())) {
            currDiscountAdStatus = DiscountAdStatus.EXPIRE;
        } else if (TextUtils.equals(tempFilter.trim(), DiscountAdStatus.WAIT.text())) {
            currDiscountAdStatus = DiscountAdStatus.WAIT;
        } else if (TextUtils.equals(tempFilter.trim(), DiscountAdStatus.OFFLINE.text())) {
            currDiscountAdStatus = DiscountAdStatus.OFFLINE;
        }
        // Dismissing fires the listener that hides the dim; the reset then restarts paging with
        // the chosen filter.
        screenPopupWindow.dismiss();
        presenter().reset();
        presenter().load(ShopModel.model().listShopDiscountMgr(currDiscountAdStatus, PAGE_SIZE));
    }
}
