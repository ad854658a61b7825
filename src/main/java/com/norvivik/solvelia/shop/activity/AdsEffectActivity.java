/*
 * Shows a static screen built from the shk_activity_adseffect_layout resource, with no logic
 * beyond the base activity's setup.
 */
package com.norvivik.solvelia.shop.activity;

import android.os.Bundle;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;

public class AdsEffectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_adseffect_layout);
    }
}
