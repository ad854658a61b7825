/*
 * Shows the signed-in user's bill list in a pull-to-refresh list, fetched from the server one page
 * at a time. onCreate builds the views and requests page 1. Pulling down resets pageIndex to 1 and
 * reloads, while the load-more callback increments pageIndex and appends the next page. Every
 * request goes through getOrderList, whose handler either replaces or extends the shared billInfos
 * list that the adapter reads. Failures go to onLoadFailed, which rolls back the page counter for
 * load-more attempts so the same page is asked for again next time.
 */
package com.norvivik.solvelia.body.i.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.adapter.BillInfoAdapter;
import com.norvivik.solvelia.body.i.activities.customview.CustomDialog;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.activities.customview.pullreflash.PullToRefreshBase;
import com.norvivik.solvelia.body.i.activities.customview.pullreflash.PullToRefreshListView;
import com.norvivik.solvelia.body.i.model.BillInfo;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.common.util.DateTimeUtils;
import com.norvivik.solvelia.body.i.util.Logger;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillInfoActivity extends BaseActivity {
    private static final String TAG = "BillInfoActivity";
    /**
     * Set in onCreate and then used by the response handlers, the adapter constructor and the
     * error dialog as the activity reference.
     */
    private BillInfoActivity context;
    /**
     * The adapter is built on this same list object, so it is cleared and appended in place rather
     * than replaced. onDestroy sets it to null.
     */
    private List<BillInfo> billInfos = new ArrayList<BillInfo>();
    private PullToRefreshListView mPullListView;
    private ListView myorderListView;
    private BillInfoAdapter billInfoAdapter;
    /**
     * pageSize is also the threshold for deciding that the last page has arrived. pageIndex is
     * 1-based, and every refresh path sets it back to 1 before requesting.
     */
    private final int pageSize = 10;
    private int pageIndex = 1;
    /**
     * Passed through getOrderList to its handler, this decides whether results replace the list
     * (refresh) or are appended (more), and whether a failure rolls pageIndex back.
     */
    private static final String LOAD_TYPE_MORE = "load_type_more";
    private static final String LOAD_TYPE_REFALSH = "load_type_refalsh";
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc__activity_bill_info);
        initTopButton(R.string.body_uc__activity_bill_info_title, R.drawable.uc__left_back,
                0);
        initView();
        context = this;
        // The wait dialog shown here is dismissed by the handler's sendFinishMessage override once
        // the request finishes.
        waitDialog.show();
        getOrderList(LOAD_TYPE_REFALSH);

        // Handed to the adapter when it is first created, so the adapter can trigger a full reload
        // from page 1.
        paySuccessCallBack = new PaySuccessCallBack() {
            @Override
            public void refreshList() {
                waitDialog.show();
                pageIndex = 1;
                if (billInfoAdapter != null) {
                    billInfoAdapter.notifyDataSetChanged();
                }
                getOrderList(LOAD_TYPE_REFALSH);
            }
        };
    }

    private void initView() {
        mPullListView = (PullToRefreshListView) findViewById(R.id.my_order_list_view);
        myorderListView = mPullListView.getRefreshableView();
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        myorderListView.setDividerHeight(0);
        myorderListView.setVerticalScrollBarEnabled(true);
        myorderListView.setCacheColorHint(Color.TRANSPARENT);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                getOrderList(LOAD_TYPE_REFALSH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter moves forward before the request is sent. If the load fails,
                // onLoadFailed moves it back. For example, from page 3 a load-more asks for page
                // 4, and a failure restores 3.
                pageIndex++;
                getOrderList(LOAD_TYPE_MORE);
            }
        });
    }

    private void getOrderList(final String loadType) {
        // With no cached account no request is sent, and none of the handlers below run.
        if (AccountCache.getInstance().getAccount() != null) {
            final RequestParams params = new RequestParams();
            // The server takes the user id together with the 1-based page number and page size,
            // all sent as strings.
            params.put("dyId", AccountCache.getInstance().getAccount().getUser().getDyId());
            params.put("page", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
            Skeleton.component().asyncAndroidHttpClient().get(UrlCommand.getInstance().GET_MY_ORDER_LIST,
                    params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            try {
                                Logger.D(TAG, "BillInfoActivitygetOrderList<<<onSuccess<<<statusCode：" + statusCode + "content:" + content);
                                JSONObject response = new JSONObject(content);
                                int resultCode = response.getInt("result");
                                // A result of 0 means success. Any other value shows the server's
                                // own message and is treated as a failed load.
                                if (resultCode == 0) {
                                    Gson gson = new Gson();
                                    final List<BillInfo> data = gson.fromJson(
                                            response.getString("data"), new TypeToken<List<BillInfo>>() {
                                            }.getType());
                                    // On refresh the old rows are dropped first, so page 1
                                    // replaces the list rather than being added after stale rows.
                                    if (LOAD_TYPE_REFALSH.equals(loadType)) {
                                        billInfos.clear();
                                    }
                                    // If the data field parses to null, addAll throws. The catch
                                    // block below then shows a toast and runs onLoadFailed.
                                    billInfos.addAll(data);
                                    Logger.D(TAG, "getOrderList<<<onSuccess<<"
                                            + billInfos.toString());

                                    // The adapter is created only once, on the first successful
                                    // response. Later responses only notify it, because it already
                                    // holds the billInfos reference.
                                    if (billInfoAdapter == null) {
                                        billInfoAdapter = new BillInfoAdapter(context, billInfos,paySuccessCallBack);
                                        myorderListView.setAdapter(billInfoAdapter);
                                    } else {
                                        billInfoAdapter.notifyDataSetChanged();
                                    }
                                    // Both completion calls are made because the handler does not
                                    // record which gesture started the request.
                                    mPullListView.onPullDownRefreshComplete();
                                    mPullListView.onPullUpRefreshComplete();
                                    // A short page marks the end. With pageSize 10, 7 rows turns
                                    // more-data off, while exactly 10 leaves it on even if the
                                    // next page returns 0 rows.
                                    if (data.size() < pageSize) {
                                        mPullListView.setHasMoreData(false);
                                    } else {
                                        mPullListView.setHasMoreData(true);
                                    }
                                    mPullListView.setLastUpdatedLabel(DateTimeUtils
                                            .getDatetime(System.currentTimeMillis()));
                                } else {
                                    CustomToast.showToast(context,
                                            response.getString("message"));
                                    onLoadFailed(loadType);
                                }
                            } catch (Exception e) {
                                Logger.E(TAG, "BillInfoActivity<<getOrderList<<onSuccess<<<Exception:" + e.getLocalizedMessage());
                                CustomToast.showToast(BillInfoActivity.this, "数据异常");
                                onLoadFailed(loadType);
                            }
                        }

                        @Override
                        protected void sendFinishMessage() {
                            super.sendFinishMessage();
                            waitDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            // Refresh requests always run with pageIndex at 1, and load-more
                            // requests run at 2 or higher. So only a failed refresh gets the
                            // retry-or-leave dialog, while a failed load-more just shows a toast.
                            if (pageIndex == 1) {
                                showErrorDialog("网络异常,是否重新获取?",loadType);
                            } else {
                                CustomToast.showToast(context, "网络异常");
                            }
                            onLoadFailed(loadType);
                            Logger.E(TAG, "BillInfoActivitygetOrderList<<<onFailure<<error:" + error.getMessage());
                        }

                    });
        }
    }
    
    /**
     * Rolls pageIndex back only for load-more. A refresh already sits at 1 and needs no rollback.
     */
    private void onLoadFailed(String loadType) {
        if (LOAD_TYPE_MORE.equals(loadType)) {
            pageIndex--;
        }
        // onDestroy clears the list view; an answer after it has nothing to reset.
        if (mPullListView == null) {
            return;
        }
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        if (billInfos != null) {
            billInfos.clear();
            billInfos = null;
        }
    
        if (mPullListView != null) {
            mPullListView.removeAllViews();
            mPullListView = null;
        }
        billInfoAdapter = null;
        myorderListView = null;
        super.onDestroy();
    }
    private PaySuccessCallBack paySuccessCallBack;
    /**
     * Implemented in onCreate and passed to BillInfoAdapter as the way for it to ask this screen
     * to reload.
     */
    public interface PaySuccessCallBack {
         void refreshList();
         }
    
    /**
     * 弹出提示框
     */
    private void showErrorDialog(String message,final String loadType) {
        // Skips the dialog when the activity is already finishing, since there is no window left
        // to show it in.
        if (!isFinishing()) {
            customDialog = new CustomDialog(context);
            customDialog.setTitle("温馨提示");
            customDialog.setMessage(message);
            customDialog.setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    waitDialog.show();
                    // Retries with the same loadType and leaves pageIndex as it is, so the same
                    // page is requested again.
                    getOrderList(loadType);
                }
            });
            customDialog.setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    // Declining the retry closes the whole screen rather than leaving an empty
                    // list.
                    context.finish();
                }
            });
            customDialog.show();
        }
    }
}
