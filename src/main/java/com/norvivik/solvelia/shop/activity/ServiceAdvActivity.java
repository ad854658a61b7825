/*
 * Previews the current shop's service ads in a pull-to-refresh list, fetched from a URL built from
 * the stored shop id. onCreate makes the first fetch behind a wait dialog, and pulling down from
 * the top fetches again. Both paths give every fetched item the same logo drawable and pad the
 * list to five entries with built-in sample services. Each then installs a fresh adapter. A failed
 * request shows a fixed toast, and a non-ok result shows the server's message; either way the
 * current list is left in place.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.ServiceAdvertisementAdapter;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.ServiceAdvertisementBean;
import com.norvivik.solvelia.shop.utils.StringUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 描述：服务广告预览
 */
@Deprecated
public class ServiceAdvActivity extends BaseActivity {

    private PullToRefreshListView pullToRefreshListView;
    private ILoadingLayout loadingLayout;
    private ArrayList<ServiceAdvertisementBean> serviceAdvertisementBeans = null;
    public Context context = this;
    private ServiceAdvertisementAdapter listViewAdapter;
    /**
     * Target list length: a shorter response is padded with samples and a longer one is kept
     * whole, so 2 fetched items get 3 samples appended, from sample indices 0 to 2.
     */
    private int SERVICE_ADVERTISEMENT_MAX = 5;
    /**
     * Filled by initServiceData, which appends all five samples on each call; padding reads only
     * indices below five.
     */
    public List<ServiceAdvertisementBean> initService = new ArrayList<ServiceAdvertisementBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_service_adv);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.service_advertisement_preview);
        // Only pulling from the top is enabled, so the empty pull-up callback below is not
        // reached.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayout = pullToRefreshListView.getLoadingLayoutProxy();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                // Switches the indicator to the top-pull label set before the fetch starts.
                setLoadingLayoutLabel(false);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Both callbacks of this fetch call onRefreshComplete, so the indicator stops on
                // success and failure alike.
                pullServiceData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });
        getInitData();
    }

    /**
     * Sets the pull, refreshing and release labels together, from the bottom or the top string
     * set.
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
     * 首次加载服务广告数据
     */
    public void getInitData() {
        // Dismissed in onFinish, which the handler runs after success or failure.
        waitDialog.show();
        // The endpoint template is filled with the stored shop id; pullServiceData builds the same
        // URL.
        String url = StringUtil.formateString(UrlCommand.GET_SEND_SERVICE_ADV_URL, ShopPrefs.getInstance().getShopId());
        Skeleton.component().asyncHttpClient().get(url, new ResultDataResponseHandler<ArrayList<ServiceAdvertisementBean>>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<ArrayList<ServiceAdvertisementBean>> response) {
                // A non-ok result or null data shows the server message and leaves any earlier
                // adapter in place.
                if(response.resultOk() && response.data != null){
                    serviceAdvertisementBeans = response.data;
                    for(ServiceAdvertisementBean serviceAdvertisementBean:serviceAdvertisementBeans){
                        // Any drawable id from the response is replaced with the same logo.
                        serviceAdvertisementBean.setDrawableId(R.drawable.shk_register_logo);
                    }

                    // Size is read before padding, so the loop count stays fixed while the list
                    // grows: 4 fetched items give exactly one added sample.
                    int size = serviceAdvertisementBeans.size();
                    if (size < SERVICE_ADVERTISEMENT_MAX) {
                        initServiceData();
                        for(int i=0;i<SERVICE_ADVERTISEMENT_MAX-size;i++){
                            serviceAdvertisementBeans.add(initService.get(i));
                        }
                    }

                    // A new adapter is built over the padded list rather than updating the
                    // existing one.
                    listViewAdapter = new ServiceAdvertisementAdapter(
                            context, serviceAdvertisementBeans);
                    pullToRefreshListView
                            .setAdapter(listViewAdapter);
            }else{
                    CustomToast.showToast(ServiceAdvActivity.this,response.message);
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<ArrayList<ServiceAdvertisementBean>> errorResponse) {
                getAttentionsFail();
            }

            @Override
            protected TypeToken<ResultData<ArrayList<ServiceAdvertisementBean>>> responseTypeToken(boolean isFailure) {
                // Gson needs the full generic type to parse the list inside ResultData; the same
                // token serves the failure path.
                return new TypeToken<ResultData<ArrayList<ServiceAdvertisementBean>>>() {};
            }

            @Override
            public void onFinish() {
                super.onFinish();
                waitDialog.dismiss();
            }
        });


    }


    /*
     * 下拉刷新时重新获取服务广告数据
     */
    public void pullServiceData(){
        // The field is cleared first, so between request and response it is null while the list
        // still shows the previous adapter.
        serviceAdvertisementBeans = null;
        String url = StringUtil.formateString(UrlCommand.GET_SEND_SERVICE_ADV_URL, ShopPrefs.getInstance().getShopId());
        Skeleton.component().asyncHttpClient().get(url, new ResultDataResponseHandler<ArrayList<ServiceAdvertisementBean>>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<ArrayList<ServiceAdvertisementBean>> response) {
                if(response.resultOk() && response.data != null) {
                    serviceAdvertisementBeans = response.data;
                    for(ServiceAdvertisementBean serviceAdvertisementBean:serviceAdvertisementBeans){
                        serviceAdvertisementBean.setDrawableId(R.drawable.shk_register_logo);
                    }
                    int serviceAdvertisementBeanSize = serviceAdvertisementBeans.size();
                    // Same padding as the first load, using the size captured on the line above.
                    if(serviceAdvertisementBeans.size()<SERVICE_ADVERTISEMENT_MAX){
                        initServiceData();
                        for(int i=0;i<SERVICE_ADVERTISEMENT_MAX-serviceAdvertisementBeanSize;i++){
                            serviceAdvertisementBeans.add(initService.get(i));

                        }
                    }

                    listViewAdapter = new ServiceAdvertisementAdapter(context, serviceAdvertisementBeans);
                    pullToRefreshListView.setAdapter(listViewAdapter);
                }else{
                    CustomToast.showToast(ServiceAdvActivity.this,response.message);
                }
                // Placed after both branches so a non-ok response also ends the refresh animation.
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<ArrayList<ServiceAdvertisementBean>> errorResponse) {
                // The refresh is ended before the error toast, leaving the old list showing.
                pullToRefreshListView.onRefreshComplete();
                getAttentionsFail();
            }

            @Override
            protected TypeToken<ResultData<ArrayList<ServiceAdvertisementBean>>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<ArrayList<ServiceAdvertisementBean>>>() {};
            }
        });
    }

    /** 获取服务广告预览数据失败 */
    private void getAttentionsFail() {
        // The same fixed message is used for every failure; the status code and error body are not
        // shown.
        CustomToast.showToast(this, "网络错误");
    }

    //初始化服务
    private void initServiceData() {
        // Each sample gets a title, a numeric string, a null, its own drawable and a description,
        // unlike fetched items, which all share one logo.
        initService.add(new ServiceAdvertisementBean("千样好金牌月嫂服务", "200", null, R.drawable.shk_fakerty_service_log1, "10年以上工作经验，根据产妇的实际体质制定营养月子餐、擅长催乳、食疗等。能服务双胞胎、早产儿。服务过多家高端家庭，有港澳及其他外地或国外服务经验。"));
        initService.add(new ServiceAdvertisementBean("专业广州大中小型搬家", "300", null, R.drawable.shk_fakerty_service_log2, "八方搬家公司，以自己经营独特的概念，在广州树立八方搬家公司的信誉，优良的市场服务意识。八方搬家公司接受了市场大潮的洗礼，在搬家的行业里广州市八方搬家公司获得龙头的地位！"));
        initService.add(new ServiceAdvertisementBean("免上门费空调维修", "600", null, R.drawable.shk_fakerty_service_log3, "广州空调拆装公司,广州品牌空调维修,冷暖空调维修,变频空调维修,空调保养,,空调加雪种,专业师傅免费上门,提前预约第一时间检测,上门检修保修6个月\"仅广州地区\""));
        initService.add(new ServiceAdvertisementBean("广州机场接送", "700", null, R.drawable.shk_fakerty_service_log4, "各种高档商务车任君选择，出行、旅游、婚宴、机场接送、等各种包车服务"));
        initService.add(new ServiceAdvertisementBean("专业办公绿化 ", "800", null, R.drawable.shk_fakerty_service_log5, "免费派专业人士现场设计、送货上门、摆放到位,每星期派人上门免费为植物护理（浇水、清洁叶面、修剪、施肥、杀虫等）以保证植物生长良好，无枯。"));
    }

}
