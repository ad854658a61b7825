/*
 * Shows the shop's goods in a pull-to-refresh list, loaded from the server one page of ten at a
 * time under a filter picked from a drop-down popup. Each load goes through getGoodsList, whose
 * callback rebuilds or extends goodsBeans, advances currentPage and decides whether to show the
 * empty-state view. The first fetch happens in onResume, so the list is reloaded from page one
 * each time the screen comes back to the front. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, and lets other screens force the empty-state view on.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.GoodsAdapter;
import com.norvivik.solvelia.shop.adapter.ScreenAdapter;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.GoodsBean;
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

@Deprecated
public class MerchControlActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Sent as pageSize on every request, so each pull-up asks for at most this many more goods.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Every goods item loaded so far under the current filter, appended page by page and handed to
     * the adapter after each successful response.
     */
    private ArrayList<GoodsBean> goodsBeans = new ArrayList<GoodsBean>();
    private PullToRefreshListView pullToRefreshListView;
    private TitleView titleView;
    private GoodsAdapter goodsAdapter;
    private PopupWindow screenPopupWindow;
    private View popupWindowView;
    private ListView screenLv;
    private String[] screenArrays;
    private Context context = this;
    private ILoadingLayout loadingLayout;
    /**
     * Next page to request on pull-up. After the onResume load returns items it is reset to 1 and
     * then incremented to 2, so the next pull-up asks for page 2. An empty page leaves it
     * unchanged.
     */
    private int currentPage = 1;
    private View vDim;
    private LinearLayout continueAddGoods;
    private TextView continueAddGoodsTv;
    private TextView noNewGoods;
    /**
     * Filter code sent to the server. onItemClick maps popup labels to codes, and "all" also
     * decides whether an empty result shows the empty-state view or the fallback dialog.
     */
    private String filter = "all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. initData needs
        // pullToRefreshListView from initViews, and initEvents needs the views and adapter from
        // both.
        setContentView(R.layout.shk_activity_merch_control);
        initViews();
        initData();
        initEvents();
        registerStateChangeReceiver();
    }

    // request type: 17 reloads from the first page, 18 loads the next page
    private void initEvents() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                MerchControlActivity.this.setLoadingLayoutLabel(false);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down always restarts at page 1 with the current filter, and the success
                // callback then clears the old items before adding the new ones.
                getGoodsList(1, 17, filter);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setLoadingLayoutLabel(true);
                // Passes currentPage rather than currentPage + 1 because the success callback has
                // already advanced it past the last page loaded.
                getGoodsList(currentPage, 18, filter);
            }
        });
        titleView.setRightListener(this);
        continueAddGoods.setOnClickListener(this);
        noNewGoods.setOnClickListener(this);
    }

    private void initViews() {
        noNewGoods =  $(R.id.no_new_goods);
        titleView =  $(R.id.title_view);
        titleView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pullToRefreshListView =  $(R.id.merch_lv);
        // BOTH lets the list be pulled down to reload and pulled up to fetch the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // One label proxy is shared by both pull directions, which is why setLoadingLayoutLabel
        // swaps its texts before each request.
        loadingLayout = pullToRefreshListView.getLoadingLayoutProxy();
        setLoadingLayoutLabel(false);
        continueAddGoods =  $(R.id.continue_release_goods);
        continueAddGoodsTv =  $(R.id.continue_release_goods_tv);
        vDim =  $(R.id.v_dim);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Opens OwnActivity as well as doing the normal back handling, so leaving this screen
        // always lands on that activity.
        context.startActivity(OwnActivity.actionView(context));
    }

    /**
     * Writes either the bottom or the top set of pull, refreshing and release strings into the
     * shared proxy. Pass true when loading more from the bottom.
     */
    public void setLoadingLayoutLabel(boolean isPullToBottom) {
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

    private void initData() {
        goodsAdapter = new GoodsAdapter(this);
        ListView merchLv = pullToRefreshListView.getRefreshableView();
        merchLv.setAdapter(goodsAdapter);
        // The adapter starts empty; rows appear only after getGoodsList's callback calls setList.
        goodsAdapter.notifyDataSetChanged();
    }

    private void showPopupWindow(View parent) {
        // Dims the content behind the popup; the dismiss listener below hides the dim again.
        vDim.setVisibility(View.VISIBLE);
        // The popup, its list and screenArrays are built once on first show and reused afterwards,
        // so onItemClick can only run after this has filled screenArrays.
        if (screenPopupWindow == null) {
            popupWindowView = LayoutInflater.from(this).inflate(R.layout.shk_screen_popup_window, null);
            screenLv = (ListView) popupWindowView.findViewById(R.id.screen_lv);
            screenArrays = getResources().getStringArray(R.array.shk_screen_array);
            ScreenAdapter screenAdapter = new ScreenAdapter(this);
            screenAdapter.setClassify(screenArrays);
            screenLv.setAdapter(screenAdapter);
            screenLv.setOnItemClickListener(this);
            screenPopupWindow = new PopupWindow(parent, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Shifts the drop-down right by half the display width, so it opens under the right half
        // of the title bar.
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2;
        screenPopupWindow.showAsDropDown($(R.id.title_layout), xPos, 0);
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                int width = screenLv.getWidth();
                int height = screenLv.getHeight();
                int x = (int) event.getX();
                int y = (int) event.getY();
                Timber.d(x + " " + y + " screenLvX " + " ");
                // Any touch this check accepts closes the popup and consumes the event.
                if (x < screenLv.getX() + width || x > screenLv.getX() + width) {
                    screenPopupWindow.dismiss();
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.right_btn) {
            showPopupWindow(v);
        } else if (viewId == R.id.continue_release_goods) {
            startActivity(NewGoodActivity.actionCreateProduct(context, false));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen label is matched, trimmed, against fixed strings from shk_screen_array. A
        // label that matches none leaves filter as it was, but the list is still cleared and
        // reloaded.
        String tempFilter = screenArrays[position];
        if (tempFilter.trim().equals("全部")) {
            filter = "all";
        } else if (tempFilter.trim().equals("广告未发布")) {
            filter = "noAd";
        } else if (tempFilter.trim().equals("广告发布中")) {
            filter = "ading";
        } else if (tempFilter.trim().equals("广告已过期")) {
            filter = "adExpire";
        } else if (tempFilter.trim().equals("广告待发布")) {
            filter = "waitAd";
        } else if (tempFilter.trim().equals("广告已下架")) {
            filter = "adOffline";
        }

        screenPopupWindow.dismiss();
        // Clearing before the request makes the old filter's items disappear at once instead of
        // staying until the response arrives.
        goodsBeans.clear();
        goodsAdapter.notifyDataSetChanged();
        getGoodsList(1, 17, filter);
    }

    /**
     * Shows the wait dialog, then requests one page of goods for the shop id in ShopPrefs. Every
     * success or failure path ends by stopping the pull animation and dismissing the dialog.
     */
    private void getGoodsList(int page, final int type, final String filter) {
        waitDialog.show();
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", PAGE_SIZE);
        params.put("filter", filter);
        String url = StringUtil.formateString(UrlCommand.GET_MERCH_GOODS_LIST, ShopPrefs.getInstance().getShopId());

        Timber.d(" get good list " + url);

        Skeleton.component().asyncHttpClient().get(url, params, new ResultDataResponseHandler<ArrayList<GoodsBean>>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data, ResultData<ArrayList<GoodsBean>> response) {
                if (response.resultOk() && response.data != null) {
                    List<GoodsBean> temp = response.data;
                    if (temp.size() > 0) {
                        // A reload (17) throws away the old items and sets currentPage to 1, so
                        // after the increment below the next pull-up asks for page 2.
                        if (type == 17) {
                            currentPage = 1;
                            goodsBeans.clear();
                        }
                        Timber.d(" current page " + currentPage + " data is :" + data);
                        goodsBeans.addAll(temp);
                        currentPage++;
                    } else {
                        // Empty page: for a load-more (18) items and currentPage stay as they are,
                        // and only a toast is shown.
                        if (type == 18) {
                            CustomToast.showToast(context, "没有更多内容了");
                        } else if (type == 17 && !filter.equals("all")) {
                            goodsBeans.clear();
                            showNoNewGoodsView(false);
                            CommonDialogs.simpleDialogBuilder(context)
                                    .setTitle("温馨提示").setMessage("未找到相关内容，点击确定查看全部内容.").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MerchControlActivity.this.filter = "all";
                                    getGoodsList(1, 17, MerchControlActivity.this.filter);
                                }
                            }).show();
                        } else if (type == 17) {
                            currentPage = 1;
                            goodsBeans.clear();
                        }
                    }
                    goodsAdapter.setList(goodsBeans);
                    Timber.d(" goodsBeans " + goodsBeans.size());
                    goodsAdapter.notifyDataSetChanged();
                } else {
                    CustomToast.showToast(context, response.message);
                }
                pullToRefreshListView.onRefreshComplete();
                // isGetGoodsList runs first on every path, so the button label is refreshed
                // whenever goods are present. The empty-state view appears only for an empty list
                // under the "all" filter.
                if (!isGetGoodsList() && filter.equals("all")) {
                    showNoNewGoodsView(true);
                } else {
                    showNoNewGoodsView(false);
                }
                waitDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String data, ResultData<ArrayList<GoodsBean>> response) {
                // The network error toast is shown only when no page has been loaded since the
                // last reset and the activity is not finishing. A failed pull-up after items
                // loaded stays silent.
                if (currentPage == 1 && !isFinishing()) {
                    CustomToast.showToast(context, "网络错误");
                }
                pullToRefreshListView.onRefreshComplete();
                waitDialog.dismiss();
            }

            @Override
            protected TypeToken<ResultData<ArrayList<GoodsBean>>> responseTypeToken(boolean isFailure) {
                // Tells the response handler to parse both success and failure bodies as
                // ResultData wrapping a goods list.
                return new TypeToken<ResultData<ArrayList<GoodsBean>>>() {
                };
            }

        });
    }

    /**
     * Showing also sets the continue button's text to the new-goods label. Hiding leaves the text
     * as it was.
     */
    private void showNoNewGoodsView(boolean isShow) {
        if (isShow) {
            noNewGoods.setVisibility(View.VISIBLE);
            continueAddGoodsTv.setText("新建商品");
        } else {
            noNewGoods.setVisibility(View.GONE);
        }
    }

    /**
     * Reports whether any goods are loaded. When some are, it also sets the continue button to the
     * keep-publishing label, so it changes the UI as well as answering.
     */
    private boolean isGetGoodsList() {
        boolean result = false;
        if (goodsBeans.size() > 0) {
            continueAddGoodsTv.setText("继续发布商品");
            result = true;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first launch too, so this is the first load. Each return to the
        // screen reloads page 1 with the filter kept.
        getGoodsList(1, 17, filter);
    }


    private void registerStateChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Other components send this action to switch this screen to its empty state.
        intentFilter.addAction("clear_goods_list_receiver");
        registerReceiver(mResetBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        if (mResetBroadcastReceiver != null) {
            // Unregistering a receiver that is not registered throws, so the exception is caught
            // and logged instead of crashing onDestroy.
            try {
                unregisterReceiver(mResetBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On the broadcast it shows the empty-state view and sets the new-goods label without touching
     * goodsBeans. The next onResume reload can hide the view again if goods come back.
     */
    private final BroadcastReceiver mResetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            noNewGoods.setVisibility(View.VISIBLE);
            continueAddGoodsTv.setText("新建商品");
        }
    };

    @Override
    protected void onDestroy() {
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    /**
     * Both factories return the same plain intent with no extras, so the screen always opens with
     * the "all" filter and page 1.
     */
    public static Intent actionFromAuthenticationView(Context context) {
        return new Intent(context, MerchControlActivity.class);
    }

    public static Intent actionFromOwnActivity(Context context){
        return new Intent(context, MerchControlActivity.class);
    }

}
