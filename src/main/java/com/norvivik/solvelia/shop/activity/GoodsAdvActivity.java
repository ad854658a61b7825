/*
 * Shows a grid of goods advertisements for the current shop. The list is fetched by shop id when
 * the screen is created and again on each pull-down refresh. Both requests decode a ResultData
 * holding a bean list. On success with data, a short list is padded to twenty entries from a
 * built-in sample list and given to a new adapter; otherwise the server message or a network-error
 * toast is shown. The first load shows the base activity's wait dialog, while a refresh ends the
 * pull-to-refresh animation instead.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.GridView;

import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.GoodsAdvertisementAdapter;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.GoodsAdvertisementBean;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import timber.log.Timber;

/**
 * 功能描述：商品广告
 */

@Deprecated
public class GoodsAdvActivity extends BaseActivity {
    private GoodsAdvertisementAdapter gridViewAdapter;
    /**
     * Holds the sample beans added by initGoodsData; the padding loops read it from index 0.
     */
    public List<GoodsAdvertisementBean> initGoods = new ArrayList<GoodsAdvertisementBean>();
    public Context context = this;
    private PullToRefreshGridView pullToRefreshGridView;
    private ILoadingLayout loadingLayout;
    /**
     * Holds the list currently shown. Each successful response replaces it, and a refresh sets it
     * to null when it starts.
     */
    private ArrayList<GoodsAdvertisementBean> goodsAdvertisementBeans = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_goods_adv);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.goods_gridview);
        // Only pulling from the top is enabled, which is why onPullUpToRefresh is empty.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayout = pullToRefreshGridView.getLoadingLayoutProxy();
        loadingLayout.setPullLabel(getString(R.string.shk_pull_to_refresh_top_pull));
        loadingLayout.setRefreshingLabel(getString(R.string.shk_pull_to_refresh_top_refreshing));
        loadingLayout.setReleaseLabel(getString(R.string.shk_pull_to_refresh_top_release));
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Shows the refresh time as an abbreviated date and time under the pull header.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pullGoodsData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });
        // The first load runs right after the grid and refresh listener are set up.
        getInitData();
    }

    /**
     * 功能描述：初始化数据
     */
    public void getInitData() {
        // waitDialog comes from BaseActivity. onFinish dismisses it on both success and failure.
        waitDialog.show();
        // The shop id from ShopPrefs is formatted into the URL template.
        String url = StringUtil.formateString(UrlCommand.GET_SEND_GOODS_ADV_URL, ShopPrefs.getInstance().getShopId());
        Skeleton.component().asyncHttpClient().get(url, new ResultDataResponseHandler<ArrayList<GoodsAdvertisementBean>>() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  ResultData<ArrayList<GoodsAdvertisementBean>> response) {
                if (response.resultOk() && response.data != null) {
                    goodsAdvertisementBeans = response.data;
                    Timber.d("goodsAdvertisementBeans is :" + goodsAdvertisementBeans);
                    //对商品少于20个的进行初始化
                    if (goodsAdvertisementBeans.size() < 20) {
                        initGoodsData();
                        int goodsAdvertisementBeanSize = goodsAdvertisementBeans.size();
                        for (int i = 0; i < (20 - goodsAdvertisementBeanSize); i++) {
                            goodsAdvertisementBeans.add(initGoods.get(i));
                        }
                    }
                    // A new adapter is built on each success instead of updating the old one.
                    gridViewAdapter = new GoodsAdvertisementAdapter(context, goodsAdvertisementBeans);
                    pullToRefreshGridView.setAdapter(gridViewAdapter);
                } else {
                    // Reached when resultOk is false or data is null; the server's message is
                    // shown.
                    CustomToast.showToast(GoodsAdvActivity.this, response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  ResultData<ArrayList<GoodsAdvertisementBean>> errorResponse) {
                // Failures show only a generic network-error toast and leave the grid as it was.
                getAttentionsFail();
            }

            @Override
            protected TypeToken<ResultData<ArrayList<GoodsAdvertisementBean>>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<ArrayList<GoodsAdvertisementBean>>>() {
                };
            }

            @Override
            public void onFinish() {
                // super.onFinish runs before the dialog is dismissed, so the base handler's finish
                // steps still happen.
                super.onFinish();
                waitDialog.dismiss();
            }

        });
    }

    /**
     * 功能描述：下拉刷新
     */
    public void pullGoodsData() {
        // Cleared before the request. If the request fails, the field stays null while the grid
        // keeps its previous adapter.
        goodsAdvertisementBeans = null;
        String url = StringUtil.formateString(UrlCommand.GET_SEND_GOODS_ADV_URL, ShopPrefs.getInstance().getShopId());
        // Same request and padding as getInitData, but with no wait dialog; the pull header shows
        // progress instead.
        Skeleton.component().asyncHttpClient().get(url, new ResultDataResponseHandler<ArrayList<GoodsAdvertisementBean>>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  ResultData<ArrayList<GoodsAdvertisementBean>> response) {
                if (response.resultOk() && response.data != null) {
                    goodsAdvertisementBeans = response.data;
                    //对商品少于20个的进行初始化
                    if (goodsAdvertisementBeans.size() < 20) {
                        initGoodsData();
                        int goodsAdvertisementBeanSize = goodsAdvertisementBeans.size();
                        for (int i = 0; i < (20 - goodsAdvertisementBeanSize); i++) {
                            goodsAdvertisementBeans.add(initGoods.get(i));
                        }
                    }
                    Timber.d("goodsAdvertisementBeans = " + goodsAdvertisementBeans);
                    gridViewAdapter = new GoodsAdvertisementAdapter(context, goodsAdvertisementBeans);
                    pullToRefreshGridView.setAdapter(gridViewAdapter);
                } else {
                    CustomToast.showToast(GoodsAdvActivity.this, response.message);
                }
                // Ends the refresh animation on both success branches, so the header never stays
                // stuck.
                pullToRefreshGridView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  ResultData<ArrayList<GoodsAdvertisementBean>> errorResponse) {
                // The refresh animation also ends on failure, before the error toast.
                pullToRefreshGridView.onRefreshComplete();
                getAttentionsFail();
            }

            @Override
            protected TypeToken<ResultData<ArrayList<GoodsAdvertisementBean>>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<ArrayList<GoodsAdvertisementBean>>>() {
                };
            }
        });
    }

    /**
     * 功能描述：获取商品广告失败
     */
    private void getAttentionsFail() {
        // Shared by both requests' failure paths.
        CustomToast.showToast(this, "网络错误");
    }

    /**
     * 功能描述：初始化数据
     */
    private void initGoodsData() {
        // Exactly twenty fixed entries, matching the padding loops, which read at most indexes 0
        // to 19 of initGoods.
        initGoods.add(new GoodsAdvertisementBean("7-11便利店小梅大街分店", "可口可乐250ml", "2", "2.5", "100", Boolean.valueOf(true)));
        initGoods.add(new GoodsAdvertisementBean("全家便利店周门分店", "雪碧250ml", "2", "2.5", "10000", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("7-11便利店荔湾路分", "芬达250ml", "2", "2.5", "1000", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("全家便利店金花街分店", "美年达250ml", "2", "2.5", "100", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("喜士多西华路分店", "百事可乐600ml", "3.5", "3.8", "100", Boolean.valueOf(true)));
        initGoods.add(new GoodsAdvertisementBean("胜佳超市小梅大街分店", "怡宝250ml", "2", "2.5", "100", Boolean.valueOf(true)));
        initGoods.add(new GoodsAdvertisementBean("伟文士多", "可口可乐600ml", "3.5", "3.8", "100", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("伟文书报摊", "维他奶250ml", "2", "3", "100", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("华润万家荔湾店", "加多宝310ml", "2.3", "3", "100", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("百佳中六店", "红牛250ml", "4.8", "5", "100", Boolean.valueOf(true)));
        initGoods.add(new GoodsAdvertisementBean("华润万家华景店", "脉动500ml", "3.8", "4.8", "100", Boolean.valueOf(true)));
        initGoods.add(new GoodsAdvertisementBean("俊东士多", "王老吉310ml", "3", "3.5", "100", Boolean.valueOf(true)));
        initGoods.add(new GoodsAdvertisementBean("龙腾士多", "统一冰红茶250ml", "2", "2.5", "100", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("发达糖烟酒", "康师傅冰红茶250ml", "2", "2.5", "100", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("北苑生活超市", "统一 冰糖雪梨250ml", "2", "2.5", "100", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("思家精选超市", "椰树 椰子汁 245ml", "3", "3.5", "100", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("实惠多(骏景店)", "美汁源 果粒橙 1.25L", "7", "8", "100", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("荣富商行", "汇源100%桃果汁1L", "6", "7", "100", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("正佳超市车陂分店", "康师傅矿物质水550ml", "2", "3", "100", Boolean.valueOf(false)));
        initGoods.add(new GoodsAdvertisementBean("客源佳食品商行", "统一 鲜橙多 250ml", "6", "7", "100", Boolean.valueOf(false)));
    }
}
