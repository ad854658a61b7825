/*
 * Hosts one of two preview screens inside its own layout, chosen by the shop category flag in
 * ShopPrefs: the product preview for product shops, otherwise the service preview. onCreate starts
 * the chosen activity through the LocalActivityManager and adds its decor view to the body
 * container. Every onResume then looks that activity up by the same id and calls its
 * getInitDataLists, so the preview reloads each time. The category flag is read separately in both
 * places.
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

/**
 * Service preview activity group.
 */
@Deprecated
public class ShopServiceActivityGroup extends ActivityGroup {

    /**
     * Ids under which the embedded activities are registered with the LocalActivityManager.
     * showView looks up the same id that initView started for the same category.
     */
    private static final String PRODUCT_ACTIVITY_ID = "product_activity_id";
    private static final String SERVICE_ACTIVITY_ID = "service_activity_id";

    private LinearLayout bodyView;
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_shop_service_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //refresh activity when resume
        showView();
    }

    public void initView() {
        TitleView titleView = ((TitleView) findViewById(R.id.shop_preview_title_view));
        bodyView = (LinearLayout) findViewById(R.id.body_view);
        if (ShopPrefs.getInstance().shopIsProductCategory()) {
            titleView.setTitle("商铺预览");
            contentView =
                    getLocalActivityManager().startActivity(PRODUCT_ACTIVITY_ID, new Intent
                            (this, ShopEffectActivity.class)).getDecorView();

        } else {
            titleView.setTitle("服务预览");
            contentView =
                    getLocalActivityManager().startActivity(SERVICE_ACTIVITY_ID, new Intent
                            (this, ServiceEffectActivity.class)).getDecorView();
        }
        // Only the decor view is placed in the body, while the embedded activity itself stays
        // managed by the LocalActivityManager.
        bodyView.addView(contentView);
    }

    public void showView(){
        // onResume runs after onCreate on first start, so the embedded activity started in
        // initView already exists here.
        if (ShopPrefs.getInstance().shopIsProductCategory()) {
            ShopEffectActivity shopEffectActivity = (ShopEffectActivity)
                    getLocalActivityManager().getActivity(PRODUCT_ACTIVITY_ID);
            shopEffectActivity.getInitDataLists();
        }else{
            ServiceEffectActivity serviceEffectActivity = (ServiceEffectActivity)
                    getLocalActivityManager().getActivity(SERVICE_ACTIVITY_ID);
            serviceEffectActivity.getInitDataLists();
        }

    }
}
