/*
 * Builds the home page header. After inflation it looks up its child views and wires four entry
 * tiles to open their list screens. The bind methods then fill the top banner pager, the
 * special-ad grid, the special banner and the nearby-shop row from data the caller supplies,
 * hiding sections that have nothing to show. The view also lends banner ImageViews from a small
 * pool through obtain and recycle.
 */
package com.norvivik.solvelia.app.activities.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.app.R;
import com.norvivik.solvelia.app.ui.home.AdSpecialAdapter;
import com.norvivik.solvelia.app.ui.home.AdTopBannerAdapter;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.NonScrollingGridView;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.NearbyShop;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.food.FoodListActivity;
import com.norvivik.solvelia.guide.ui.product.FavourableListActivity;
import com.norvivik.solvelia.guide.ui.selling.DirectSellingProductActivity;
import com.norvivik.solvelia.guide.ui.voucher.center.VoucherCenterActivity;
import com.norvivik.solvelia.guide.widget.CirclePageIndicatorForViewPager;
import com.norvivik.solvelia.guide.widget.CustomViewPager;
import com.norvivik.solvelia.guide.widget.CustomViewPagerListener;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Passed as the ViewPool to ViewUtils.fitChildViews when the banner pages are built.
 */
public class HomeHeaderView extends LinearLayout implements ViewUtils.ViewPool<ImageView> {
    /**
     * Auto-flip interval handed to the banner pager through setScrollInterval.
     */
    private static final int FLIP_INTERVAL = 3000;

    private static final String SHOWCASE_ID = "sequence example";

    private CustomViewPager topBannerViewPager;
    private CirclePageIndicatorForViewPager flipperPageIndicator;
    private NonScrollingGridView specialAdView;
    private LinearLayout specialBannerAdView;
    private LinearLayout shopAdView;
    private LinearLayout shopLayout;
    private AdTopBannerAdapter adTopBannerAdapter;
    /**
     * Public so that callers can show or hide the empty-result and network-failure messages
     * themselves.
     */
    public TextView noneAdLikeDataView;
    public TextView networkFailView;

    public HomeHeaderView(Context context) {
        super(context);
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HomeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups happen here because children exist only after inflation; every bind method
        // relies on these fields having been set.
        topBannerViewPager = ViewFinder.findView(this, R.id.home_top_banner_viewpager);
        flipperPageIndicator = ViewFinder.findView(this, R.id.flipperIndicator);
        specialAdView = ViewFinder.findView(this, R.id.ad_subject);
        shopAdView = ViewFinder.findView(this, R.id.hereabout_shop_layout);
        shopLayout = ViewFinder.findView(this, R.id.shop_layout);
        specialBannerAdView = ViewFinder.findView(this, R.id.ad_subject_banner);
        noneAdLikeDataView = ViewFinder.findView(this, R.id.none_ad_like_view);
        networkFailView = ViewFinder.findView(this, R.id.network_fail_view);

        initBannerView();

        // Each of the four entry tiles starts its own list screen using this view's context.
        ViewUtils.debounceOnClick(ViewFinder.findView(this, R.id.favourable_layout), new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(FavourableListActivity.actionView(getContext()));
            }
        });
        ViewUtils.debounceOnClick(ViewFinder.findView(this, R.id.voucher_layout), new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(VoucherCenterActivity.actionView(getContext()));
            }
        });
        ViewUtils.debounceOnClick(ViewFinder.findView(this, R.id.sell_product_layout), new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(DirectSellingProductActivity.actionView(getContext()));
            }
        });
        ViewUtils.debounceOnClick(ViewFinder.findView(this, R.id.delicacy_layout), new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(FoodListActivity.actionView(getContext()));
            }
        });
    }

    private void initBannerView() {
        topBannerViewPager.setScrollInterval(FLIP_INTERVAL);
    }

    public void bindTopBannerView(@Nullable final List<Advert> topAds, TopBannerScrollListener topBannerScrollListener) {
        ImageView[] bannerViews;
        // With no ads, two bundled images fill the pager, resized to screen width with height 0 so
        // Picasso keeps their aspect ratio. Otherwise there is one page per ad, loaded through
        // ImageUri at screen width.
        if (topAds == null || topAds.isEmpty()) {
            bannerViews = new ImageView[2];
            // fitChildViews is given the array and this view as the pool; the code then uses
            // bannerViews[i] as filled ImageViews.
            ViewUtils.fitChildViews(topBannerViewPager, bannerViews, this);
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            Picasso.with(getContext()).load(R.drawable.dg_service_shop_pic_01).resize(width, 0).into(bannerViews[0]);
            Picasso.with(getContext()).load(R.drawable.dg_service_shop_pic_02).resize(width, 0).into(bannerViews[1]);
        } else {
            bannerViews = new ImageView[topAds.size()];
            ViewUtils.fitChildViews(topBannerViewPager, bannerViews, this);
            for (int i = 0; i < topAds.size(); i++) {
                ImageUri.loadWithScreenWidth(getContext(), topAds.get(i).img, 0).into(bannerViews[i]);
            }
        }
        // A new adapter replaces the previous one on each bind, and the pager's auto-scroll is
        // restarted.
        adTopBannerAdapter = new AdTopBannerAdapter(bannerViews);
        topBannerViewPager.setAdapter(adTopBannerAdapter);
        topBannerViewPager.resumeScroll();
        // The dot indicator is attached only for more than one page. The no-ad fallback has two
        // pages, so it shows dots too.
        if (bannerViews.length > 1) {
            flipperPageIndicator.setViewPager(topBannerViewPager);
        } else {
            flipperPageIndicator.close();
        }
        topBannerViewPager.setOnTouchListener(new CustomViewPagerListener(topBannerViewPager) {

            @Override
            protected void onItemClick(int position) {
                // Taps on the fallback images open nothing, because there is no ad behind them.
                // Otherwise position indexes topAds directly, matching one page per ad.
                if (topAds != null && !topAds.isEmpty()) {
                    Advert advert = topAds.get(position);
                    Navigator.openAd(getContext(), advert);
                }
            }

            @Override
            protected void onTouchUpOrCancel(boolean isCancel) {
                // The superclass handling runs first, then the caller's listener is told;
                // topBannerScrollListener is used without a null check, so it must be non-null.
                super.onTouchUpOrCancel(isCancel);
                topBannerScrollListener.onTouchUpOrCancel();
            }

            @Override
            protected void onScrollHorizontal(float distanceX) {
                super.onScrollHorizontal(distanceX);
                topBannerScrollListener.onScrollHorizontal();
            }
        });
    }

    /**
     * Builds a fresh AdSpecialAdapter on each call, so the grid shows only the given list.
     */
    public void bindSpecialAdView(@NonNull List<Advert> specialAdList) {
        AdSpecialAdapter adSpecialAdapter = new AdSpecialAdapter(getContext());
        adSpecialAdapter.addAll(specialAdList);
        specialAdView.setAdapter(adSpecialAdapter);
    }

    public void bindShopSynopsisView(@Nullable final List<NearbyShop> nearbyShops) {
        // The section is hidden for a null or empty list. A non-null empty list still clears the
        // row and adds a ShopSynopsisView, inside the hidden section.
        ViewUtils.setGone(shopAdView, nearbyShops == null || nearbyShops.size() <= 0);
        if (nearbyShops != null) {
            shopLayout.removeAllViews();
            ShopSynopsisView shopSynopsisView = new ShopSynopsisView(getContext(), nearbyShops);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Width 0 with weight 1 makes the single child take all the horizontal space in
            // shopLayout, overriding the WRAP_CONTENT width above.
            layoutParams.width = 0;
            layoutParams.weight = 1;
            shopSynopsisView.setLayoutParams(layoutParams);
            shopLayout.addView(shopSynopsisView);
        }
    }

    public void bindSpecialBannerAdView(@Nullable final Advert bannerAd) {
        ViewUtils.setGone(specialBannerAdView, bannerAd == null);
        if (bannerAd != null) {
            // 12 dp converted to pixels is passed to loadWithScreenWidth as a margin for sizing
            // the image; the placeholder and the error image use the same large drawable.
            int marginLeft = AppContext.dip2px(DgModel.app(), 12);
            ImageUri.loadWithScreenWidth(getContext(), bannerAd.img, marginLeft)
                    .placeholder(R.drawable.dg_ic_placeholder_large)
                    .error(R.drawable.dg_ic_placeholder_large)
                    .into((ImageView) specialBannerAdView.findViewById(R.id.ad_subject_banner_img));
            ((TextView) specialBannerAdView.findViewById(R.id.ad_subject_banner_title)).setText(bannerAd.title);
            ((TextView) specialBannerAdView.findViewById(R.id.ad_subject_banner_sub_title)).setText(bannerAd.subTitle);
            // The listener captures this bannerAd and passes it to Navigator.openAd on tap.
            ViewUtils.debounceOnClick(specialBannerAdView, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openAd(getContext(), bannerAd);
                }
            });
        }
    }

    private ImageView makeBannerItemView() {
        ImageView image = new ImageView(getContext());
        // Pages get the window background colour and center-crop scaling, with MATCH_PARENT width
        // and WRAP_CONTENT height in LinearLayout params.
        image.setBackgroundColor(getContext().getResources().getColor(R.color.dg_windowBackground));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 17));
        return image;
    }

    /**
     * Holds up to 5 released banner ImageViews. A release beyond that drops the view, and
     * releasing one that is already pooled throws.
     */
    private final Pools.SimplePool<ImageView> bannerViewPool = new Pools.SimplePool<>(5);

    @Override
    public ImageView obtain(ViewGroup parent) {
        // Reuses a pooled view when one is available, otherwise creates a new one; the parent
        // argument is not used.
        ImageView view = bannerViewPool.acquire();
        if (view == null) {
            view = makeBannerItemView();
        }
        return view;
    }

    @Override
    public void recycle(ImageView imageView) {
        bannerViewPool.release(imageView);
    }

    public interface TopBannerScrollListener {
        void onTouchUpOrCancel();

        void onScrollHorizontal();
    }

}
