/*
 * Header for a services screen. It has a horizontal row of at most four department cells, an
 * auto-flipping advert banner with a page indicator, three failure/hint panels and a loading
 * panel. Child views are looked up in onFinishInflate, so the bind and visibility methods need the
 * header to be inflated from layout first. Banner image views come from a small pool through
 * obtain/recycle, and the header passes itself as that pool to ViewUtils.fitChildViews when
 * filling the banner arrays. Banner clicks map the pager position to the advert list from the
 * latest bind.
 */
package com.norvivik.solvelia.guide.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.Pools;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.ServiceDepartment;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.service.MainServiceBannerAdapter;
import com.norvivik.solvelia.guide.ui.service.ServiceDepartmentAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainServicesHeaderView extends LinearLayout implements ViewUtils.ViewPool<ImageView> {
    /**
     * Given to the banner pager as its scroll interval at inflate time.
     */
    private static final int FLIP_INTERVAL = 5000;
    /**
     * Both the cap on shown departments and the divisor for each cell's width.
     */
    private static final int DEPARTMENT_COLUMNS = 4;
    /**
     * Keeps at most five released banner views; a release into a full SimplePool is not kept.
     */
    private final Pools.SimplePool<ImageView> bannerViewPool = new Pools.SimplePool<>(5);

    RecyclerView departmentsView;
    private MainServiceBannerAdapter bannerAdapter;
    private CustomViewPager bannerViewPager;
    public LinearLayout noneServiceHintView;
    public LinearLayout locationFailView;
    public LinearLayout networkFailView;
    public LinearLayout loadingView;
    private CirclePageIndicatorForViewPager viewPagerIndicator;

    public MainServicesHeaderView(Context context) {
        super(context);
    }

    public MainServicesHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MainServicesHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerViewPager = ViewFinder.findView(this, R.id.service_shop_banner_viewpager);
        viewPagerIndicator = ViewFinder.findView(this, R.id.viewpagerIndicator);
        departmentsView = ViewFinder.findView(this, R.id.departments);
        noneServiceHintView = ViewFinder.findView(this, R.id.none_service_hint);
        locationFailView = ViewFinder.findView(this, R.id.location_fail);
        networkFailView = ViewFinder.findView(this, R.id.network_fail);
        loadingView = ViewFinder.findView(this, R.id.loading);
        // Runs after the lookups because both setup methods use the views just found.
        initDepartmentsLayout();
        initBannerView();
    }

    private void initDepartmentsLayout() {
        // Horizontal, so the departments form one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        departmentsView.setLayoutManager(layoutManager);
    }

    private void initBannerView() {
        bannerViewPager.setScrollInterval(FLIP_INTERVAL);
    }

    public void bindDepartmentsView(
            OnViewHolderClickListener<ServiceDepartment> listener,
            List<ServiceDepartment> departments) {
        // Example: seven departments show the first four. subList is a view backed by the caller's
        // list, not a copy.
        List<ServiceDepartment> showItems = departments.size() > DEPARTMENT_COLUMNS
                ? departments.subList(0, DEPARTMENT_COLUMNS) : departments;
        ServiceDepartmentAdapter adapter = new ServiceDepartmentAdapter(getContext(), listener);
        adapter.setItems(showItems);
        // Each cell gets a quarter of the screen width, e.g. 1080 px gives 270 px; with fewer than
        // four items the rest of the row stays empty.
        adapter.setItemLayoutWidth(getResources().getDisplayMetrics().widthPixels / DEPARTMENT_COLUMNS);
        departmentsView.setAdapter(adapter);
        // Hidden when the adapter has no items, e.g. an empty list.
        ViewUtils.setGone(departmentsView, adapter.isEmpty()); // 容错
    }

    @Deprecated
    public void bindBannerView(final int[] bannersId) {
        // Deprecated path loading drawable resource ids. Tag and click listener are cleared on
        // each view, since views obtained from the pool may still carry them.
        ImageView[] views = new ImageView[bannersId.length];
        ViewUtils.fitChildViews(bannerViewPager, views, this);
        for (int i = 0; i < views.length; i++) {
            views[i].setTag(null);
            views[i].setOnClickListener(null);
            Picasso.with(getContext()).load(bannersId[i]).into(views[i]);
        }
    }

    public void bindBannerView(final List<Advert> adverts, final BannerScrollListener bannerScrollListener) {
        // Null or empty hides the whole banner container and leaves the pager as it was.
        if (adverts == null || adverts.isEmpty()) {
            ViewUtils.setGone(findViewById(R.id.banner_container), true);
        } else {
            ViewUtils.setGone(findViewById(R.id.banner_container), false);

            ImageView[] bannerViews = new ImageView[adverts.size()];
            // One image view per advert, filled through this header's pool methods.
            ViewUtils.fitChildViews(bannerViewPager, bannerViews, this);

            for (int i = 0; i < bannerViews.length; i++) {
                // Each advert image is requested sized to the screen width.
                ImageUri.loadWithScreenWidth(getContext(), adverts.get(i).img, 0).into(bannerViews[i]);
            }

            bannerAdapter = new MainServiceBannerAdapter(bannerViews);
            bannerViewPager.setAdapter(bannerAdapter);

            // Restarts automatic flipping for the new pages.
            bannerViewPager.resumeScroll();
            // The indicator is attached only for two or more pages; a single advert closes it.
            if (adverts.size() > 1) {
                viewPagerIndicator.setViewPager(bannerViewPager);
            } else {
                viewPagerIndicator.close();
            }

            // Replaced on every bind; the position from onItemClick indexes the adverts list
            // captured by this bind.
            bannerViewPager.setOnTouchListener(new CustomViewPagerListener(bannerViewPager) {

                @Override
                protected void onItemClick(int position) {
                    Advert ad = adverts.get(position);
                    Navigator.openAd(MainServicesHeaderView.this.getContext(), ad);
                }

                @Override
                protected void onTouchUpOrCancel(boolean isFlipping) {
                    // The super call keeps the pager's own touch handling, then the caller's
                    // listener is notified.
                    super.onTouchUpOrCancel(isFlipping);
                    bannerScrollListener.onTouchUpOrCancel();
                }

                @Override
                protected void onScrollHorizontal(float deltaX) {
                    super.onScrollHorizontal(deltaX);
                    bannerScrollListener.onScrollHorizontal();
                }
            });
        }
    }

    /**
     * Used only when the pool is empty: the window background colour fills the view while the
     * image loads, and the image is centre-cropped at full width.
     */
    private ImageView makeBannerItemView() {
        ImageView image = new ImageView(getContext());
        image.setBackgroundColor(getContext().getResources().getColor(R.color.dg_windowBackground));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return image;
    }

    //============================== ViewPool implements ViewPool<ImageView> ==============================//
    @Override
    public ImageView obtain(ViewGroup parent) {
        // acquire returns null when the pool is empty, and a new view is built.
        ImageView view = bannerViewPool.acquire();
        if (view == null) {
            view = makeBannerItemView();
        }
        return view;
    }

    @Override
    public void recycle(ImageView view) {
        bannerViewPool.release(view);
    }
    //============================== ViewPool implements ViewPool<ImageView> ==============================//

    public void setNoneServiceViewGone() {
        noneServiceHintView.setVisibility(GONE);
    }

    /**
     * Each UniqueVisible method hides the other two failure panels first, so only one of the three
     * shows when these methods are used. The loading panel is handled separately.
     */
    public void setNoneServiceViewUniqueVisible() {
        setLocationFailViewGone();
        setNetworkFailViewGone();
        noneServiceHintView.setVisibility(VISIBLE);
    }

    public void setLocationFailViewGone() {
        locationFailView.setVisibility(GONE);
    }

    public void setLocationFailViewUniqueVisible() {
        setNoneServiceViewGone();
        setNetworkFailViewGone();
        locationFailView.setVisibility(VISIBLE);
    }

    public void setNetworkFailViewGone() {
        networkFailView.setVisibility(GONE);
    }

    public void setNetworkFailViewUniqueVisible() {
        setLocationFailViewGone();
        setNoneServiceViewGone();
        networkFailView.setVisibility(VISIBLE);
    }

    public void setLoadingViewGone() {
        loadingView.setVisibility(GONE);
    }

    public void setLoadingViewVisible() {
        loadingView.setVisibility(VISIBLE);
    }

    public void setPickHotCityListener(View.OnClickListener pickHotCityListener) {
        // The check_city button inside the location-fail panel; this call needs the header already
        // inflated.
        locationFailView.findViewById(R.id.check_city).setOnClickListener(pickHotCityListener);
    }

    /**
     * Receives the banner's touch callbacks after the pager has handled them itself.
     */
    public interface BannerScrollListener {
        void onTouchUpOrCancel();

        void onScrollHorizontal();
    }

}
