/*
 * Shows an ad preview by embedding one child activity, a product one or a service one picked by
 * ShopPrefs.shopIsProductCategory(), inside the body layout. onCreate starts the child through the
 * local activity manager and adds its window's decor view. Every onResume then looks the same
 * child up by its id and calls getInitData on it, so that lookup depends on initView having
 * started a child under the matching id.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.view.TitleView;

@Deprecated
public class GoodsEffectActivity extends ActivityGroup {
    
    /**
     * Keys under which the children are registered with the local activity manager; showView must
     * pass the same key the child was started with to get that instance back.
     */
    private static final String ID_PRODUCT_AD_ACTIVITY = "product_ad_activity";
    private static final String ID_SERVICE_AD_ACTIVITY = "service_ad_activity";
    
    public LinearLayout advertisement;
    private View v;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_goodseffect_layout);
        initView();

    }

    protected void onResume() {
        super.onResume();
        showView();
    }

    private void initView() {
        final TitleView titleView = (TitleView)findViewById(R.id.ad_preview_title_view);
        advertisement = (LinearLayout) findViewById(R.id.body);
        if (ShopPrefs.getInstance().shopIsProductCategory()) {
            titleView.setTitle("商品广告预览");
            v = getLocalActivityManager()
                    .startActivity(ID_PRODUCT_AD_ACTIVITY,
                     new Intent(this, GoodsAdvActivity.class))
                    .getDecorView();
        } else{
            titleView.setTitle("服务广告预览");
            v = getLocalActivityManager()
                    .startActivity(ID_SERVICE_AD_ACTIVITY,
                     new Intent(this, ServiceAdvActivity.class))
                    .getDecorView();
        }

        advertisement.addView(v);
    }

    private void showView(){
        if (ShopPrefs.getInstance().shopIsProductCategory()) {
            GoodsAdvActivity goodsAdvActivity =
                    (GoodsAdvActivity)getLocalActivityManager().getActivity(ID_PRODUCT_AD_ACTIVITY);
            // Runs on every resume, not only the first, so the preview reloads each time this
            // screen comes back to the front.
            goodsAdvActivity.getInitData();
        } else {
            ServiceAdvActivity serviceAdvActivity =
                    (ServiceAdvActivity)getLocalActivityManager().getActivity(ID_SERVICE_AD_ACTIVITY);
            serviceAdvActivity.getInitData();
        }
    }

}
