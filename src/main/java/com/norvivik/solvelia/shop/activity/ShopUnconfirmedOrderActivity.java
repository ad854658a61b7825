/*
 * Shows the current shop's unconfirmed orders as a paged pull-to-refresh list fetched from a
 * server URL built with the shop id. Pulling down resets to the first page and clears the list,
 * and pulling up advances the page and appends the next page. Both gestures, and a broadcast with
 * action "shop_order_unconfirmed_receiver", end in getInitDataLists, whose response callbacks add
 * to goodsOrderInfoLists and push it to the adapter. The shared state is that list and the page
 * counter, which the gesture handlers and the callbacks both change. Tapping a row opens
 * ShopOrderDetailActivity for that order.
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
import com.norvivik.solvelia.shop.data.prefs.ShopNotificationPrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.OrderInfo;
import com.norvivik.solvelia.shop.push.PushNotificationObserver;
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
public class ShopUnconfirmedOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Holds the orders from every page loaded since the last reset; getloadData hands all of it to
	 * the adapter, and getReset empties it.
	 */
	private ArrayList<OrderInfo> goodsOrderInfoLists = new ArrayList<OrderInfo>();
	private PullToRefreshListView pullToRefreshListView;
	private ILoadingLayout loadingLayout;
	private ShopConfirmedOrderListAdapter listViewAdapter;
	private WaitDialog waitDialog;
	private String TAG = "ShopOrderInfoActivity";
	/**
	 * page is 1-based and is sent with the fixed pageSize as query parameters; after two pull-ups
	 * page is 3, so the request asks for the third page of 10.
	 */
	private int page = 1, pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shk_activity_order_info);
		initView();
		// Registered here and unregistered in onDestroy, so a reset broadcast reaches the list
		// only while the activity exists.
		registerStateChangeReceiver();
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.service_advertisement_preview);
		loadingLayout = pullToRefreshListView.getLoadingLayoutProxy();
		// Starts with the pull-down labels; each gesture sets its own labels again before it
		// loads.
		setLoadingLayoutLabel(false);
		waitDialog = new WaitDialog(getParent(), 180, 180, R.layout.shk_wait_dialog, R.style.shk_wait_dialog);
		// BOTH turns on pull-down (reset) and pull-up (next page).
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Puts the pull-down labels back, because an earlier pull-up leaves the bottom
				// labels set.
				setLoadingLayoutLabel(false);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getReset();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				setLoadingLayoutLabel(true);
				// The page is raised before the request so getInitDataLists sends the next page
				// number.
				page++;
				getInitDataLists();
			}
		});

		listViewAdapter = new ShopConfirmedOrderListAdapter(this, false);
		pullToRefreshListView.setAdapter(listViewAdapter);
		pullToRefreshListView.setOnItemClickListener(this);
	}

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

	private void getloadData() {
		// The adapter gets the whole accumulated list each time, not just the newest page.
		listViewAdapter.setChangeData(goodsOrderInfoLists);
		listViewAdapter.notifyDataSetChanged();
		// Ends the pull animation; every success path calls this method, including an empty page
		// and an error result.
		pullToRefreshListView.onRefreshComplete();
	}

	public void getReset() {
		page = 1;
		goodsOrderInfoLists.clear();
		// Notifying after the clear empties the list on screen before the first page comes back.
		listViewAdapter.notifyDataSetChanged();
		getInitDataLists();
	}

	/**
	 * 发请求
	 */
	private void getInitDataLists() {
		// Every request, pull-up included, resets the unread order count and clears order
		// notifications.
		ShopNotificationPrefs.getInstance().resetUnreadOrdersCount(Login.dyID);
		PushNotificationObserver.clearAllOrderNotifications();
		waitDialog.show();
		String url = String.format(UrlCommand.GET_ORDER_NOCONFIRM_URL, ShopPrefs.getInstance().getShopId());
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("pageSize", pageSize);
		Skeleton.component().asyncHttpClient().get(url, params, new ResultDataResponseHandler<ArrayList<OrderInfo>>() {
			@Override
			protected TypeToken<ResultData<ArrayList<OrderInfo>>> responseTypeToken(boolean isFailure) {
				return new TypeToken<ResultData<ArrayList<OrderInfo>>>() {
				};
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<ArrayList<OrderInfo>> response) {
				waitDialog.dismiss();
				if (response.resultOk() && response.data != null) {
					Timber.d("response is :" + response.data.toString());
					Timber.d("=====orderInfoList is size:" + response.data.size());
					// An empty page leaves page where it is, so if page 3 comes back empty the
					// next pull-up asks for page 4.
					if (response.data.size() > 0) {
						goodsOrderInfoLists.addAll(response.data);
						getloadData();
					} else {
						CustomToast.showToast(ShopUnconfirmedOrderActivity.this, "没有更多内容了");
						getloadData();
					}
				} else {
					// When the result is not OK or carries no data, the server message is shown
					// and the list is kept as it is.
					getAttentionsFail(response.message);
					getloadData();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<ArrayList<OrderInfo>> errorResponse) {
				waitDialog.dismiss();
				Timber.d("error content is :" + rawJsonData);
				getAttentionsFail("网络请求失败,请重试");
				// On a network failure the list is left as it was, a pulled-up page is stepped back so
				// it can be requested again, and the pull animation is ended.
				if (page > 1) {
					page--;
				}
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}

	private void getAttentionsFail(String msg) {
		CustomToast.showToast(this, msg);
	}

	private void registerStateChangeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("shop_order_unconfirmed_receiver");
		registerReceiver(mResetBroadcastReceiver, intentFilter);
	}

	private final BroadcastReceiver mResetBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getReset();
		}
	};

	private void unregisterBroadcastReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; catching it keeps onDestroy from failing.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the order through the list view's own adapter for the clicked position.
		OrderInfo goodsOrderInfo = (OrderInfo) parent.getItemAtPosition(position);
		Intent orderListIntent = new Intent(this, ShopOrderDetailActivity.class);
		orderListIntent.putExtra("goodsOrderInfo", goodsOrderInfo);
		orderListIntent.putExtra("ismConfirme", false);
		startActivity(orderListIntent);
	}

}
