/*
 * Shows the shop's service list in a pull-to-refresh list that loads pages of ServiceBean items
 * from the server for the shop id held in ShopPrefs. Pulling down, or resuming the screen, calls
 * getServiceList with type 17, which restarts at page 1 and replaces the list. Pulling up calls it
 * with type 18 and the current page, which appends to the list. The accumulated serviceBeans list
 * and the currentPage counter are shared by these calls, and the list is handed to ServiceAdapter
 * after each successful reply, while serviceText and tvServiceLink switch between the empty and
 * non-empty prompts. A broadcast with the action "clear_service_list_receiver" resets those
 * prompts; it is registered in onCreate and unregistered in onDestroy.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.ServiceAdapter;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.ServiceBean;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import timber.log.Timber;

/**
 * 服务管理
 */
@Deprecated
public class ServiceControlActivity extends BaseActivity
    implements View.OnClickListener {
  private final static String TAG = ServiceControlActivity.class.getName();
  private LinearLayout continueAddServices;
  private PullToRefreshListView pullToRefreshListView;
  private ListView serviceLv;
  /**
   * Items loaded so far across all pages; only a type-17 reply clears it, and it is passed to the
   * adapter after every successful reply.
   */
  private List<ServiceBean> serviceBeans = new ArrayList<>();
  private ILoadingLayout loadingLayout;
  private TextView serviceText;
  private TextView tvServiceLink;
  private ServiceAdapter serviceAdapter;
  private Context context = this;
  private String serviceContent = "您还没有新建服务,没有效果预览哦！" + "马上新建服务吧！";
  /**
   * Next page to request on pull-up; starts at 1, becomes 2 after a non-empty refresh, and grows
   * by one with every further non-empty page, so a refresh plus one full pull-up leaves it at 3.
   */
  private int currentPage = 1;
  /**
   * Sent with every request; an empty page is the only reply that produces the no-more-content
   * toast.
   */
  private int pageSize = 10;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shk_activity_service_control);
    // Order matters: initData and initEvents use pullToRefreshListView found in initViews, and
    // changeText uses the text views found there. serviceBeans is still empty at this point, so
    // changeText shows the empty prompt; the first load runs from onResume.
    initViews();
    initData();
    initEvents();
    changeText();
    registerStateChangeReceiver();
  }
  private final BroadcastReceiver mResetBroadcastReceiver = new BroadcastReceiver() {

    // Only the prompt views are reset; serviceBeans and the adapter are left as they are.
    @Override public void onReceive(Context context, Intent intent) {
      tvServiceLink.setVisibility(View.VISIBLE);
      serviceText.setText("新建服务");
    }
  };
  private void initEvents() {

    continueAddServices.setOnClickListener(this);
    // 下拉刷新监听器
    pullToRefreshListView.setOnRefreshListener(
        new PullToRefreshBase.OnRefreshListener2<ListView>() {

          @Override public void onPullDownToRefresh(
              PullToRefreshBase<ListView> refreshView) {
            // Time and date of this pull, abbreviated, shown as the last-updated text.
            String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_ABBREV_ALL);
            // Puts the top-edge labels back on loadingLayout, which an earlier pull-up may have
            // switched to the bottom set.
            setLoadingLayoutLabel(false);
            refreshView.getLoadingLayoutProxy()
                .setLastUpdatedLabel(label);
            // Type 17 reloads from page 1 and replaces the list, emptying it when the server returns
            // no items.
            getServiceList(1, 17);
          }

          @Override public void onPullUpToRefresh(
              PullToRefreshBase<ListView> refreshView) {
            // Switches loadingLayout to the bottom-edge labels, then requests the page after the
            // last one loaded.
            setLoadingLayoutLabel(true);
            getServiceList(currentPage, 18);
          }
        });
  }

  private void initData() {
    serviceAdapter = new ServiceAdapter(this);
    serviceLv = pullToRefreshListView.getRefreshableView();
    serviceLv.setAdapter(serviceAdapter);
  }

  private void initViews() {
    continueAddServices = $(R.id.continue_release_service);
    pullToRefreshListView = $(R.id.service_lv);
    // BOTH enables pull-down and pull-up, which drive the two callbacks set in initEvents.
    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    loadingLayout = pullToRefreshListView.getLoadingLayoutProxy();
    setLoadingLayoutLabel(false);
    serviceText = $(R.id.service_text);
    tvServiceLink = $(R.id.shk_tv_service_link);
    tvServiceLink.setText(serviceContent);

    TitleView titleView = $(R.id.title_view);
    titleView.setLeftListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // After the normal back handling finishes this screen, OwnActivity is started explicitly, so
    // leaving by back or the title's left button lands there.
    context.startActivity(OwnActivity.actionView(context));
  }

  /**
   * true selects the bottom (load more) strings, false the top (refresh) strings; the pull,
   * refreshing and release labels are all replaced each time.
   */
  private void setLoadingLayoutLabel(boolean isPullToBottom) {
    if (isPullToBottom) {
      loadingLayout.setPullLabel(getString(R.string
          .shk_pull_to_refresh_bottom_pull));
      loadingLayout.setRefreshingLabel(getString(R.string
          .shk_pull_to_refresh_bottom_refreshing));
      loadingLayout.setReleaseLabel(getString(R.string
          .shk_pull_to_refresh_bottom_release));
    } else {
      loadingLayout.setPullLabel(getString(R.string
          .shk_pull_to_refresh_top_pull));
      loadingLayout.setRefreshingLabel(getString(R.string
          .shk_pull_to_refresh_top_refreshing));
      loadingLayout.setReleaseLabel(getString(R.string
          .shk_pull_to_refresh_top_release));
    }
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    // Only the continue_release_service view registers this listener, and it opens the service
    // creation screen.
    if (id == R.id.continue_release_service) {
      Intent intent = NewServiceActivity.actionCreateService(context, false);
      startActivity(intent);
    }
  }

  // type: 17 下拉刷新, 18 上拉加载更多
  private void getServiceList(int page, int type) {
    // The dialog is dismissed at the end of both onSuccess and onFailure.
    waitDialog.show();
    RequestParams params = new RequestParams();
    params.put("page", page);
    params.put("pageSize", pageSize);
    // The shop id from ShopPrefs is substituted into the list URL template; page and pageSize
    // travel as request parameters.
    String url = StringUtil.formateString(UrlCommand.GET_MERCH_SERVICE_LIST,
        ShopPrefs.getInstance().getShopId());
    Timber.d(" get service url " + url);
    Skeleton.component()
        .asyncHttpClient()
        .get(url, params,
            new ResultDataResponseHandler<ArrayList<ServiceBean>>() {
              @Override protected TypeToken<ResultData<ArrayList<ServiceBean>>> responseTypeToken(
                  boolean isFailure) {
                return new TypeToken<ResultData<ArrayList<ServiceBean>>>() {
                };
              }

              @Override public void onSuccess(int statusCode, Header[] headers,
                  String rawJsonResponse,
                  ResultData<ArrayList<ServiceBean>> response) {
                Timber.d(" get service url result :" + rawJsonResponse);
                // A reply that is not resultOk, or has null data, only shows the server message
                // and leaves the list and currentPage untouched.
                if (response.resultOk() && response.data != null) {
                  List<ServiceBean> temp = response.data;
                  if (temp.size() > 0) {
                    // A non-empty refresh restarts paging: currentPage is set to 1 here and raised
                    // to 2 below, so the next pull-up asks for page 2.
                    if (type == 17) {
                      currentPage = 1;
                      serviceBeans.clear();
                      serviceText.setText("继续新建服务");
                    }
                    serviceBeans.addAll(temp);
                    // Incremented only for non-empty pages, so an empty pull-up reply leaves it on
                    // the same page for the next attempt.
                    currentPage++;
                    tvServiceLink.setVisibility(View.INVISIBLE);
                  } else if (type == 18) {
                    CustomToast.showToast(context, "没有更多内容了");
                  } else if (type == 17) {
                    currentPage = 1;
                    serviceBeans.clear();
                    tvServiceLink.setVisibility(View.VISIBLE);
                    serviceText.setText("新建服务");
                  }
                  serviceAdapter.setList(serviceBeans);
                  Timber.d(" services size " + serviceBeans.size());
                  serviceAdapter.notifyDataSetChanged();
                } else {
                  CustomToast.showToast(context, response.message);
                }
                pullToRefreshListView.onRefreshComplete();
                waitDialog.dismiss();
              }

              @Override public void onFailure(int statusCode, Header[] headers,
                  Throwable throwable, String rawJsonData,
                  ResultData<ArrayList<ServiceBean>> errorResponse) {
                // The network error toast appears only while currentPage is 1, that is, before any
                // page has loaded or after an empty refresh, and not while the activity is
                // finishing.
                if (currentPage == 1 && !isFinishing()) {
                  CustomToast.showToast(context, "网络错误");
                }
                pullToRefreshListView.onRefreshComplete();
                waitDialog.dismiss();
              }
            });
  }

  @Override protected void onResume() {
    super.onResume();
    // Reloads from page 1 on every return to this screen, so services created elsewhere appear
    // without a manual pull.
    getServiceList(1, 17);
  }

  // 首次创建修改按钮文本
  public void changeText() {
    // Only the empty case touches tvServiceLink; the non-empty branch changes the button text but
    // does not hide the link.
    if (serviceBeans.size() == 0) {
      tvServiceLink.setVisibility(View.VISIBLE);
      serviceText.setText("新建服务");
    } else {
      serviceText.setText("继续新建服务");
    }
  }
  /**
   * 注册广播，收到后重置按钮文本
   */
  private void registerStateChangeReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("clear_service_list_receiver");
    registerReceiver(mResetBroadcastReceiver, intentFilter);
  }

  /**
   * 注销广播 在 onDestroy()方法中调用
   */
  private void unregisterBroadcastReceiver() {
    if (mResetBroadcastReceiver != null) {
      try {
        // unregisterReceiver throws if the receiver is not registered; the exception is only
        // printed so onDestroy can continue.
        unregisterReceiver(mResetBroadcastReceiver);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override protected void onDestroy() {
    unregisterBroadcastReceiver();
    super.onDestroy();
  }

  /**
   * 从AuthenticationView认证页面跳转进来
   */
  public static Intent actionFromAuthenticationView(Context context) {
    // Both factory methods build the same plain intent with no extras.
    return new Intent(context, ServiceControlActivity.class);
  }

  public static Intent actionFromOwnActivity(Context context) {
    return new Intent(context, ServiceControlActivity.class);
  }
}
