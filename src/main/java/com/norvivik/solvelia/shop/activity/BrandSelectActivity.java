/*
 * Lets the user search for a brand and hand it back to the calling screen as a result. Every step
 * runs through one Handler made on the activity's thread. A QUERY_START or QUERY_MORE message
 * posts the shared SearchBrandRunnable, which reads one page from the official brand DAO and one
 * from the other brand DAO and fills brandInfoList. It then sends a result message that refreshes
 * the adapter and ends the pull-up indicator. Picking a row, or adding the typed text as a custom
 * brand, returns through CompleteShopInfoActivity.brandSelectResult and finishes.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.BrandAdapter;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.dao.impl.BrandDaoImpl;
import com.norvivik.solvelia.shop.dao.impl.BrandOfficialDaoImpl;
import com.norvivik.solvelia.shop.model.BrandInfo;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BrandSelectActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener,
        AdapterView.OnItemClickListener {

    private List<BrandInfo> brandInfoList = new ArrayList<BrandInfo>();
    private PullToRefreshListView mListView;
    /**
     * Alias of this, used where the activity is needed as a context or for finish.
     */
    private BrandSelectActivity context = this;
    private BrandAdapter brandAdapter;
    /**
     * Latest text from the search field; it stays null until the first text change, and a null or
     * empty key is searched as DEFAULT_KEY.
     */
    private String key;
    /**
     * Created with the activity, so the handler uses that thread's looper; queries and UI updates
     * both run there in message order.
     */
    private SearchBrandHandler handler = new SearchBrandHandler();
    /**
     * One runnable instance serves every query; its flag and pageIndex persist between posts.
     */
    private SearchBrandRunnable searchRunnable = new SearchBrandRunnable();
    private BrandDaoImpl brandDaoImpl;
    private BrandOfficialDaoImpl brandOfficialImpl;

    /**
     * 查询后，数据为空
     */
    private static final int QUERY_NO_DATA = 22;
    /**
     * 达到加载历史数据 最后一页
     */
    private static final int QUERY_NO_MORE = 21;
    /**
     * 加载更多 刷新数据
     */
    private static final int QUERY_MORE = 20;
    /**
     * 加载更多
     */
    private static final int QUERY_MORE_SUCCESS = 23;
    private static final int QUERY_START = 17;
    private static final int QUERY_START_SUCCESS = 18;
    /**
     * Custom brand names may be at most 20 characters, counted on the untrimmed text.
     */
    private static final int SELF_BRAND_NAME_MAX_LENGTH = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_select_brand_layout);
        initView();
        brandDaoImpl = new BrandDaoImpl(context);
        brandOfficialImpl = new BrandOfficialDaoImpl(context);
        // Before the user types, the key is null, so this first load searches with DEFAULT_KEY.
        sendHandlerMessage(QUERY_START);
    }

    private void initView() {
        $(R.id.search_back_btn).setOnClickListener(this);
        mListView = (PullToRefreshListView) $(R.id.brand_search_list);
        SearchView searchView = (SearchView) $(R.id.search_sv);
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(false);
        // Expands the search field at once and then drops its focus.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        $(R.id.search_back_btn).setOnClickListener(this);
        // Only pulling from the end is enabled, so the empty pull-down callback below is never
        // used for loading.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Message message = Message.obtain();
                message.what = QUERY_MORE;
                handler.sendMessage(message);
            }
        });
        brandAdapter = new BrandAdapter(context, brandInfoList);
        mListView.setAdapter(brandAdapter);
        mListView.setOnItemClickListener(this);
        $(R.id.search_add_btn).setOnClickListener(this);
    }

    private class SearchBrandHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            BrandSelectActivity.this.handleMessage(flag);
        }
    }

    public void sendHandlerMessage(int flag) {
        Message message = Message.obtain();
        message.what = flag;
        handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.search_back_btn) {
            hideSoftKeyboard();
            context.finish();
        } else if (viewId == R.id.search_add_btn) {
            hideSoftKeyboard();
            // Rejects null, empty and whitespace-only input before anything is returned.
            if (TextUtils.isEmpty(getSearchKey()) || "".equals(getSearchKey().trim())) {
                CustomToast.showToast(context, "请输入您要添加的品牌！");
            } else {
                // For example, a 21-character name fails here and shows the 1-20 characters toast,
                // while exactly 20 passes.
                if (getSearchKey().length() <= SELF_BRAND_NAME_MAX_LENGTH) {
                    BrandInfo brandInfo = new BrandInfo();
                    // Id 0 is set for a name the user typed instead of one picked from the list.
                    brandInfo.setId(0);
                    brandInfo.setName(getSearchKey());
                    Intent intent = CompleteShopInfoActivity.brandSelectResult(brandInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    CustomToast.showToast(context, "自定义的品牌为1-20个字符！");
                }
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting re-runs the query with the key already stored by onQueryTextChange; an empty
        // submit is ignored.
        if (!TextUtils.isEmpty(query)) {
            sendHandlerMessage(QUERY_START);
        }
        return true;
    }

    private void setSearchKey(String newKey) {
        this.key = newKey;
    }

    private String getSearchKey() {
        return this.key;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        setSearchKey(newText);
        // Every text change restarts the search at page 1 with the new key.
        sendHandlerMessage(QUERY_START);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked item is read through the parent, so any row offset the pull-to-refresh list
        // adds is respected.
        BrandInfo brandInfo = (BrandInfo) parent.getItemAtPosition(position);
        Intent intent = CompleteShopInfoActivity.brandSelectResult(brandInfo);
        setResult(RESULT_OK, intent);
        finish();
        hideSoftKeyboard();
    }

    private void queryBrand(int flag) {
        // The flag is stored on the shared runnable just before posting; run reads it when the
        // handler executes it.
        searchRunnable.setFlag(flag);
        handler.post(searchRunnable);
    }

    private class SearchBrandRunnable implements Runnable {

        private static final String DEFAULT_KEY = "a";
        // 默认:每次加载条数
        private static final int PAGE_SIZE = 20;
        /**
         * Pages are numbered from 1; page n reads rows from offset (n - 1) * 20.
         */
        private int pageIndex = 1;
        private int flag;

        public void setFlag(int flag) {
            this.flag = flag;
        }

        @Override
        public synchronized void run() {
            // 首次查询或者刷新数据
            int flag = this.flag;
            List<BrandInfo> tempList = new ArrayList<BrandInfo>();
            if (flag == QUERY_START) {
                pageIndex = 1;// 分页加载从第1页开始获取数据
            } else if (flag == QUERY_MORE) {
                // Example: after two pull-ups pageIndex is 3, so both DAOs are asked for 20 rows
                // starting at offset 40.
                pageIndex += 1;// 分页加载数据自增1
            }
            try {
                String searchKey;
                if (TextUtils.isEmpty(getSearchKey())) {
                    searchKey = DEFAULT_KEY;
                } else {
                    searchKey = getSearchKey();
                }
                // Both sources get the same window: offset (pageIndex - 1) * PAGE_SIZE, PAGE_SIZE rows,
                // official brands first.
                List<BrandInfo> tempOfficialList = brandOfficialImpl.getBrandOfficialBy(searchKey, (pageIndex - 1) * PAGE_SIZE, PAGE_SIZE);
                if (null != tempOfficialList) {
                    tempList.addAll(tempOfficialList);
                }
                List<BrandInfo> tempBrandInfoList = brandDaoImpl.getBrandByKey(searchKey, (pageIndex - 1) * PAGE_SIZE, PAGE_SIZE);
                if (null != tempBrandInfoList) {
                    tempList.addAll(tempBrandInfoList);
                }
            } catch (Exception e) {
                if (flag == QUERY_MORE) {
                    // A failed load-more rolls pageIndex back, so the next pull asks for the same
                    // page again. QUERY_MORE_SUCCESS is sent here only to redraw the list and stop
                    // the pull indicator.
                    pageIndex -= 1;
                    sendHandlerMessage(QUERY_MORE_SUCCESS);
                } else {
                    // A failed first query is shown the same way as an empty result.
                    sendHandlerMessage(QUERY_NO_DATA);
                }
                Timber.e(e, "--onCreate---startQuery--");
                return;
            }
            dealData(tempList, flag);
        }

        private void dealData(List<BrandInfo> tempList, int flag) {
            int msgWhat;
            // 首次查询或者刷新列表
            if (QUERY_START == flag) {
                // An empty first page leaves brandInfoList as is here; the QUERY_NO_DATA branch
                // clears it along with the adapter.
                if (tempList.isEmpty()) {
                    msgWhat = QUERY_NO_DATA;
                } else {
                    brandInfoList.clear();
                    msgWhat = QUERY_START_SUCCESS;
                    brandInfoList.addAll(tempList);
                }
            } else {// 加载更多数据
                // The page is short when both sources together give fewer than 20 rows. For
                // example, 15 official and 10 other brands make 25, so more pages may follow,
                // while 8 in all ends paging.
                if (tempList.size() < PAGE_SIZE) {
                    brandInfoList.addAll(tempList);
                    msgWhat = QUERY_NO_MORE;
                } else {
                    brandInfoList.addAll(tempList);
                    msgWhat = QUERY_MORE_SUCCESS;
                }
            }
            sendHandlerMessage(msgWhat);
        }

    }

    public void handleMessage(int flag) {
        // QUERY_START and QUERY_MORE both run the query; the flag given to queryBrand decides
        // whether paging resets or advances.
        if (QUERY_START == flag) {
            queryBrand(flag);
        } else if (QUERY_MORE == flag) {
            queryBrand(flag);
        } else if (QUERY_START_SUCCESS == flag) {
            brandAdapter.referehData(brandInfoList);
        } else if (flag == QUERY_NO_MORE) {
            brandAdapter.referehData(brandInfoList);
            CustomToast.showToast(context, "没有更多内容了！");
            // Stops the pull-up indicator that the user started.
            mListView.onRefreshComplete();
        } else if (flag == QUERY_NO_DATA) {
            // The toast shows only if the list was showing rows before, so an empty first load
            // stays silent.
            if (brandAdapter.getCount() != 0) {
                CustomToast.showToast(context, "未搜索到相关品牌，请重新搜索或者添加!");
            }
            // Both the adapter and the backing list are emptied, so the next load-more starts from
            // nothing.
            brandAdapter.referehData(null);
            brandInfoList.clear();
        } else if (flag == QUERY_MORE_SUCCESS) {
            brandAdapter.referehData(brandInfoList);
            // Stops the pull-up indicator after a full page or after a failed load-more.
            mListView.onRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops searches and messages still queued so they do not run after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
