package com.norvivik.solvelia.app.ui.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvivik.solvelia.app.R;
import com.norvivik.solvelia.app.activities.customview.HomeHeaderView;
import com.norvivik.solvelia.common.data.DataException;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.ui.dataset.AbsDataSetListFragment;
import com.norvivik.solvelia.common.ui.dataset.DataSetHeaderListUiController;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoaderPresenter;
import com.norvivik.solvelia.common.widget.HeaderFooterListAdapter;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.data.api.AdLike;
import com.norvivik.solvelia.guide.data.api.HomeAd;
import com.norvivik.solvelia.guide.ui.LocationDataSetLoaderPresenter;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;
import com.norvivik.solvelia.guide.ui.service.ServiceDetailActivity;

import java.util.Collections;
import java.util.Set;

/**
 * The home tab: the home header (banner, ways into the guide, special ads, nearby shops) over the
 * paged list of services the user may like.
 */
public class HomeFragment extends DataSetListFragment<AdLike> {

    private static final int PAGE_SIZE = 10;
    private HomeHeaderView headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header must exist before super.onCreateView: the UiController reads its views.
        headerView = (HomeHeaderView) inflater.inflate(R.layout.app__home_header_view, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter().load(DgModel.model().pageAdLikes(PAGE_SIZE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        headerView = null;
    }

    @Override
    @NonNull
    public DataSetLoaderPresenter<AdLike> createPresenter() {
        return new LocationDataSetLoaderPresenter<>(1, true);
    }

    @Override
    @NonNull
    protected DataSetHeaderListUiController<AdLike> createUiController(View view) {
        return new UiController(view);
    }

    @NonNull
    @Override
    protected ArrayAdapter<AdLike> createDataSetAdapter(@NonNull ListView listView) {
        return new AdServiceAdapter(getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        AdLike adLike = (AdLike) l.getItemAtPosition(position);
        startActivity(ServiceDetailActivity.actionView(getActivity(), adLike.communityServiceId));
    }

    private class UiController extends AbsDataSetListFragment<AdLike>.UiController {
        UiController(View contentView) {
            super(contentView);
            // The list always shows; empty and failed states show inside the header.
            showOnly(dataSetView);
            dataSetView = null;
            errorView = null;
            emptyView = headerView.noneAdLikeDataView;
        }

        @Override
        protected HeaderFooterListAdapter<ArrayAdapter<AdLike>> createHeaderListAdapter(ListView listView) {
            return super.createHeaderListAdapter(listView).addHeader(headerView);
        }

        @Override
        protected Set<View> stateViews() {
            Set<View> result = super.stateViews();
            result.add(headerView.networkFailView);
            return result;
        }

        @Override
        protected void showErrorView(DataSetLoadAction loadAction, Exception lastError) {
            updateDataSet(Collections.<AdLike>emptyList());
            hideLoadMoreIndicator();
            if (lastError instanceof DataException) {
                showOnly(headerView.networkFailView);
            } else {
                super.showErrorView(loadAction, lastError);
            }
        }

        @Override
        public void showLoading(DataSetLoadAction action) {
            super.showLoading(action);
            // The header's ads are fetched with every load of the list.
            bindHomeAd();
        }
    }

    private void bindHomeAd() {
        new SafeAsyncTask<Void, Void, HomeAd>() {
            @Override
            protected HomeAd doTask(Void... params) throws Exception {
                return DgModel.model().getHomeAd();
            }

            @Override
            protected void onSuccess(HomeAd homeAd) {
                if (headerView == null || homeAd == null) {
                    return;
                }
                headerView.bindTopBannerView(homeAd.topBannerAds, new HomeHeaderView.TopBannerScrollListener() {
                    @Override
                    public void onTouchUpOrCancel() {
                        enableSwipeRefreshing();
                    }

                    @Override
                    public void onScrollHorizontal() {
                        disableSwipeRefreshing();
                    }
                });
                if (homeAd.specialAds != null) {
                    headerView.bindSpecialAdView(homeAd.specialAds);
                }
                headerView.bindSpecialBannerAdView(homeAd.specialBannerAd);
                headerView.bindShopSynopsisView(homeAd.nearbyShops);
            }
        }.executeOnDefaultThreadPool();
    }
}
