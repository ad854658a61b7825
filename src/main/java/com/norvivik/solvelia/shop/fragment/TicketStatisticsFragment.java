/*
 * Shows paged ticket statistics in a pull-to-refresh list, with a footer row that summarises the
 * shop's voucher totals. onViewCreated builds the wait dialog, the list and the footer, then calls
 * getReset to load page 1. Pulling down resets to page 1, and pulling up advances page before
 * calling loadStatisticsData. That method sends an async GET with page and pageSize. On success it
 * appends the returned activityTicket rows to statisticsList, fills the footer from coupon and
 * hands the whole list to the adapter; on network failure it rolls page back. isViewVisible, set
 * by setUserVisibleHint, decides whether the wait dialog and the "no more data" toast appear.
 */
package com.norvivik.solvelia.shop.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.StatisticsListAdapter;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.ActivityTicket;
import com.norvivik.solvelia.shop.model.TicketStatisticsDetails;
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

public class TicketStatisticsFragment extends Fragment {
    /**
     * One-based page number sent with each request: pull-up increments it before loading,
     * onFailure decrements it but never below 1, and getReset sets it back to 1.
     */
    private int page = 1;
    /**
     * Fixed page size sent with every request.
     */
    private int pageSize = 10;
    private PullToRefreshListView pullToRefreshListView;

    private ILoadingLayout loadingLayout;
    private StatisticsListAdapter statisticsListAdapter;
    private WaitDialog waitDialog;
    /**
     * Mirrors the last setUserVisibleHint value and starts false; it only gates showing the wait
     * dialog and the "no more data" toast.
     */
    private boolean isViewVisible;
    /**
     * Accumulates every page loaded since the last getReset; the adapter is always given this
     * whole list, not just the latest page.
     */
    private ArrayList<ActivityTicket> statisticsList = new ArrayList<ActivityTicket>();
    /**
     * Footer row built in createVouchersView; the TextView and layout fields below all point into
     * this view.
     */
    private View voucherView;
    /** 活动名称 */
    private TextView activityTitle;
    /** 统计时间 */
    private TextView statisticsTime;
    /** 活动时间 */
    private TextView activityTime;
    /** 消费时间 */
    private TextView exchangeTime;
    /** 兑换商品名称 */
    private TextView exchangeProductName;
    /** 价格文本设置兑换商品 兑券 */
    private TextView exchangeProduct;
    /** 价格 */
    private TextView price;
    /** 价格文本设置 优惠金额 优惠折扣 */
    private TextView priceText;
    /** 销券数 */
    private TextView orderCount;
    /** 销券数文本 设置 订单总数 */
    private TextView orderCountText;
    /** 活动时间Layout */
    private LinearLayout activityTimeLayout;
    /** 消费时间Layout */
    private LinearLayout exchangeTimeLayout;
    /** 销券数Layout 代金券,优惠券不显示 */
    private RelativeLayout usedCountLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.shk_fragment_ticket_statistics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, before any load, because loadStatisticsData and both response callbacks
        // use it.
        waitDialog = new WaitDialog(getActivity(), 180, 180, R.layout.shk_wait_dialog,
            R.style.shk_wait_dialog);

        pullToRefreshListView = (PullToRefreshListView) view
            .findViewById(R.id.statistics_details_list_view);
        // BOTH enables pull-down (reset to page 1) and pull-up (load the next page).
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadingLayout = pullToRefreshListView.getLoadingLayoutProxy();
        // A single loadingLayout holds the labels, so each gesture below first sets the labels for
        // its own direction; they start in the pull-down form.
        setLoadingLayoutLabel(false);
        pullToRefreshListView
            .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down records the current date and time as the "last updated" label
                    // before reloading.
                    String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    setLoadingLayoutLabel(false);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Clears statisticsList and requests page 1 again.
                    getReset();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    setLoadingLayoutLabel(true);
                    // Advanced before the request so the next page is fetched; onFailure undoes
                    // this, for example 2 → 3 and back to 2 if the call fails.
                    page++;
                    loadStatisticsData();
                }
            });
        statisticsListAdapter = new StatisticsListAdapter(getActivity());

        // Adds the footer before setAdapter; on older Android versions a ListView only accepts
        // footer views added before its adapter is set.
        createVouchersView();
        pullToRefreshListView.setAdapter(statisticsListAdapter);
        // Initial load of page 1.
        getReset();
    }

    /** 设置上拉/下拉刷新的提示文字 **/
    private void setLoadingLayoutLabel(boolean bottom) {
        // true selects the pull-up (bottom) labels, false the pull-down (top) labels.
        if (bottom) {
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
     * 添加优惠券 ,代金券相应字段
     */
    private void createVouchersView() {
        // Inflated with no parent; it only joins the list through addFooterView at the end of this
        // method.
        voucherView = View.inflate(getActivity(), R.layout.shk_fragment_ticket_statistics_item,
            null);
        activityTitle = (TextView) voucherView.findViewById(R.id.activity_title);
        statisticsTime = (TextView) voucherView.findViewById(R.id.statistics_time);
        activityTime = (TextView) voucherView.findViewById(R.id.activity_time);
        exchangeTime = (TextView) voucherView.findViewById(R.id.exchange_time);
        exchangeProductName = (TextView) voucherView.findViewById(R.id.exchange_product_name);
        exchangeProduct = (TextView) voucherView.findViewById(R.id.exchange_product);
        price = (TextView) voucherView.findViewById(R.id.price);
        priceText = (TextView) voucherView.findViewById(R.id.price_text);
        orderCount = (TextView) voucherView.findViewById(R.id.order_count);
        orderCountText = (TextView) voucherView.findViewById(R.id.order_count_text);
        usedCountLayout = (RelativeLayout) voucherView.findViewById(R.id.used_count_layout);
        exchangeTimeLayout = (LinearLayout) voucherView.findViewById(R.id.exchange_time_layout);
        activityTimeLayout = (LinearLayout) voucherView.findViewById(R.id.activity_time_layout);
        // Default footer content shown until a response carrying coupon arrives: fixed title and
        // labels, zero amount and count, and the used-count, exchange-time and activity-time rows
        // hidden.
        activityTitle.setText("店铺代金券");
        usedCountLayout.setVisibility(View.GONE);
        exchangeTimeLayout.setVisibility(View.GONE);
        activityTimeLayout.setVisibility(View.GONE);
        exchangeProduct.setText("券名");
        priceText.setText("累计优惠金额");
        orderCountText.setText("累计销券数");
        price.setText("0元");
        exchangeProductName.setText("代金券");
        statisticsTime.setText("2015-01-01 00:00:00");
        orderCount.setText("0张");
        // Attached to the inner ListView, so the summary scrolls below the last statistics row.
        pullToRefreshListView.getRefreshableView().addFooterView(voucherView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isViewVisible = true;
        } else {
            isViewVisible = false;
        }
    }

    public void loadStatisticsData() {
        // The dialog is shown only while the page is visible; both callbacks dismiss it only if it
        // is showing.
        if (isViewVisible) {
            waitDialog.show();
        }
        // The shop id from ShopPrefs is formatted into the URL template.
        String url = String.format(UrlCommand.GET_TICKET_STATISTICS_URL, ShopPrefs.getInstance()
            .getShopId());
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        Skeleton.component()
            .asyncHttpClient()
            .get(url, params, new ResultDataResponseHandler<TicketStatisticsDetails>() {
                @Override
                protected TypeToken<ResultData<TicketStatisticsDetails>> responseTypeToken(
                        boolean isFailure) {
                    // Gives the handler the full generic type so the JSON body can be parsed into
                    // ResultData<TicketStatisticsDetails> despite type erasure.
                    return new TypeToken<ResultData<TicketStatisticsDetails>>() {};
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                        ResultData<TicketStatisticsDetails> response) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Timber.e("rawJsonResponse is :" + rawJsonResponse);
                    // The footer is updated only when coupon is present; otherwise it keeps its
                    // previous values.
                    if (response.resultOk() && response.data != null) {
                        Timber.d("response is :" + response.data.toString());
                        Timber.d("=====orderInfoList is size:"
                                + response.data.activityTicket.size());
                        if (response.data.coupon != null) {
                            loadVouchersData(response.data.coupon);
                        }
                        // A non-empty page is appended to the accumulated list. An empty page
                        // shows the toast only for page > 1 while the fragment is visible, and
                        // still calls loadStatisticsVouchersData so the refresh indicator stops.
                        // For example, an empty page 3 leaves the list unchanged and page at 3.
                        if (response.data.activityTicket.size() > 0) {
                            statisticsList.addAll(response.data.activityTicket);
                            loadStatisticsVouchersData();
                        } else {
                            if (isViewVisible) {
                                if (page != 1 && isVisible()) {
                                    CustomToast.showToast(getActivity(), "没有更多数据了");
                                }
                            }
                            loadStatisticsVouchersData();
                        }
                    } else {
                        // The server reported failure: its message is shown and the refresh
                        // indicator stopped, while statisticsList and page are left as they are.
                        getAttentionsFail(response.message);
                        pullToRefreshListView.onRefreshComplete();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        String rawJsonData, ResultData<TicketStatisticsDetails> errorResponse) {
                    // Rolls back the increment made by pull-up so the same page is requested again
                    // next time; page 1 stays 1.
                    if (page > 1) {
                        page--;
                    }
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Timber.d("error content is :" + rawJsonData);
                    // The error toast appears only while the fragment is visible, but the refresh
                    // indicator is stopped in every case.
                    if (isVisible()) {
                        getAttentionsFail("网络错误");
                    }
                    pullToRefreshListView.onRefreshComplete();

                }
            });
    }

    private void getAttentionsFail(String message) {
        CustomToast.showToast(getActivity(), message);
    }

    /**
     * Clears the accumulated rows and requests page 1. The request is async, so
     * notifyDataSetChanged runs before the response; the rows are refilled later by
     * loadStatisticsVouchersData.
     */
    public void getReset() {
        page = 1;
        statisticsList.clear();
        loadStatisticsData();
        statisticsListAdapter.notifyDataSetChanged();
    }

    /**
     * Pushes the whole accumulated list to the adapter, redraws it and ends the pull-to-refresh
     * animation; used for both non-empty and empty pages.
     */
    private void loadStatisticsVouchersData() {
        statisticsListAdapter.setChangeData(statisticsList);
        statisticsListAdapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * 添加底部统计数据
     */
    private void loadVouchersData(TicketStatisticsDetails.Coupon couponBean) {
        // Fills the footer from the summary: the amount gets a 元 suffix and the count a 张 suffix,
        // and the used-count row stays hidden.
        price.setText("" + couponBean.totalCouponMoney + "元");
        exchangeProductName.setText(couponBean.couponName);
        statisticsTime.setText(couponBean.couponStatisticsTime);
        orderCount.setText(couponBean.totalUsedCount + "张");
        usedCountLayout.setVisibility(View.GONE);
    }

}
