/*
 * Main screen with four bottom tabs, each embedding a child activity into the body layout through
 * the local activity manager. The tab comes from the "flag" extra on create or on a new intent, or
 * from a tab click, and showView clears the body, marks the matching icon and label as selected,
 * then adds the child's decor view. A broadcast receiver registered in onCreate and unregistered
 * in onDestroy switches to the ad preview tab when the shop and service modes swap. The home
 * button opens a new product or service editor, chosen by shop category.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.data.prefs.AboutFreePrefs;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen with a bottom tab bar; each tab hosts a child activity.
 */
@Deprecated
public class MainActivityGroup extends ActivityGroup {

    /**
     * Tab indexes used as the "flag" extra and as showView's argument; each value also equals the
     * label position passed to setBottomBtnSelected, so 2 selects the third label.
     */
    private static final int ACTIVITY_FLAG_SHOP_PREVIEW = 0;
    private static final int ACTIVITY_FLAG_ADVERTISING_PREVIEW = 1;
    private static final int ACTIVITY_FLAG_MERCHANTS_INFO = 2;
    private static final int ACTIVITY_FLAG_MINE = 3;
    
    /**
     * Last tab requested; defaults to the shop preview when no extra is given.
     */
    private int flag = ACTIVITY_FLAG_SHOP_PREVIEW;
    // 商铺预览
    private LinearLayout shopEffectLayout;
    // 广告预览
    private LinearLayout adEffectLayout;
    // 咨询
    private RelativeLayout orderEffectLayout;
    // 店主
    private LinearLayout  ownLayout;
    
    /**
     * Container that holds only the current tab's child view, since showView empties it before
     * each add.
     */
    private LinearLayout bodyView;
    private ImageView shopImageView;
    private ImageView adImageView;
    private ImageView orderImageView;
    private ImageView ownIMageView;
    /**
     * Filled in tab order by initMainView, so list position i is the label for tab i.
     */
    private List<TextView> textViews = new ArrayList<TextView>();
    private Button imgButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activitygroup_mainlayout);
    
        //消息是否阅读
        if (AboutFreePrefs.getInstance().getMsgReadState()){
            // Hides the unread badge at start-up when the message has already been read.
            findViewById(R.id.read_tag).setVisibility(View.GONE);
        }
        
        //底部按钮栏初始化
        initMainView();
        // A missing extra falls back to the shop preview, while a value outside 0 to 3 matches no
        // switch case in showView, leaving the body empty and no tab selected.
        flag = getIntent().getIntExtra("flag", ACTIVITY_FLAG_SHOP_PREVIEW);
        showView(flag);
        
        // Registered after the views exist because the receiver calls showView, which uses
        // bodyView and the image views.
        registerStateChangeReceiver();

    }

    public void initMainView() {
        bodyView = (LinearLayout) findViewById(R.id.body);
        shopEffectLayout = (LinearLayout) findViewById(R.id.one);
        shopImageView = (ImageView) findViewById(R.id.shop_iamge);
        adEffectLayout = (LinearLayout) findViewById(R.id.two);
        adImageView = (ImageView) findViewById(R.id.ad_image);
        orderEffectLayout = (RelativeLayout) findViewById(R.id.three);
        orderImageView = (ImageView) findViewById(R.id.order_image);
        ownLayout = (LinearLayout) findViewById(R.id.four);
        ownIMageView = (ImageView) findViewById(R.id.own_image);

        // The ids are added in tab order so that index 0 to 3 in textViews lines up with the tab
        // flags.
        ArrayList<Integer> temp = new ArrayList<Integer>();
        temp.add(R.id.shop_tv1);
        temp.add(R.id.shop_tv2);
        temp.add(R.id.shop_tv3);
        temp.add(R.id.shop_tv4);
        for (int i = 0; i < temp.size(); i++) {
            textViews.add((TextView) findViewById(temp.get(i)));
        }
        //点击
        shopEffectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                flag = ACTIVITY_FLAG_SHOP_PREVIEW;
                showView(flag);
            }
        });
        adEffectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                flag = ACTIVITY_FLAG_ADVERTISING_PREVIEW;
                showView(flag);
            }
        });
        orderEffectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                flag = ACTIVITY_FLAG_MERCHANTS_INFO;
                showView(flag);

                //已读
                if (!AboutFreePrefs.getInstance().getMsgReadState()){
                    // Only the first tap on this tab while unread saves the read state and hides
                    // the badge; later taps skip it because the saved state is already true.
                    AboutFreePrefs.getInstance().setMsgHasRead(true);
                    findViewById(R.id.read_tag).setVisibility(View.GONE);
                }

            }
        });
        ownLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                flag = ACTIVITY_FLAG_MINE;
                showView(flag);
            }
        });
        
        imgButton = (Button)findViewById(R.id.home_btn);
        imgButton.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                // The same button creates either a product or a service, depending on the shop
                // category saved in ShopPrefs.
                if (ShopPrefs.getInstance().shopIsProductCategory()){
                    startActivity(NewGoodActivity.actionCreateProduct(MainActivityGroup.this,false));
                } else {
                    startActivity(NewServiceActivity.actionCreateService(MainActivityGroup.this, false));
                }
            }
        });

    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the tab from the new intent, which arrives here when the screen is launched with
        // SINGLE_TOP while already on top, as actionManageMyShop does; no extra means the shop
        // preview.
        flag = intent.getIntExtra("flag",ACTIVITY_FLAG_SHOP_PREVIEW);
        showView(flag);
    }
    
    /**
     * Each case repeats one pattern: clear the body, select only the requested icon and label,
     * then start the child under a fixed id ("one" to "four") and add its decor view. The fixed
     * ids let the local activity manager hand back the already-running child for that tab when the
     * intent matches, instead of creating a new one each time the tab is shown.
     */
    public void showView(int flag) {
        switch (flag) {
            case ACTIVITY_FLAG_SHOP_PREVIEW:
                // Removing the previous tab's view first keeps exactly one child view in the body.
                bodyView.removeAllViews();
                shopImageView.setSelected(true);
                adImageView.setSelected(false);
                orderImageView.setSelected(false);
                ownIMageView.setSelected(false);
                setBottomBtnSelected(0);
                View v = getLocalActivityManager()
                        .startActivity("one",
                                new Intent(this, ShopServiceActivityGroup.class))
                        .getDecorView();
                bodyView.addView(v);
                break;
            case ACTIVITY_FLAG_ADVERTISING_PREVIEW:
                bodyView.removeAllViews();
                shopImageView.setSelected(false);
                adImageView.setSelected(true);
                orderImageView.setSelected(false);
                ownIMageView.setSelected(false);
                setBottomBtnSelected(1);
                bodyView.addView(getLocalActivityManager()
                        .startActivity("two",
                                new Intent(this, GoodsEffectActivity.class))
                        .getDecorView());
                break;
            case ACTIVITY_FLAG_MERCHANTS_INFO:
                bodyView.removeAllViews();
                shopImageView.setSelected(false);
                adImageView.setSelected(false);
                orderImageView.setSelected(true);
                ownIMageView.setSelected(false);
                setBottomBtnSelected(2);
                bodyView.addView(getLocalActivityManager()
                        .startActivity("three",
                                new Intent(this, AdsEffectActivity.class))
                        .getDecorView());
                break;
            case ACTIVITY_FLAG_MINE:
                bodyView.removeAllViews();
                shopImageView.setSelected(false);
                adImageView.setSelected(false);
                orderImageView.setSelected(false);
                ownIMageView.setSelected(true);
                setBottomBtnSelected(3);
                bodyView.addView(getLocalActivityManager()
                        .startActivity("four",
                                new Intent(this, OwnActivity.class))
                        .getDecorView());
                break;
        }
    }


    /**
     * Selects only the label at index and clears the rest; with index 2, labels 0, 1 and 3 are
     * cleared and label 2 is selected, while an index outside the list clears all four.
     */
    private void setBottomBtnSelected(int index){

        for (int i = 0; i < textViews.size(); i++) {
            if(i == index){
                textViews.get(i).setSelected(true);
            } else {
                textViews.get(i).setSelected(false);
            }
        }
    }


    // 商铺与服务切换时的广播
    private void registerStateChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The two actions are the custom broadcasts sent when the shop switches between product
        // and service mode.
        intentFilter.addAction("shop_to_service_receiver");
        intentFilter.addAction("service_to_shop_receiver");
        registerReceiver(mResetBroadcastReceiver, intentFilter);
    }
    
    private final BroadcastReceiver mResetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same tab, so that the ad preview is shown again after the
            // mode swap.
            if (intent.getAction().equals("shop_to_service_receiver")) {
                showView(ACTIVITY_FLAG_ADVERTISING_PREVIEW);
            } else if (intent.getAction().equals("service_to_shop_receiver")) {
                showView(ACTIVITY_FLAG_ADVERTISING_PREVIEW);
            }
        }
    };
    
    private void unregisterBroadcastReceiver() {
        if (mResetBroadcastReceiver != null) {
            try {
                // Wrapped in try because unregisterReceiver throws if the receiver is not
                // registered, and the exception is only logged so destruction goes on.
                unregisterReceiver(mResetBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
       // Unregistered before super.onDestroy so the receiver cannot call showView on a screen
       // being torn down.
       unregisterBroadcastReceiver();
        super.onDestroy();
    }

    /**
     * Opens the Mine tab; CLEAR_TOP with SINGLE_TOP reuses a running instance by closing the
     * activities above it and routing the tab through onNewIntent instead of creating a second
     * copy.
     */
    public static Intent actionManageMyShop(Context context) {
        return new Intent(context, MainActivityGroup.class)
                .putExtra("flag",ACTIVITY_FLAG_MINE)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Also opens the Mine tab, but in a new task, which lets a caller without an activity context
     * start it; the shop id rides along as the "shopId" extra.
     */
    public static Intent actionManageShop(Context context, String shopId) {
        return new Intent(context, MainActivityGroup.class)
                .putExtra("flag", ACTIVITY_FLAG_MINE)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("shopId",shopId);
    }

}
