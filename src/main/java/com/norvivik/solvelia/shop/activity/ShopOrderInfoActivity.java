/*
 * Shows the shop's confirmed orders in a pull-to-refresh list that loads them one page at a time.
 * A pull-down calls getReset, which starts again from page 1, and a pull-up advances page and
 * fetches the next page. Both go through getInitDataLists, whose callbacks append results to
 * goodsOrderInfoLists and pass that list to the adapter through getloadData. requestGeneration is
 * shared between getReset and the callbacks so that replies from before a reload are ignored. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, also triggers
 * getReset, and tapping a row opens the order's detail screen.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.ShopConfirmedOrderListAdapter;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.OrderInfo;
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

@Deprecated
public class ShopOrderInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Held as a field so the anonymous callbacks and the item click can use this activity as a
     * Context.
     */
    public Context context = this;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Holds every order loaded so far, across all pages. Success responses append to it, getReset
     * clears it, and getloadData hands it to the adapter.
     */
    private ArrayList<OrderInfo> goodsOrderInfoLists = new ArrayList<OrderInfo>();
    private ShopConfirmedOrderListAdapter listViewAdapter;
    private ILoadingLayout loadingLayout;
    private String TAG = "ShopOrderInfoActivity";
    /**
     * One-based number of the page being requested, sent as the page parameter.
     */
    private int page = 1;
    /**
     * Sent as pageSize with every request.
     */
    private int pageSize = 10;
    private WaitDialog waitDialog;
    // Bumped on each reload so responses of requests sent before it are ignored.
    private int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_order_info);
        initView();
        registerStateChangeReceiver();
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.service_advertisement_preview);
        // The dialog is built on getParent(), the activity this one is embedded in, not on this
        // activity itself.
        waitDialog = new WaitDialog(getParent(), 180, 180, R.layout.shk_wait_dialog, R.style.shk_wait_dialog);
        // BOTH enables the top gesture for a full reload and the bottom gesture for the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadingLayout = pullToRefreshListView.getLoadingLayoutProxy();
        // Starts with the top-of-list texts, and each gesture below switches the texts before its
        // request runs.
        setLoadingLayoutLabel(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last-updated label shows when the pull-down started, with date and time
                // abbreviated.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                setLoadingLayoutLabel(false);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getReset();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setLoadingLayoutLabel(true);
                // The counter goes up before the request. An empty page still leaves it advanced,
                // a failed one steps it back.
                page++;
                // For example, with pages 1 and 2 shown, a pull-up requests page 3. If that
                // request fails, page goes back to 2, and if page 3 comes back empty, the next
                // pull-up asks for page 4.
                getInitDataLists();
            }
        });
        listViewAdapter = new ShopConfirmedOrderListAdapter(this, true);
        pullToRefreshListView.setAdapter(listViewAdapter);
        pullToRefreshListView.setOnItemClickListener(this);
    }

    /**
     * Pushes the accumulated list to the adapter and ends the refresh animation. Every
     * current-generation response that reaches onSuccess ends here, whichever branch it takes.
     */
    private void getloadData() {
        listViewAdapter.setChangeData(goodsOrderInfoLists);
        listViewAdapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }


    /**
     * Reloads from page 1. The generation bump turns any in-flight response into a no-op, and the
     * list is cleared and the adapter notified before the new request, so old rows disappear at
     * once.
     */
    public void getReset() {
        page = 1;
        requestGeneration++;
        goodsOrderInfoLists.clear();
        listViewAdapter.notifyDataSetChanged();
        getInitDataLists();
    }

    /**
     * Switches the pull-to-refresh labels between the bottom (load more) and top (refresh) texts.
     *
     * @param isPullToBottom true when pulling from the bottom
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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
        // Reading the item through adapterView keeps the position aligned with any header rows the
        // pull-to-refresh list adds.
        OrderInfo goodsOrderInfo = (OrderInfo) adapterView.getItemAtPosition(which);
        Intent orderListIntent = new Intent(context, ShopOrderDetailActivity.class);
        // OrderInfo is passed as an intent extra, so it must be Serializable or Parcelable.
        // ismConfirme is always true from this screen.
        orderListIntent.putExtra("goodsOrderInfo", goodsOrderInfo);
        orderListIntent.putExtra("ismConfirme", true);
        context.startActivity(orderListIntent);
    }


    /**
     * Fetches the current page of confirmed orders for the shop id stored in ShopPrefs. The
     * generation is captured here so each callback can tell whether a reload happened while the
     * request was in flight.
     */
    private void getInitDataLists() {
        waitDialog.show();
        final int generation = requestGeneration;
        String addUrl = String.format(UrlCommand.GET_ORDER_CONFIRM_URL,
                ShopPrefs.getInstance().getShopId());
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);

        Skeleton.component().asyncHttpClient().get(addUrl, params,
                new ResultDataResponseHandler<ArrayList<OrderInfo>>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse,
                                          ResultData<ArrayList<OrderInfo>> response
                    ) {
                        // A stale response returns before dismissing the dialog, because the newer
                        // request showed the dialog again when it started and its own callback
                        // dismisses it.
                        if (generation != requestGeneration) {
                            return;
                        }
                        waitDialog.dismiss();
                        Timber.e("rawJsonResponse is :" + rawJsonResponse);
                        if (response.resultOk() && response.data != null) {
                            Timber.d("response is :" + response.data.toString());
                            Timber.d("=====orderInfoList is size:" + response.data.size());
                            // A non-empty page is appended after the rows already shown. An empty
                            // page only shows a no-more-content toast and leaves the list as it
                            // is.
                            if (response.data.size() > 0) {
                                goodsOrderInfoLists.addAll(response.data);
                                getloadData();
                            } else {
                                CustomToast.showToast(context, "没有更多内容了");
                                getloadData();
                            }
                        } else {
                            // A result that is not ok, or has no data, shows the server's message
                            // but, unlike onFailure, does not step the page counter back.
                            getAttentionsFail(response.message);
                            getloadData();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable
                            throwable,
                                          String rawJsonData,
                                          ResultData<ArrayList<OrderInfo>>
                                                  errorResponse
                    ) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        waitDialog.dismiss();
                        Timber.d("error content is :" + rawJsonData);
                        getAttentionsFail("网络请求失败,请重试");
                        // On a transport failure the page counter steps back and the refresh
                        // animation is stopped. The list and adapter stay as they were.
                        if (page > 1) {
                            page--;
                        }
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    protected TypeToken<ResultData<ArrayList<OrderInfo>>> responseTypeToken(boolean
                                                                                                    isFailure
                    ) {
                        // The isFailure flag is ignored, so both outcomes are parsed as ResultData
                        // holding a list of OrderInfo.
                        return new TypeToken<ResultData<ArrayList<OrderInfo>>>() {
                        };
                    }

                }
        );
    }

    private void getAttentionsFail(String string) {
        CustomToast.showToast(this, string);
    }


    /**
     * Any broadcast with the shop_order_confirmed_receiver action triggers a full reload from page
     * 1.
     */
    private final BroadcastReceiver mResetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getReset();
        }
    };

    /**
     * Because the receiver stays registered from onCreate until onDestroy, broadcasts reload the
     * list even while the activity is in the background.
     */
    private void registerStateChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("shop_order_confirmed_receiver");
        registerReceiver(mResetBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. It is
        // caught and printed so that onDestroy still reaches super.onDestroy().
        try {
            unregisterReceiver(mResetBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterBroadcastReceiver();
        super.onDestroy();
    }
}
