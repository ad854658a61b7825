/*
 * Shows a paged, pull-to-refresh list of the current shop's vouchers, switching between two kinds
 * (ticket and gift) through a dropdown popup. getReset clears the shared list, returns to page 1,
 * bumps a request sequence number and fetches the first page of the selected kind; pulling up
 * increments the page and appends the next one. Each response handler captures the sequence number
 * when its request starts and drops successes from an older sequence, so pages of different kinds
 * do not mix after a switch. Loaded items build up in VouchersList, which loadVouchersData hands
 * to the adapter together with the current type. onViewCreated must create the dialog, views and
 * adapter before any load runs.
 */
package com.norvivik.solvelia.shop.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.VouchersListAdapter;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.GiftVouchers;
import com.norvivik.solvelia.shop.model.TicketVouchers;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

import timber.log.Timber;

public class TicketListFragment extends Fragment implements View.OnClickListener {
    /**
     * Type codes chosen in onClick, stored in type and passed to the adapter through setChangeData
     * so it knows which kind of item the list holds.
     */
    public static final int TICKET_VOUCHERS = 1; // 代金券
    public static final int GIFT_VOUCHERS = 2; // 礼品券

    private LinearLayout assortmentView; // 分类控件
    private TextView assortmentText;
    private PopupWindow assortmentPopup; // 分类弹窗
    private TextView ticketNameOrMoney; // 标头名称或者优惠金额
    private TextView ticketOrderCode; // 标头编码
    private TextView emptyListHint; // 空列表提示
    private PullToRefreshListView pullToRefreshListView;// listview
    private VouchersListAdapter vouchersListAdapter;// 代金券适配器
    private WaitDialog waitDialog;// 等待Dialog
    private ILoadingLayout loadingLayout;

    /**
     * Raw list holding TicketVouchers or GiftVouchers items, depending on type; it keeps growing
     * across pages until getReset clears it.
     */
    private ArrayList VouchersList;

    /**
     * One-based page number sent as the "page" parameter; pull-up raises it before loading, and a
     * failed current request lowers it again.
     */
    private int page = 1;
    private int pageSize = 10;
    // 当前请求序号
    private int requestSeq;
    // 默认数据类型
    private int type = TICKET_VOUCHERS;

    public TicketListFragment() {
        this.VouchersList = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.shk_fragment_ticket_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The wait dialog is created first because the getReset call at the end of this method
        // starts a load that may show it.
        waitDialog = new WaitDialog(getActivity(), 180, 180, R.layout.shk_wait_dialog,
                R.style.shk_wait_dialog);
        assortmentView = (LinearLayout) view.findViewById(R.id.assortment_layout);
        assortmentText = (TextView) view.findViewById(R.id.assortment_text);
        ticketNameOrMoney = (TextView) view.findViewById(R.id.title_details_name_or_money);
        ticketOrderCode = (TextView) view.findViewById(R.id.title_details_code);
        emptyListHint = (TextView) view.findViewById(R.id.empty_list_hint);
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.ticket_details_list_view);

        // 配置列表上下拉刷新
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH enables pull-down and pull-up; the labels start in the top (pull-down) style
        // and are switched on each gesture.
        loadingLayout = pullToRefreshListView.getLoadingLayoutProxy();
        setLoadingLayoutLabel(false);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down stamps the current date and time as the last-updated label, restores
                // the top labels and reloads from page 1.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                setLoadingLayoutLabel(false);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getReset();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setLoadingLayoutLabel(true);
                // The page advances before the request; if it fails, onFailure rolls it back.
                // Example: from page 2, the pull-up asks for page 3, a network failure returns
                // page to 2, and the next pull-up asks for page 3 again.
                ++page;
                if (type == TICKET_VOUCHERS) {
                    loadTicketVouchers();
                } else if (type == GIFT_VOUCHERS) {
                    loadGiftVouchers();
                }
            }
        });
        // 分类
        assortmentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the popup only when none exists or it is hidden; while open, the triangle
                // and pink colour mark the selector, and the popup's dismiss listener restores
                // them.
                if (assortmentPopup == null || !assortmentPopup.isShowing()) {
                    showAssortmentPopup(view.findViewById(R.id.assortment_line));
                    TicketListFragment.setTextDrawableRight(getActivity(), assortmentText,
                            R.drawable.shk_pull_down_triangle_02);
                    assortmentText.setTextColor(getResources().getColor(R.color.shk_pink_colour));
                }
            }
        });
        // The hint view is shown whenever the adapter reports no items.
        pullToRefreshListView.getRefreshableView().setEmptyView(emptyListHint);

        vouchersListAdapter = new VouchersListAdapter(getActivity());
        pullToRefreshListView.setAdapter(vouchersListAdapter);
        // Initial load of the default kind.
        getReset();// 请求数据
    }

    /**
     * Starts false and follows setUserVisibleHint; the loaders show the wait dialog and the "no
     * more data" toast only while it is true.
     */
    boolean isViewVisible;// 判断view是否显示 ,

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isViewVisible = true;
        } else {
            isViewVisible = false;
        }

    }

    /**
     * 向TextView右边加一个图片
     */
    public static void setTextDrawableRight(Context context, TextView tv, int id) {
        // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set here to
        // 12 by 6 dp converted to pixels.
        Drawable drawableRight = context.getResources().getDrawable(id);

        if (drawableRight != null) {
            drawableRight.setBounds(0, 0,
                    AppContext.dip2px(context, 12), AppContext.dip2px(context, 6));
        }
        tv.setCompoundDrawables(null, null, drawableRight, null);
    }

    /**
     * 显示分类弹窗
     */
    private void showAssortmentPopup(View view) {
        // A new popup is built on every opening, with its own dismiss listener that puts back the
        // closed-state triangle and black text.
        LinearLayout popupView = (LinearLayout) LinearLayout.inflate(getActivity(),
                R.layout.shk_ticket_assortment_layout, null);
        assortmentPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        assortmentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                TicketListFragment.setTextDrawableRight(getActivity(), assortmentText,
                        R.drawable.shk_pull_down_triangle_01);
                assortmentText.setTextColor(getResources().getColor(R.color.shk_font_black));
            }
        });
        // The backdrop is dimmed to alpha 100 out of 255, and tapping it dismisses the popup
        // through onClick.
        popupView.findViewById(R.id.view).getBackground().setAlpha(100); // 0~255透明度值
        popupView.findViewById(R.id.view).setOnClickListener(this);
        popupView.findViewById(R.id.ticket_vouchers_layout).setOnClickListener(this);
        popupView.findViewById(R.id.ticket_favourable_layout).setOnClickListener(this);
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup or the back key dismiss it.
        assortmentPopup.setBackgroundDrawable(new ColorDrawable());
        assortmentPopup.setOutsideTouchable(true);
        assortmentPopup.setFocusable(true);
        assortmentPopup.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        // Only the popup's views use this listener, so assortmentPopup is already set when any of
        // these branches runs.
        int viewId = v.getId();
        if (viewId == R.id.view) {
            assortmentPopup.dismiss();
        } else if (viewId == R.id.ticket_vouchers_layout) {
            // The ticket kind shows the code column and labels the header with the discount
            // amount; the gift branch below hides the code and shows the voucher name.
            ticketOrderCode.setVisibility(View.VISIBLE);
            ticketNameOrMoney.setText("优惠金额");
            assortmentText.setText("代金券");
            type = TICKET_VOUCHERS;
            // getReset runs before dismiss, so the new request's sequence is already current when
            // the dismiss listener resets the selector's look.
            getReset();
            assortmentPopup.dismiss();
        } else if (viewId == R.id.ticket_favourable_layout) {
            ticketOrderCode.setVisibility(View.GONE);
            ticketNameOrMoney.setText("券名");
            assortmentText.setText("礼品券");
            type = GIFT_VOUCHERS;
            getReset();
            assortmentPopup.dismiss();
        }
    }

    // 请求代金券数据

    public void loadTicketVouchers() {
        // The dialog is shown only while the fragment is visible to the user.
        if (isViewVisible) {
            waitDialog.show();
        }

        // Captures the sequence number for this request; getReset raises requestSeq, so a response
        // to an earlier request sees a different value.
        final int seq = requestSeq;
        String url = String
                .format(UrlCommand.GET_TICKET_VOUCHER_URL, ShopPrefs.getInstance().getShopId());
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);

        Skeleton.component()
                .asyncHttpClient()
                .get(url, params, new ResultDataResponseHandler<ArrayList<TicketVouchers>>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                            ResultData<ArrayList<TicketVouchers>> response) {
                        // A stale success returns before touching the dialog or the list, so it
                        // neither closes the newer request's dialog nor appends items of the wrong
                        // kind.
                        if (seq != requestSeq) {
                            return;
                        }
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        Timber.e("rawJsonResponse is :" + rawJsonResponse);

                        if (response.resultOk() && response.data != null) {
                            Timber.d("response is :" + response.data.toString());

                            Timber.d("=====orderInfoList is size:" + response.data.size());
                            // A non-empty page is appended; an empty page only toasts, and page
                            // keeps its raised value, so after an empty page 3 the next pull-up
                            // asks for page 4. Both paths call loadVouchersData, which ends the
                            // refresh animation.
                            if (response.data.size() > 0) {
                                VouchersList.addAll(response.data);
                                loadVouchersData();
                            } else {

                                if (isViewVisible) {
                                    CustomToast.showToast(getActivity(), "没有更多数据了");
                                }

                                loadVouchersData();
                            }
                        } else {
                            // A non-ok result or null data shows the server message, then still
                            // refreshes the adapter so the pull indicator stops.
                            getAttentionsFail(response.message);
                            loadVouchersData();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            String rawJsonData, ResultData<ArrayList<TicketVouchers>> errorResponse) {
                        // Only a current request beyond page 1 rolls the page back, so a failed
                        // first page stays at 1 and a late failure from an old sequence leaves the
                        // new sequence's page alone.
                        if (seq == requestSeq && page > 1) {
                            page--;
                        }
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        Timber.d("error content is :" + rawJsonData);
                        getAttentionsFail("网络错误");
                        // loadVouchersData is not called on failure, so the refresh indicator is
                        // stopped here directly.
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    protected TypeToken<ResultData<ArrayList<TicketVouchers>>> responseTypeToken(
                            boolean isFailure) {

                        // The anonymous subclass keeps the full generic type for Gson to parse
                        // into; the same type is returned for success and failure, since isFailure
                        // is not used.
                        return new TypeToken<ResultData<ArrayList<TicketVouchers>>>() {
                        };
                    }
                });

    }

    // 请求礼品券数据

    public void loadGiftVouchers() {
        // Same flow as loadTicketVouchers, with the gift voucher URL and GiftVouchers items.
        if (isViewVisible) {
            waitDialog.show();
        }
        final int seq = requestSeq;
        String url = String.format(UrlCommand.GET_GIFT_VOUCHER_URL, ShopPrefs.getInstance().getShopId());
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);

        Skeleton.component().asyncHttpClient()
                .get(url, params, new ResultDataResponseHandler<ArrayList<GiftVouchers>>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                            ResultData<ArrayList<GiftVouchers>> response) {
                        // Same stale-response check as for tickets: an older sequence is ignored
                        // before any UI change.
                        if (seq != requestSeq) {
                            return;
                        }
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        Timber.e("rawJsonResponse is :" + rawJsonResponse);

                        if (response.resultOk() && response.data != null) {
                            Timber.d("response is :" + response.data.toString());

                            Timber.d("=====orderInfoList is size:" + response.data.size());
                            if (response.data.size() > 0) {
                                VouchersList.addAll(response.data);
                                loadVouchersData();
                            } else {

                                if (isViewVisible) {
                                    CustomToast.showToast(getActivity(), "没有更多数据了");
                                }

                                loadVouchersData();
                            }
                        } else {
                            getAttentionsFail(response.message);
                            loadVouchersData();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            String rawJsonData,
                            ResultData<ArrayList<GiftVouchers>> errorResponse) {
                        // Rolls back the page raised by pull-up, under the same conditions as the
                        // ticket loader.
                        if (seq == requestSeq && page > 1) {
                            page--;
                        }
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        Timber.d("error content is :" + rawJsonData);
                        getAttentionsFail("网络错误");
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    protected TypeToken<ResultData<ArrayList<GiftVouchers>>> responseTypeToken(
                            boolean isFailure) {

                        return new TypeToken<ResultData<ArrayList<GiftVouchers>>>() {
                        };
                    }
                });

    }

    /**
     * true selects the bottom (pull-up) wording and false the top (pull-down) wording for the
     * pull, refreshing and release labels.
     */
    private void setLoadingLayoutLabel(boolean isPullToBottom) {
        if (isPullToBottom) {
            loadingLayout.setPullLabel(getString(R.string.shk_pull_to_refresh_bottom_pull));
            loadingLayout.setRefreshingLabel(getString(R.string.shk_pull_to_refresh_bottom_refreshing));
            loadingLayout.setReleaseLabel(getString(R.string.shk_pull_to_refresh_bottom_release));
        } else {
            loadingLayout.setPullLabel(getString(R.string.shk_pull_to_refresh_top_pull));
            loadingLayout.setRefreshingLabel(getString(R.string.shk_pull_to_refresh_top_refreshing));
            loadingLayout.setReleaseLabel(getString(R.string.shk_pull_to_refresh_top_release));
        }
    }

    /**
     * Shows the message as a toast whether or not the fragment is visible.
     */
    private void getAttentionsFail(String msg) {
        CustomToast.showToast(getActivity(), msg);
    }

    /**
     * Passes the current type with the accumulated list so the adapter renders the matching kind,
     * then redraws and ends any running refresh gesture.
     */
    private void loadVouchersData() {
        vouchersListAdapter.setChangeData(type, VouchersList);
        vouchersListAdapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    // 初始化请求数据
    public void getReset() {
        // The sequence is raised before the load so that the new request captures the new number
        // and any earlier request's response is ignored.
        page = 1;
        requestSeq++;
        VouchersList.clear();
        if (type == TICKET_VOUCHERS) {
            loadTicketVouchers();
        } else if (type == GIFT_VOUCHERS) {
            loadGiftVouchers();
        }
        // Runs right after the asynchronous request is sent and before its response arrives, so
        // the list view updates for the reset at once.
        vouchersListAdapter.notifyDataSetChanged();
    }
}
