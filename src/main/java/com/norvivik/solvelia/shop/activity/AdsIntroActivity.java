/*
 * Shows an intro page before an ad is created, opened through one of two factory intents: one for
 * a product and one for a community service. The flag extra read in onCreate picks the path.
 * Continue opens ad style selection with the product id, or the new-service-ad screen with the
 * service id and price, and then finishes. Back reopens merch control or service control before
 * closing. A checkbox stores its checked state in AdsPrefs as the setting that hides this page,
 * and the title's left button runs the same back path.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.AdsPrefs;
import com.norvivik.solvelia.shop.view.TitleView;

import timber.log.Timber;

public class AdsIntroActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AdsIntroActivity.class.getSimpleName();
    private final static String FLAG_INTRO = "flag_intro";
    /**
     * 0x51 marks the product path and 0x53 the service path; the handlers only test for 0x51, so
     * any other flag value takes the service branch.
     */
    private final static int EXTRA_INTRO_GOOD = 0x51;//商品
    private final static int EXTRA_INTRO_SERVICE = 0x53;//服务
    private final static String PRODUCT_ID = "productId";
    private final static String COMMUNITY_SERVICE_ID = "communityServiceId";
    private final static String GOODS_PRICE = "goods_price";
    private final static String COMMUNITY_SERVICE_PRICE = "communityServicePrice";


    /**
     * Set once in onCreate and read by the back and continue handlers to choose the product or
     * service branch.
     */
    public int currentFlag;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_ads_intro);
        // Without the extra the flag falls back to the product value, so a bare intent follows the
        // product branch.
        currentFlag = getIntent().getIntExtra(FLAG_INTRO, EXTRA_INTRO_GOOD);

        initView();
    }

    @Override
    public void onBackPressed() {
        Intent intent = null;
        if (EXTRA_INTRO_GOOD == currentFlag) {
            intent = new Intent(context, MerchControlActivity.class);//点击返回返回到商品管理
        } else {
            intent = new Intent(context, ServiceControlActivity.class);//返回到服务管理
        }
        // The management screen is started before super.onBackPressed closes this page, so that
        // screen is the one the user sees next.
        startActivity(intent);
        super.onBackPressed();
    }

    private void initView() {

        CheckBox cbShow = (CheckBox) $(R.id.cb_show_intro);
        cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Timber.d(" isChecked " + isChecked);
                if (isChecked) {
                    AdsPrefs.getInstance().hideAdIntroPage(true);
                } else {
                    AdsPrefs.getInstance().hideAdIntroPage(false);
                }
            }
        });
        // If the layout leaves the box unchecked, this call fires the listener, so opening the
        // page stores the hide setting as true before the user touches anything.
        cbShow.setChecked(true);

        $(R.id.btn_continue).setOnClickListener(this);

        TitleView titleView = (TitleView) $(R.id.title_view);
        titleView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the title button also reopens the matching
                // management screen.
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_continue) {
            if (currentFlag == EXTRA_INTRO_GOOD) {
                // The literal key is the same string as PRODUCT_ID, which actionFromProduct
                // writes.
                startActivity(AdStyleSelectActivity.actionView(context, getIntent()
                        .getStringExtra("productId")));
            } else {//跳到创建广告的界面
                // Both extras come from actionFromService; no product id is read on this branch.
                startActivity(NewAdvertisementActivity.jumpToNewServiceAd(context, getIntent()
                        .getStringExtra(COMMUNITY_SERVICE_ID), getIntent().getStringExtra
                        (COMMUNITY_SERVICE_PRICE)));
            }
            // Finishing here keeps the intro out of the back stack, so back from the next screen
            // does not return to it.
            finish();
        }
    }

    /**
     * Builds the product-path intent: flag 0x51 plus the product id.
     */
    public static Intent actionFromProduct(Context context, String productId) {
        return new Intent(context, AdsIntroActivity.class)
                .putExtra(FLAG_INTRO, EXTRA_INTRO_GOOD).putExtra(PRODUCT_ID, productId);
    }

    /**
     * Builds the service-path intent: flag 0x53 plus the service id and price, both passed as
     * strings.
     */
    public static Intent actionFromService(Context context, String communitySeriviceId, String servicePrice) {
        return new Intent(context, AdsIntroActivity.class).putExtra(FLAG_INTRO,
                EXTRA_INTRO_SERVICE).putExtra(COMMUNITY_SERVICE_ID, communitySeriviceId).putExtra
                (COMMUNITY_SERVICE_PRICE, servicePrice);
    }
}
