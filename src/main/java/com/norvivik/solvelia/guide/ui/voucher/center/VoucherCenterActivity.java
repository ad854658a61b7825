/*
 * Shows two pages of voucher lists in a pager, with a tab strip and two buttons that mirror which
 * page is selected, plus a toolbar menu item that leads to the user's shop. onCreate fills the
 * view fields first, then attaches the adapter and tabs, then adds a listener that keeps the
 * buttons' selected state in step with swipes. A button click moves the pager through
 * setVoucherSeleted or setGiftVoucherSeleted. onResume picks the menu icon from whether the model
 * reports a shop, so the icon is refreshed each time the screen comes back to the foreground.
 */
package com.norvivik.solvelia.guide.ui.voucher.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

public class VoucherCenterActivity extends BaseActivity implements
        View.OnClickListener, Toolbar.OnMenuItemClickListener {
    /**
     * Equals PAGE_SHOP, which matches initViews marking voucherBtn as selected from the start.
     */
    private static final int DEFAULT_SHOW_PAGE_INDEX = 0;
    private Toolbar appToolbar;
    private ViewPager viewPager;
    private TabLayout tabs;
    private Button voucherBtn;
    private Button giftVoucherBtn;
    
    /**
     * These indexes drive the adapter's fragments and titles as well as the button state, so all
     * of them must stay in step.
     */
    private static final int PAGE_SHOP = 0;
    private static final int PAGE_GIFT = 1;
    private static final int PAGE_COUNT = 2;

    public static Intent actionView(Context context) {
        return new Intent(context, VoucherCenterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_voucher_center);
        // Must run before any later line here, since every view field is null until initViews
        // assigns it.
        initViews(new ViewFinder(this));
        NavHelper.setupToolbarNav(this, appToolbar);
        // The menu is inflated here so that onResume, which runs after onCreate, can find
        // action_my_shop.
        appToolbar.inflateMenu(R.menu.dg_my_shop);
        appToolbar.setOnMenuItemClickListener(this);
        viewPager.setAdapter(new Adapter(getSupportFragmentManager()));
        tabs.setupWithViewPager(viewPager);
        // Runs before the listener is added, so the starting page causes no callback; the buttons'
        // starting state comes from initViews instead.
        viewPager.setCurrentItem(DEFAULT_SHOW_PAGE_INDEX);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // With PAGE_COUNT at 2 no other position occurs; any other position would leave
                // both buttons unchanged.
                if(position == PAGE_SHOP){
                    voucherBtn.setSelected(true);
                    giftVoucherBtn.setSelected(false);
                }else if(position == PAGE_GIFT){
                    voucherBtn.setSelected(false);
                    giftVoucherBtn.setSelected(true);
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The location update is requested once per activity creation, not on each resume.
        DgModel.model().updateLocation();
    }

    private void initViews(ViewFinder viewFinder) {
        appToolbar = (Toolbar) viewFinder.find(R.id.app_toolbar);
        viewPager = (ViewPager) viewFinder.find(R.id.pager);
        tabs = (TabLayout) viewFinder.find(R.id.tabs);
        voucherBtn = (Button) viewFinder.find(R.id.voucher_btn);
        voucherBtn.setSelected(true);
        voucherBtn.setOnClickListener(this);
        giftVoucherBtn = (Button) viewFinder.find(R.id.gift_voucher_btn);
        giftVoucherBtn.setSelected(false);
        giftVoucherBtn.setOnClickListener(this);
    }
    
    /**
     * Sets the buttons directly rather than relying on onPageSelected, so their state is right
     * even when this page is already showing.
     */
    public void setVoucherSeleted(){
        viewPager.setCurrentItem(PAGE_SHOP);
        voucherBtn.setSelected(true);
        giftVoucherBtn.setSelected(false);
    }
    
    public void setGiftVoucherSeleted(){
        viewPager.setCurrentItem(PAGE_GIFT);
        voucherBtn.setSelected(false);
        giftVoucherBtn.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.voucher_btn) {
            setVoucherSeleted();
        } else if (id == R.id.gift_voucher_btn) {
            setGiftVoucherSeleted();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // findItem would return null if the menu had not been inflated in onCreate.
        MenuItem menuMyShopItem = appToolbar.getMenu().findItem(R.id.action_my_shop);
        if (DgModel.model().hasMyShop()) {
            // 显示为【管理店铺】图标
            menuMyShopItem.setIcon(R.drawable.dg_ic_bar_my_shop_manage);
        } else {
            // 显示为【申请开店】图标
            menuMyShopItem.setIcon(R.drawable.dg_ic_bar_my_shop_add);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_my_shop) {
            Navigator.goToMyShop(this);
            // Returning true marks the click as handled; other items fall through to false.
            return true;
        }
        return false;
    }

    /**
     * The pager asks getItem only for positions below getCount, so the null default branch is not
     * reached.
     */
    class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            switch (position) {
            case PAGE_SHOP:
                frag = new ShopVoucherListFragment();
                break;
            case PAGE_GIFT:
                frag = new GiftVoucherListFragment();
                break;
            default:
                break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            // tabs.setupWithViewPager reads these strings as the tab labels, one for each page
            // index.
            String title = null;
            switch (position) {
            case PAGE_SHOP:
                title = "代金券";
                break;
            case PAGE_GIFT:
                title = "礼品券";
                break;
            default:
                break;
            }
            return title;
        }

    }
}
