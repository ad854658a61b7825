/*
 * Lists the shop's discount ads with pull-to-refresh paging and a status filter. getDiscountsList
 * drives the list. It requests one page of PAGE_SIZE items for the stored shop id and a status:
 * type 17 reloads from page 1 and replaces the list, and type 18 appends the next page. onResume,
 * a pull-down, a filter choice and the empty-result dialog each start a reload, and a pull-up
 * starts an append. The filter popup turns the chosen label into a status string. The release
 * button checks the stored authentication state before opening ad style selection, and back opens
 * OwnActivity instead of closing this screen.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.norvivik.solvelia.shop.activity.shop.RegisterShopActivity;
import com.norvivik.solvelia.shop.adapter.DiscountAdapter;
import com.norvivik.solvelia.shop.adapter.ScreenAdapter;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.AuthenticatePrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.AuthenticationStateEnum;
import com.norvivik.solvelia.shop.model.DiscountBean;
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
public class DiscountControlActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Sent as pageSize with every request.
     */
    private final static int PAGE_SIZE = 10;
    private LinearLayout releaseOffersLayout;
    private PullToRefreshListView pullToRefreshListView;
    private ILoadingLayout loadingLayout;
    private DiscountAdapter discountAdapter;
    /**
     * Page to ask for on the next pull-up. A reload sets it to 1 and then moves it past the page
     * it got: a reload that returns 10 items leaves it at 2, and a later pull-up with data moves
     * it to 3.
     */
    private int currentPage = 1;
    /**
     * Status filter sent to the server. It starts as all, the popup changes it, and the no-results
     * dialog puts it back to all.
     */
    private String status = "all";
    /**
     * Backing list passed to the adapter through setList after each successful response; reloads
     * clear it and appends add to it.
     */
    private ArrayList<DiscountBean> discountBeans = new ArrayList<DiscountBean>();
    private String[] screenArrays;
    private View popupWindowView;
    private TitleView titleView;
    private TextView noDiscount;
    private ListView screenListView;
    private PopupWindow screenPopupWindow;
    /**
     * Dim overlay that stays visible while the filter popup is open and is hidden by the popup's
     * dismiss listener.
     */
    private View vDim;

    public static Intent actionView(Context context) {
        return new Intent(context, DiscountControlActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_discount_control);
        initViews();
        initData();
        initEvents();
    }

    private void initData() {
        // The adapter starts empty; the first rows arrive from the reload that onResume starts.
        discountAdapter = new DiscountAdapter(this);
        pullToRefreshListView.setAdapter(discountAdapter);
        discountAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        noDiscount = (TextView) $(R.id.no_discounts);
        titleView = (TitleView) $(R.id.title_view);
        titleView.setLeftListener(this);
        titleView.setRightListener(this);
        pullToRefreshListView = (PullToRefreshListView) $(R.id.discount_listview);
        // BOTH turns on pull-down for reload and pull-up for the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadingLayout = pullToRefreshListView.getLoadingLayoutProxy();
        // Starts with the top-edge texts; each gesture switches them to its own edge before
        // loading.
        setLoadingLayoutLabel(false);
        releaseOffersLayout = (LinearLayout) $(R.id.release_offers);
        releaseOffersLayout.setOnClickListener(this);
        vDim = $(R.id.v_dim);
    }

    private void initEvents() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current date and time is shown as the last-updated label of the pull-down
                // header.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                setLoadingLayoutLabel(false);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Type 17 reloads from page 1 with the current filter.
                getDiscountsList(1, 17, status);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setLoadingLayoutLabel(true);
                // Type 18 asks for currentPage, the page after the last one loaded.
                getDiscountsList(currentPage, 18, status);
            }

        });
    }

    /**
     * The proxy from getLoadingLayoutProxy() sets labels on both the header and the footer at
     * once, so this swaps in the texts of the edge being pulled.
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


    /**
     * The popup and its list are built once, on the first call, and later calls reuse them. The
     * dismiss listener and display settings are applied again on every call.
     */
    private void showPopupWindow(View parent) {

        // The overlay is shown before the popup and hidden again only by the dismiss listener
        // below.
        vDim.setVisibility(View.VISIBLE);
        if (screenPopupWindow == null) {
            popupWindowView = LayoutInflater.from(this).inflate(R.layout.shk_screen_popup_window,
                    null);
            screenListView = (ListView) popupWindowView.findViewById(R.id.screen_lv);
            screenArrays = getResources().getStringArray(R.array.shk_screen_array);
            ScreenAdapter screenAdapter = new ScreenAdapter(this);
            screenAdapter.setClassify(screenArrays);
            screenListView.setAdapter(screenAdapter);
            screenListView.setOnItemClickListener(this);

            screenPopupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            screenPopupWindow.setContentView(popupWindowView);
        }
        screenPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                vDim.setVisibility(View.GONE);
            }
        });

        // Focusable and outside-touchable with a background drawable, so a touch outside the popup
        // or the back key can dismiss it; the transparent drawable keeps the layout's own look.
        screenPopupWindow.setFocusable(true);
        screenPopupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        screenPopupWindow.setBackgroundDrawable(dw);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Half the display width is the x offset from the title bar's left edge; on a
        // 1080-pixel-wide display the popup is placed 540 pixels in.
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2;
        screenPopupWindow.showAsDropDown($(R.id.title_layout), xPos, 0);
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean hasDismiss = false;
                int width = screenListView.getWidth();
                int height = screenListView.getHeight();
                int x = (int) event.getX();
                int y = (int) event.getY();

                Timber.d(x + " " + y + " screenLvX  ");
                if (x < screenListView.getX() + width
                        || x > screenListView.getX() + width) {
                    screenPopupWindow.dismiss();
                    hasDismiss = true;
                }
                return hasDismiss;
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The label at the tapped position is trimmed and compared with six fixed labels, so the
        // string array resource must contain those exact texts. A label that matches none keeps
        // the previous status.
        String tempFilter = screenArrays[position];
        if (tempFilter.trim().equals("全部")) {
            status = "all";
        } else if (tempFilter.trim().equals("未发布")) {
            status = "noAd";
        } else if (tempFilter.trim().equals("发布中")) {
            status = "ading";
        } else if (tempFilter.trim().equals("已过期")) {
            status = "adExpire";
        } else if (tempFilter.trim().equals("待发布")) {
            status = "waitAd";
        } else if (tempFilter.trim().equals("已下架")) {
            status = "adOffline";
        }
        screenPopupWindow.dismiss();
        // The old rows are cleared and the view redrawn at once, so results from the previous
        // filter do not stay visible while the new page 1 loads.
        discountBeans.clear();
        discountAdapter.notifyDataSetChanged();
        getDiscountsList(1, 17, status);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {//返回
            onBackPressed();
        } else if (id == R.id.right_btn) {//筛选
            showPopupWindow(v);
        } else if (id == R.id.release_offers) {//发布广告
            // Ad style selection opens only when checkState finds no blocking authentication
            // state; otherwise checkState has already shown a dialog or a toast.
            if (checkState()) {
                startActivity(AdStyleSelectActivity.actionView(this));
            }
        }
    }

    // type 17 refreshes from the first page, 18 loads the next page
    private void getDiscountsList(final int page, final int type, String status) {
        // The wait dialog is shown for every request and dismissed in both onSuccess and
        // onFailure.
        waitDialog.show();
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", PAGE_SIZE);
        params.put("status", status);
        // The stored shop id is put into the URL template, so the list always belongs to the
        // current shop.
        String url = StringUtil.formateString(
                UrlCommand.GET_DISCOUNT_CONTROL_LIST, ShopPrefs.getInstance().getShopId());
        Timber.d(" get discount list " + url);
        Skeleton.component().asyncHttpClient().get(url, params, new ResultDataResponseHandler<ArrayList<DiscountBean>>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<ArrayList<DiscountBean>> response) {
                // A response that is not OK, or has no data, only shows the server message; the
                // list and paging are left as they were.
                if (response.resultOk() && response.data != null) {
                    List<DiscountBean> temp = response.data;
                    if (temp.size() > 0) {
                        // A reload resets paging and replaces the list. An empty reload clears
                        // existing items.
                        if (type == 17) {
                            currentPage = 1;
                            discountBeans.clear();
                        }
                        Timber.d(" current page " + currentPage + " data is :" + rawJsonResponse);
                        discountBeans.addAll(temp);
                        // Paging moves on only after a non-empty page, so an empty pull-up keeps
                        // the same page number and the next pull-up asks for it again.
                        currentPage++;
                    } else {
                        if (type == 17) {
                            currentPage = 1;
                            discountBeans.clear();
                        }
                        // An empty append only reports that there is no more content; the rows
                        // already loaded stay.
                        if (type == 18) {
                            CustomToast.showToast(DiscountControlActivity.this, "没有更多内容了");
                        } else if (type == 17 && !status.equals("all")) {
                            discountBeans.clear();
                            showNoDiscountsView(false);
                            CommonDialogs.simpleDialogBuilder(DiscountControlActivity.this)
                                    .setTitle("温馨提示")
                                    .setMessage("未找到相关内容，点击确定查看全部内容.")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The field is set as well, so later pulls and resumes
                                            // also use all.
                                            DiscountControlActivity.this.status = "all";
                                            getDiscountsList(1, 17, DiscountControlActivity.this.status);
                                        }
                                    }).show();
                        }
                    }

                    // The same list object is handed to the adapter after every successful
                    // response.
                    discountAdapter.setList(discountBeans);
                    Timber.d(" discountBeans " + discountBeans.size());
                    discountAdapter.notifyDataSetChanged();
                } else {
                    CustomToast.showToast(DiscountControlActivity.this, response.message);
                }
                pullToRefreshListView.onRefreshComplete();
                // The empty-list view appears only when nothing is loaded and the request used the
                // all filter; filtered empty results rely on the dialog above.
                if (!isGetDiscountList() && status.equals("all")) {
                    showNoDiscountsView(true);
                } else {
                    showNoDiscountsView(false);
                }
                waitDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<ArrayList<DiscountBean>> errorResponse) {
                // A reload that gets data moves currentPage to 2, so this toast shows only while
                // no page has loaded yet, and never while the activity is finishing.
                if (currentPage == 1 && !isFinishing()) {
                    CustomToast.showToast(DiscountControlActivity.this, "网络错误");
                }
                pullToRefreshListView.onRefreshComplete();
                waitDialog.dismiss();
            }

            @Override
            protected TypeToken<ResultData<ArrayList<DiscountBean>>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<ArrayList<DiscountBean>>>() {
                };
            }
        });
    }

    /**
     * 是否已获取到列表
     */
    private boolean isGetDiscountList() {
        return discountBeans.size() > 0;
    }

    /**
     * Only the empty-list text is toggled; the list view itself stays visible.
     */
    private void showNoDiscountsView(boolean isShow) {
        if (isShow) {
            noDiscount.setVisibility(View.VISIBLE);
        } else {
            noDiscount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to the screen, each time reloading from page 1
        // with the current filter so changes made elsewhere show up.
        getDiscountsList(1, 17, status);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back opens OwnActivity on top and this activity is
        // not finished.
        startActivity(OwnActivity.actionView(this));
    }

    //发布广告时，检查证件状态
    public boolean checkState() {
        // Returns true only when the stored state is none of the three blocking states: no
        // authentication opens the go-to-auth dialog, and refused or in-progress authentication
        // shows a toast.
        boolean allowed = false;
        int state = AuthenticatePrefs.getInstance().getAuthenticationState();
        if (state == AuthenticationStateEnum.NO_AUTHENTICATION.getValue()) {
            showGoToAuthDialog();
        } else if (state == AuthenticationStateEnum.AUTHENTICATION_REFUSE.getValue()) {
            CustomToast.showToast(this, getString(R.string.shk_ad_dialog_author_failed_message));
        } else if (state == AuthenticationStateEnum.AUTHENTICATING.getValue()) {
            CustomToast.showToast(this, getString(R.string.shk_ad_dialog_authoring_message));
        } else {
            allowed = true;
        }
        return allowed;
    }

    public void showGoToAuthDialog() {
        // Shown when no authentication exists; confirm opens the registration screen in its
        // from-ad mode.
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.shk_ad_dialog_author_title))
                .setMessage(getString(R.string.shk_ad_dialog_author_message))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //前往认证页面
                        startActivity(RegisterShopActivity.actionFromAd(DiscountControlActivity.this, null));
                    }
                }).show().setCancelable(false);
    }

}
