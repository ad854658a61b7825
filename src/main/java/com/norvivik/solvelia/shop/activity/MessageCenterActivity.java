/*
 * Shows the account's messages in a pull-to-refresh list, fetched in pages of PAGE_SIZE. onResume
 * and pull-down request page 1 with type 17, which replaces the list. Pull-up requests currentPage
 * with type 18, which appends to it. Every fetch first resets the unread counter and clears
 * message notifications. Unread messages in each returned batch are gathered into readMsgIds and
 * PUT to the server to mark them read, and the list is cleared once the server accepts.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.MessageAdapter;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopLoginPrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopNotificationPrefs;
import com.norvivik.solvelia.shop.model.MessageBean;
import com.norvivik.solvelia.shop.push.PushNotificationObserver;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.AppNavigator;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MessageCenterActivity extends BaseActivity {

    /**
     * Sent as pageSize on every list request.
     */
    private static final int PAGE_SIZE = 10;
    private PullToRefreshListView pullToRefreshListView;
    private MessageAdapter messageAdapter;
    private List<MessageBean> messageBeans = new ArrayList<MessageBean>();
    private Context context = this;
    private ILoadingLayout loadingLayout;
    /**
     * Gathers ids of messages that came back unread; cleared only after a successful mark-read
     * response, so ids from a failed PUT are sent again with the next batch.
     */
    private ArrayList<String> readMsgIds = new ArrayList<>();
    /**
     * Next page for pull-up; set to 1 on a fresh load and incremented after each non-empty batch.
     * Example: a fresh load returns 10 messages, so currentPage ends at 2; a non-empty pull-up of
     * page 2 moves it to 3.
     */
    private int currentPage = 1;

    public static Intent actionFromOwnActivity(Context context) {
        return new Intent(context, MessageCenterActivity.class);
    }

    @SuppressWarnings("ConstantConditions")
    public static AppNavigator.SubIntent actionFromNotification(Context context, String accountId) {
        Intent intent = new Intent(context, MessageCenterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return new AppNavigator.SubIntent(intent, true, accountId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_message_center);
        initViews();
        initData();
        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so page 1 is reloaded each time
        // the screen becomes visible.
        getMessageList(1, 17);
    }

    private void initEvent() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Current date and time in abbreviated form, shown as the last-updated label at
                // the top.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // The proxy covers both ends of the list, so the labels are switched on every pull
                // to match its direction.
                setLoadingLayoutLabel(false);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                getMessageList(1, 17);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                setLoadingLayoutLabel(true);
                // Type 18 appends the batch instead of replacing the list.
                getMessageList(currentPage, 18);
            }
        });
    }


    private void initData() {
        messageAdapter = new MessageAdapter(this);
        ListView msgListView = pullToRefreshListView.getRefreshableView();
        msgListView.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        pullToRefreshListView = $(R.id.message_center_lv);
        // BOTH enables pull-down refresh and pull-up paging on the same list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadingLayout = pullToRefreshListView.getLoadingLayoutProxy();
        setLoadingLayoutLabel(false);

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

    private void getMessageList(final int page, final int type) {
        // The counter and notifications are cleared before the request, even if it later fails.
        ShopNotificationPrefs.getInstance().resetUnreadMessagesCount();
        PushNotificationObserver.clearAllMessageNotifications();
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", PAGE_SIZE);

        // Messages are requested for the account id stored in ShopLoginPrefs.
        String url = StringUtil.formateString(UrlCommand.GET_MESSAGE_LIST,
                ShopLoginPrefs.getInstance().getAccountId());

        Timber.d(" get message url " + url);
        Skeleton.component()
                .asyncHttpClient()
                .get(url,
                        params,
                        new ResultDataResponseHandler<ArrayList<MessageBean>>() {

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers,
                                                  String rawJsonResponse,
                                                  ResultData<ArrayList<MessageBean>> response) {
                                if (response.resultOk() && response.data != null) {
                                    List<MessageBean> temp = response.data;
                                    // An empty batch leaves messageBeans unchanged: type 18 shows
                                    // a no-more-content toast and type 17 a no-content toast, so
                                    // an empty reload keeps the earlier entries.
                                    if (temp.size() > 0) {
                                        // A fresh load clears the list and resets the page, so the
                                        // increment below leaves currentPage at 2.
                                        if (type == 17) {
                                            currentPage = 1;
                                            messageBeans.clear();
                                        }
                                        // The batch's unread ids are sent to be marked read before
                                        // it joins the displayed list.
                                        setReadMsg(temp);
                                        messageBeans.addAll(temp);
                                        currentPage++;
                                    } else {
                                        if (type == 18) {
                                            CustomToast.showToast(context, "没有更多内容了");
                                        } else if (type == 17) {
                                            CustomToast.showToast(context, "没有内容");
                                        }
                                    }
                                    // The adapter is refreshed even after an empty batch.
                                    messageAdapter.setList(messageBeans);
                                    messageAdapter.notifyDataSetChanged();
                                } else {
                                    CustomToast.showToast(context, response.message);
                                }
                                // Called on every outcome so the refresh indicator stops.
                                pullToRefreshListView.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers,
                                                  Throwable throwable,
                                                  String rawJsonData,
                                                  ResultData<ArrayList<MessageBean>> errorResponse) {
                                // The toast shows only while currentPage is 1. After any
                                // successful non-empty load it is at least 2, so later network
                                // failures stay silent.
                                if (currentPage == 1 && !isFinishing())
                                    CustomToast.showToast(context, "网络错误");
                                pullToRefreshListView.onRefreshComplete();
                            }

                            @Override
                            protected TypeToken<ResultData<ArrayList<MessageBean>>> responseTypeToken(boolean isFailure) {
                                return new TypeToken<ResultData<ArrayList<MessageBean>>>() {
                                };
                            }
                        });
    }

    /**
     * readMessage is called whenever the batch is non-null, even if no new ids were added, and it
     * sends everything still held in readMsgIds.
     */
    private void setReadMsg(List<MessageBean> messageBeans) {
        if (messageBeans != null) {
            for (MessageBean temp : messageBeans) {
                if (!temp.isHasRead()) {
                    readMsgIds.add(temp.getGuideMessageId());
                }
            }
            readMessage(readMsgIds);
        }
    }

    /**
     * 标记消息已读
     */
    public void readMessage(ArrayList<String> MsgIds) {
        // Body has the form {"guideMessageIds": [ids...]}.
        JSONObject bodyAsJson = new JSONObject();
        StringEntity entity = null;
        try {
            bodyAsJson
                    .put("guideMessageIds", new JSONArray(MsgIds));

            entity = new StringEntity(bodyAsJson.toString(),
                    "UTF-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON or the entity threw, entity is null and no request is sent.
        if (entity != null) {
            String url = StringUtil.formateString(UrlCommand.READS_MESSAGE,
                    ShopLoginPrefs.getInstance().getAccountId());
            Skeleton.component()
                    .asyncHttpClient()
                    .put(context,
                            url,
                            entity,
                            "application/json",
                            new ResultNoDataResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData response) {
                                    if (response.resultOk()) {
                                        // Ids are dropped only when the server reports success;
                                        // the failure handler keeps them for the next call.
                                        readMsgIds.clear();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultNoData errorResponse) {

                                }
                            }
                    );
        }
    }

}
