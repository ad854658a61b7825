/*
 * Shows a paged list of help-request records for the logged-in account, fetched as JSON over HTTP
 * into a pull-to-refresh list. onCreate builds the list and loads the first page. Pulling down
 * resets the page counter to 1, and scrolling to the end advances it. Each response is filtered by
 * deleteRepeat against the records already held in listDataRecorder, the one list the adapter also
 * reads, so that list object must stay in place across loads. A missing network, a parse error or
 * an HTTP failure ends the refresh indicator and reports through a toast or a retry dialog.
 */
package com.norvivik.solvelia.body.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norvivik.solvelia.common.util.ServerHost;
import com.norvivik.solvelia.body.app.R;
import com.norvivik.solvelia.body.app.model.Recorder;
import com.norvivik.solvelia.body.app.ui.adapter.SeekForAdapter;
import com.norvivik.solvelia.body.app.ui.customview.CustomDialog;
import com.norvivik.solvelia.body.app.ui.customview.CustomToast;
import com.norvivik.solvelia.body.i.activities.customview.pullreflash.PullToRefreshBase;
import com.norvivik.solvelia.body.i.activities.customview.pullreflash.PullToRefreshListView;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.common.util.DateTimeUtils;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SeekHelpRecoderActivity extends BaseActivity {
    private String TAG="SeekHelpRecoderActivity";
    private Context context=this;
    private PullToRefreshListView pullToView;
    /**
     * Single backing list for the adapter; every load adds to it in place rather than replacing
     * it.
     */
    private List<Recorder> listDataRecorder;
    private SeekForAdapter seekForAdapter;

    /**
     * Records asked for per request; a page shorter than this marks the end of the data.
     */
    private final int PAGE_SIZE=10;
    /**
     * One-based page index sent to the server; the refresh listener changes it before each
     * request, and it is stepped back when a load-more cannot be sent.
     */
    private int personGuardCurrPage=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app__activity_seek_help_recoder);
        initTopButton(R.string.body_app__activity_seek_help_record_title, R.drawable.app__left_back, 0);
        initView();
        requestPersonGuardRecord(false);
    }

    private void initView() {
        listDataRecorder=new ArrayList<>();

        pullToView=(PullToRefreshListView)findViewById(R.id.scenery_expandlistview);

        // Loading more starts when the list is scrolled to its end, not from a pull-up gesture.
        pullToView.setPullLoadEnabled(false);
        pullToView.setScrollLoadEnabled(true);
        addPullToViewsListener(pullToView);
        pullToView.getRefreshableView().setDivider(null);

        pullToView.getRefreshableView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    private void addPullToViewsListener(PullToRefreshListView pullToView) {
        pullToView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from the first page, but its result is merged at the top of
                // the existing list rather than replacing it.
                personGuardCurrPage=1;
                requestPersonGuardRecord(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request so the URL asks for the next page;
                // requestPersonGuardRecord undoes this when offline.
                personGuardCurrPage++;
                requestPersonGuardRecord(false);
            }
        });
    }

    /**
     * 去除已有的及无开始时间的记录
     */
    protected synchronized List<Recorder>  deleteRepeat(List<Recorder> datas, List<Recorder> soures) {
        // Collects every id already shown, then keeps incoming records only when their start date
        // is non-zero and their id is not among them, in incoming order. For example, held ids
        // {3,4} and incoming ids 4 and 5, where 5 has start date 0, give an empty result.
        List<Recorder> result = new ArrayList<>();
        ArrayList<Integer> ids=new ArrayList<>();
        for (Recorder tp : soures) {
            ids.add(tp.getId());
        }
        for (Recorder tp : datas) {
            if (tp.getRequestStartDate()!=0 && !ids.contains(tp.getId())) {
                result.add(tp);
            }
        }
        return result;
    }


    /**
     * Retry prompt for a failed load; nothing is shown once the activity is finishing, so no
     * dialog is attached to a screen that is going away.
     */
    public void showDialog(){
        if (!isFinishing()){
            customDialog=new CustomDialog(context);
            customDialog.setTitle("温馨提示");
            customDialog.setMessage("求助记录获取失败，是否重新获取！");
            customDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retries with the current page number; the results are appended to the list.
                    requestPersonGuardRecord(false);
                    customDialog.dismiss();
                }
            });
            customDialog.show();
        }
    }

    /**
     * this is a pull refresh list
     * true reflash false load more
     */
    private void requestPersonGuardRecord(final boolean isDownRefresh){
        // A connection type of 0 counts as having no network.
        if (NetStateUtil.getNetType(this).getConnType() == 0){
            CustomToast.showToast(this,"请先开启网络!");
            if (isDownRefresh){
                pullToView.onPullDownRefreshComplete();
            }else {
                // Undoes the increment made in onPullUpToRefresh, so the next attempt asks for the
                // same page.
                personGuardCurrPage--;
                pullToView.onPullUpRefreshComplete();
            }
            return;
        }
        String urls=ServerHost.of("http://203.0.113.10:4405/guardDutyWs/dutyWarn/%s/list");
        // Puts the account's id into the path placeholder, then adds paging; for example, page 2
        // ends the URL with ?page=2&pageSize=10.
        String url=String.format(urls,AccountCache.getInstance().getAccount().getUser().getDyId())+ "?page=" + personGuardCurrPage + "&pageSize=" +PAGE_SIZE;
        Skeleton.component().asyncAndroidHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Timber.v("http:<<requestPersonGuardRecord<<onSuccess<<content<<" + content);
                if (content!=null){
                    try {
                        JSONObject object=new JSONObject(content);
                        // Only result 0 is handled; any other value leaves the list unchanged and
                        // just ends the refresh below.
                        if (object.getInt("result")==0){
                            Gson gson=new Gson();
                            List<Recorder> data=gson.fromJson(object.getString("data"), new TypeToken<List<Recorder>>() {}.getType());
                            if (data!=null){
                                // A short page (fewer than 10) turns off scroll loading, and a
                                // full page keeps it on.
                                if (data.size()<PAGE_SIZE){
                                    pullToView.setHasMoreData(false);
                                }else {
                                    pullToView.setHasMoreData(true);
                                }
                                // Filtering comes after the size check, so a full page made only
                                // of duplicates still leaves loading enabled.
                                data=deleteRepeat(data,listDataRecorder);
                                if (isDownRefresh){
                                    // Pull-down results go to the front of the list, and load-more
                                    // results go to the end.
                                    listDataRecorder.addAll(0,data);
                                }else {
                                    listDataRecorder.addAll(data);
                                }
                                // The adapter is created on the first successful load; after that
                                // it is only told that the shared list changed.
                                if (seekForAdapter==null){
                                    seekForAdapter=new SeekForAdapter(context,listDataRecorder);
                                    pullToView.getRefreshableView().setAdapter(seekForAdapter);
                                }else {
                                    seekForAdapter.notifyDataSetChanged(listDataRecorder);
                                }
                                pullToView.setLastUpdatedLabel(DateTimeUtils.getDatetime(System.currentTimeMillis()));
                            }else {
                                // A null data array brings up the retry dialog.
                                showDialog();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomToast.showToast(SeekHelpRecoderActivity.this,"数据异常，请稍候重试");
                    }
                }else {
                    CustomToast.showToast(SeekHelpRecoderActivity.this,"数据异常，请稍候重试");
                }
                // Ends the indicator for this request's direction once the handling above
                // completes, whether or not records were added.
                if (isDownRefresh){
                    pullToView.onPullDownRefreshComplete();
                }else {
                    pullToView.onPullUpRefreshComplete();
                }
            }

            @Override
            protected void sendFinishMessage() {
                super.sendFinishMessage();
                // Closes the shared wait dialog when the request finishes.
                if (waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Timber.v("http:<<requestPersonGuardRecord<<onFailure<<error<<" + error.getMessage() + " content:" + content);
                if (isDownRefresh){
                    pullToView.onPullDownRefreshComplete();
                }else {
                    pullToView.onPullUpRefreshComplete();
                }
                // The page counter is left unchanged here, so the dialog's retry asks for the same
                // page.
                showDialog();
            }
        });
    }

}
