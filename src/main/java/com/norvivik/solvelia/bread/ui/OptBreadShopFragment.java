/*
 * Shows the areas of one activity in a grid and that activity's shops in a paged pull-to-refresh
 * list, and lets the user pick a shop and submit a grab request when the activity state is
 * SUCCESS. onCreate reads the arguments, and onViewCreated binds the views and takes the last
 * known location before initData fills the header, loads the areas and requests the first shop
 * page. Every shop request goes through refreshActivityShopList, which sets the request parameters
 * from the chosen area or the location. It then replaces or extends activityShopBeans and moves
 * currentPage forward. The grab button calls grabBread, whose reply handleGrabResult turns into a
 * toast or a new screen.
 */
package com.norvivik.solvelia.bread.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivik.solvelia.bread.BreadActivityExt;
import com.norvivik.solvelia.bread.R;
import com.norvivik.solvelia.bread.data.BreadApi;
import com.norvivik.solvelia.bread.model.ActivityShop;
import com.norvivik.solvelia.bread.model.ActivityState;
import com.norvivik.solvelia.bread.model.Area;
import com.norvivik.solvelia.bread.model.GrabBreadResult;
import com.norvivik.solvelia.bread.ui.adapter.AreaAdapter;
import com.norvivik.solvelia.bread.ui.adapter.BreadShopAdapter;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class OptBreadShopFragment extends Fragment implements View.OnClickListener {
    /**
     * The two request types are only compared with each other; STATE_REFRESH replaces the shop
     * list and STATE_MORE appends to it.
     */
    private static final int STATE_REFRESH = 17;
    private static final int STATE_MORE = 18;
    /**
     * Number of shops asked for per request, sent as pageSize.
     */
    private static final int PAGE_SIZE = 5;
    private GridView areaGridView;
    private PullToRefreshListView shopsListView;
    private ILoadingLayout loadingLayout;
    private Button grabBread;
    private Dialog loadingDialog;
    private AreaAdapter areaAdapter;
    private BreadShopAdapter breadShopAdapter;
    private int activityId;
    private ArrayList<Area> areaBeans;
    private ActivityState activityState;
    private String voucherName;
    private String giftName;
    /**
     * Page number that the next pull-up requests. A successful refresh sets it to 2, and each
     * non-empty extra page adds one: refresh gives 2, loading page 2 gives 3, and an empty page 3
     * leaves it at 3.
     */
    private int currentPage = 1;
    /**
     * One list owned by the fragment and handed to the shop adapter after each successful load; a
     * refresh clears it, an extra page appends to it.
     */
    private List<ActivityShop> activityShopBeans = new ArrayList<ActivityShop>();
    private Geolocation geolocation;
    private TextView stateDescribe;
    private TextView stateName;
    private String shareUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs its arguments bundle. The area list may be absent, and initData then
        // fetches it from the server.
        activityId = getArguments().getInt("activity_id");
        activityState = (ActivityState) getArguments().getSerializable("activity_state");
        areaBeans = getArguments().getParcelableArrayList("activity_area_list");
        voucherName = getArguments().getString("activity_voucher");
        giftName = getArguments().getString("activity_gift");
        shareUrl = getArguments().getString("share_url");//优惠券分享
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bread__fragment_opt_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound and the location read before initData, because initData fills these
        // views and its first shop request reads geolocation.
        initViews(new ViewFinder(view));
        geolocation = Skeleton.component().location().lastKnownLocation();
        initData();
    }

    @Override
    public void onDestroyView() {
        // loadingDialog is created in initViews, so this depends on onViewCreated having run.
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onDestroyView();
    }

    private void initViews(ViewFinder viewFinder) {
        stateDescribe = (TextView) viewFinder.find(R.id.state_describe);
        stateName = (TextView) viewFinder.find(R.id.state_name);
        grabBread = (Button) viewFinder.find(R.id.btn_grab_bread);
        grabBread.setOnClickListener(this);

        shopsListView = (PullToRefreshListView) viewFinder.find(R.id.shops_list);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        shopsListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadingLayout = shopsListView.getLoadingLayoutProxy();
        shopsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Current date and time in abbreviated form, shown as the last-updated text of the
                // header.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL
                );
                // Both ends share one loading layout proxy, so the top labels are set again before
                // every pull-down.
                setLoadingLayoutLabel(false);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A refresh keeps the area chosen in the grid; with none chosen it uses the
                // default location or area choice.
                if (areaAdapter.getChosenArea() != null) {
                    refreshActivityShopList(areaAdapter.getChosenArea(), activityId, 1, STATE_REFRESH);
                } else {
                    getDefActivityShopList(activityId, 1, STATE_REFRESH);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setLoadingLayoutLabel(true);
                if (areaAdapter.getChosenArea() != null) {
                    // currentPage already holds the next page to fetch, so it is passed unchanged.
                    refreshActivityShopList(areaAdapter.getChosenArea(), activityId, currentPage, STATE_MORE);
                } else {
                    getDefActivityShopList(activityId, currentPage, STATE_MORE);
                }
            }
        });
        shopsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A shop can only be chosen in the SUCCESS state, because only then is the grab
                // button visible to use it.
                if (activityState == ActivityState.SUCCESS) {
                    ActivityShop activityShop = (ActivityShop) parent.getItemAtPosition(position);
                    breadShopAdapter.setChosenShop(activityShop);
                }
            }
        });
        //area grid view
        areaGridView = (GridView) viewFinder.find(R.id.area_grid_view);
        areaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area areaInfo = (Area) parent.getItemAtPosition(position);
                // The area is marked as chosen before the request, so later pulls reuse it; its
                // page 1 then replaces the current list.
                areaAdapter.setChosenArea(position);
                refreshActivityShopList(areaInfo, activityId, 1, STATE_REFRESH);
            }
        });

        // One dialog is created per view and reused by every grab request.
        loadingDialog = CommonDialogs.createLoadingDialog(getActivity());
    }

    /**
     * True chooses the bottom labels for pull-up, false the top labels for pull-down.
     */
    private void setLoadingLayoutLabel(boolean isPullToBottom) {
        if (isPullToBottom) {
            loadingLayout.setPullLabel(getString(R.string.bread__pull_to_refresh_bottom_pull));
            loadingLayout.setRefreshingLabel(getString(R.string.bread__pull_to_refresh_bottom_refreshing));
            loadingLayout.setReleaseLabel(getString(R.string.bread__pull_to_refresh_bottom_release));
        } else {
            loadingLayout.setPullLabel(getString(R.string.bread__pull_to_refresh_top_pull));
            loadingLayout.setRefreshingLabel(getString(R.string.bread__pull_to_refresh_top_refreshing));
            loadingLayout.setReleaseLabel(getString(R.string.bread__pull_to_refresh_top_release));
        }
    }

    private void initData() {
        // In SUCCESS the grab button and the share description are shown. Every other state hides
        // both and uses a plain title.
        if (activityState == ActivityState.SUCCESS) {
            grabBread.setVisibility(View.VISIBLE);
            if (voucherName != null) {
                // When voucherName is null, the button keeps the text from the layout.
                grabBread.setText("马上抢" + voucherName);
            }
            stateName.setText(getString(R.string.bread__reserve_bread));
            stateDescribe.setText(Html.fromHtml(getString(R.string.bread__share_success_intro, voucherName)));
        } else {
            grabBread.setVisibility(View.GONE);
            stateName.setText("适用店铺");
            stateDescribe.setVisibility(View.GONE);
        }

        areaAdapter = new AreaAdapter(getActivity());
        areaGridView.setAdapter(areaAdapter);
        // Areas passed in the arguments avoid a request. Otherwise they load asynchronously, and
        // until they arrive areaBeans is null, so a default shop request cannot fall back to the
        // first area.
        if (areaBeans == null) {
            getActivityAreaList(activityId);
        } else {
            areaAdapter.setItems(areaBeans);
        }

        breadShopAdapter = new BreadShopAdapter(getActivity(), activityState);
        shopsListView.setAdapter(breadShopAdapter);
        // The first page is always loaded with the default choice, because no area has been picked
        // yet.
        getDefActivityShopList(activityId, 1, STATE_REFRESH);
    }

    //使用默认区域
    private void getDefActivityShopList(int activityID, int page, int type) {
        refreshActivityShopList(null, activityID, page, type);
    }

    //使用用户指定区域
    private void refreshActivityShopList(Area area, int activityID, int page, final int type) {
        RequestParams params = new RequestParams();
        params.put("subjectId", activityID);
        params.put("page", page);
        params.put("pageSize", PAGE_SIZE);
        // Without a chosen area, the location is sent if known, else the first area's id, else
        // only subject and paging. With a chosen area, its id is always sent, plus the location
        // when known.
        if (area == null) {
            if (geolocation != null) {
                params.put("lng", geolocation.getLongitude());
                params.put("lat", geolocation.getLatitude());
            } else {
                if (areaBeans != null && areaBeans.size() > 0) {
                    params.put("areaId", areaBeans.get(0).areaId);
                }
            }
        } else {
            if (geolocation != null) {
                params.put("lng", geolocation.getLongitude());
                params.put("lat", geolocation.getLatitude());
            }
            params.put("areaId", area.areaId);
        }
        // The reply is parsed into a result holding a list of shops, using the type token below.
        Skeleton.component().asyncHttpClient().get(BreadApi.GET_BREAD_SHOPS, params, new ResultDataResponseHandler<ArrayList<ActivityShop>>() {
            @Override
            protected TypeToken<ResultData<ArrayList<ActivityShop>>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<ArrayList<ActivityShop>>>() {
                };
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, ResultData<ArrayList<ActivityShop>> response) {
                // Only a result that is ok and carries data changes the list; otherwise the server
                // message is shown and currentPage stays as it was.
                if (response.resultOk() && response.data != null) {
                    List<ActivityShop> temp = response.data;
                    if (type == STATE_REFRESH) {
                        // A refresh resets paging: page 1 replaces the list and currentPage ends
                        // at 2.
                        currentPage = 1;
                        activityShopBeans.clear();
                        activityShopBeans.addAll(temp);
                        currentPage++;
                    }
                    if (type == STATE_MORE) {
                        // An empty extra page shows a toast and leaves currentPage unchanged, so
                        // the next pull-up asks for the same page again.
                        if (temp.size() <= 0) {
                            Toasts.show(getActivity(), "没有更多店铺了");
                        } else {
                            activityShopBeans.addAll(temp);
                            currentPage++;
                        }
                    }
                    breadShopAdapter.setItems(activityShopBeans);
                } else {
                    Toasts.show(getActivity(), response.message);
                }
                // The refresh indicator is stopped on every reply, whether it is ok or not.
                shopsListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, ResultData<ArrayList<ActivityShop>> errorResponse) {
                // The network error toast appears only while currentPage is still 1, meaning no
                // page has loaded yet, and only while the host activity is attached and not
                // finishing.
                if (getActivity() != null && currentPage == 1 && !getActivity().isFinishing()) {
                    Toasts.show(getActivity(), "网络错误");
                }
                shopsListView.onRefreshComplete();
            }
        });
    }

    /**
     * Shows the loading dialog, then posts the shop id and subject id to the grab URL, formatted
     * with BreadActivityExt.accountId.
     */
    private void grabBread(int activityID, ActivityShop shop) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("shopId", shop.shopId);
        params.put("subjectId", activityID);
        String url = String.format(BreadApi.GRAB_BREAD, BreadActivityExt.accountId);
        Skeleton.component().asyncHttpClient().post(url, params, new ResultDataResponseHandler<GrabBreadResult>() {
            @Override
            protected TypeToken<ResultData<GrabBreadResult>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<GrabBreadResult>>() {
                };
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, ResultData<GrabBreadResult> response) {
                // Nothing is done once the fragment is detached. The dialog is dismissed only
                // while the host activity is not finishing.
                if (getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        loadingDialog.dismiss();
                    }
                    // A result that is ok and carries data goes to handleGrabResult; otherwise the
                    // server's message is shown.
                    if (response.resultOk() && response.data != null) {
                        GrabBreadResult grabBreadResult = response.data;
                        handleGrabResult(grabBreadResult);
                    } else {
                        Toasts.show(getActivity(), response.message);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, ResultData<GrabBreadResult> errorResponse) {
                // The dialog is closed on failure, under the same guard as on success, before the
                // retry toast.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    loadingDialog.dismiss();
                }
                Toasts.show(getActivity(), "网络异常，请稍候重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_grab_bread) {
            // A shop must first be chosen from the list, which the item click handler allows only
            // in the SUCCESS state.
            if (breadShopAdapter.getChosenShop() == null) {
                Toasts.show(getActivity(), "请先指定一家店铺");
            } else {
                grabBread(activityId, breadShopAdapter.getChosenShop());
            }
        }
    }

    private void handleGrabResult(GrabBreadResult result) {
        // A result without a state changes nothing; the loading dialog has already been closed.
        if (result.grabBreadState != null) {
            switch (result.grabBreadState) {
                // HAS_VOUCHER opens the state screen as HAS_BREAD with the area list and names
                // from the result, then finishes the host activity so the user cannot return here.
                case HAS_VOUCHER:
                    startActivity(GrabBreadStateActivity.actionVoucherState(getActivity(), activityId, ActivityState.HAS_BREAD, areaBeans,
                            result.activityName, result.voucherName, null, result.unitName, null));
                    getActivity().finish();
                    break;
                // NO_BREAD opens the state screen with the matching state, then finishes the host
                // activity.
                case NO_BREAD:
                    startActivity(GrabBreadStateActivity.actionVoucherState(getActivity(), activityId, ActivityState.NO_BREAD, areaBeans,
                            result.activityName, result.voucherName, null, result.unitName, null));
                    getActivity().finish();
                    break;
                // FAIL, NOT_STARTED and DEVICE_LIMIT only show a toast, so the user stays here and
                // can try again.
                case FAIL:
                    Toasts.show(getActivity(), "抢" + result.voucherName + "失败，请稍后重试");
                    break;
                // ACTIVITY_END opens the state screen with the matching state, then finishes the
                // host activity.
                case ACTIVITY_END:
                    startActivity(GrabBreadStateActivity.actionVoucherState(getActivity(), activityId, ActivityState.ACTIVITY_END, areaBeans,
                            result.activityName, result.voucherName, null, result.unitName, null));
                    getActivity().finish();
                    break;
                case NOT_STARTED:
                    Toasts.show(getActivity(), "活动未开始");
                    break;
                case SUCCESS:
                    // On success the guide navigator is notified first. The result screen then
                    // gets the whole result and the share URL, and the host activity is finished.
                    Skeleton.component().guideNavigator().notifyGiftVoucherGot();
                    startActivity(GrabBreadResultActivity.actionVoucher(getActivity(), result, activityId, areaBeans, shareUrl));
                    getActivity().finish();
                    break;
                case DEVICE_LIMIT:
                    Toasts.show(getActivity(), "您的设备抢券数已超限制");
                    break;
            }
        }
    }

    /**
     * Fetches the areas for this subject. On success it replaces areaBeans, which feeds the grid,
     * the fallback area id in shop requests and the area list passed to the next screens.
     */
    private void getActivityAreaList(int activityID) {
        RequestParams params = new RequestParams();
        params.put("subjectId", activityID);
        Skeleton.component().asyncHttpClient().get(BreadApi.GET_ACTIVITY_AREA, params, new ResultDataResponseHandler<ArrayList<Area>>() {
            @Override
            protected TypeToken<ResultData<ArrayList<Area>>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<ArrayList<Area>>>() {
                };
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, ResultData<ArrayList<Area>> response) {
                if (response.resultOk() && response.data != null) {
                    areaBeans = response.data;
                    // The new list is shown in the grid; the chosen area is not reset here.
                    areaAdapter.setItems(areaBeans);
                } else {
                    Toasts.show(getActivity(), response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, ResultData<ArrayList<Area>> errorResponse) {
                Toasts.show(getActivity(), "网络异常，请稍候重试");
            }
        });
    }
}
