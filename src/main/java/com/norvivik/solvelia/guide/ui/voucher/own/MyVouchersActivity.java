/*
 * Shows the user's vouchers on four tabs: not used, unpaid, used and overdue. Each tab title
 * carries a count taken from a fetched Statistics object. onCreate wires the toolbar and attaches
 * a pager adapter whose pages are VoucherBaseFragment subclasses. It then lets the tabs build
 * themselves from that adapter, starts a background statistics fetch and registers on the UI bus.
 * Counts are fetched again when a VoucherUsedChangedEvent arrives or when a page reports a refresh
 * through onDataSetRefresh. Each fetch receives the last successful result, which is kept in the
 * statistics field.
 */
package com.norvivik.solvelia.guide.ui.voucher.own;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.event.VoucherStatisticsChangedEvent;
import com.norvivik.solvelia.guide.event.VoucherUsedChangedEvent;
import com.norvivik.solvelia.guide.model.Statistics;
import com.norvivik.solvelia.guide.ui.voucher.center.VoucherCenterActivity;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.squareup.otto.Subscribe;

public class MyVouchersActivity extends BaseActivity
        implements Toolbar.OnMenuItemClickListener, VoucherBaseFragment.OnDataSetRefreshListener {

    /**
     * Page indices shared by the adapter, getTabTitle and renderStatistics. PAGE_COUNT must stay
     * one past the last index, because renderStatistics loops from 0 to PAGE_COUNT - 1.
     */
    private static final int PAGE_NOT_USED = 0;
    private static final int PAGE_UNPAID = 1;
    private static final int PAGE_HAS_USED = 2;
    private static final int PAGE_OVERDUE = 3;
    private static final int PAGE_COUNT = 4;

    private Toolbar appToolbar;
    private TextView title;
    private TabLayout tabs;
    private ViewPager viewPager;

    /**
     * Last non-null fetch result, or null before the first success. While it is null, getTabTitle
     * shows a count of 0 on every tab. It is also handed to getMyDiscountStatistics on each later
     * fetch.
     */
    private Statistics statistics;

    public static Intent actionView(Context context) {
        return new Intent(context, MyVouchersActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_voucher_my_balance);

        // Must run before the toolbar and pager calls below, because it assigns the fields they
        // use.
        initView(new ViewFinder(this));

        NavHelper.setupToolbarNav(this, appToolbar);
        appToolbar.inflateMenu(R.menu.dg_my_orders);
        appToolbar.setOnMenuItemClickListener(this);

        // The adapter is set before setupWithViewPager so the tabs are created from its page
        // titles. renderStatistics later relabels those same tabs by index.
        viewPager.setAdapter(new Adapter(getSupportFragmentManager()));
        tabs.setupWithViewPager(viewPager);

        // The first fetch is tagged INIT, and its result relabels the tabs created just above.
        fetchMyTicketBalance(VoucherStatisticsChangedEvent.FireType.INIT);
        // Paired with the unregister in onDestroy, so bus events stop reaching a destroyed
        // activity.
        DgModel.uiBus().register(this);
    }

    @Override
    protected void onDestroy() {
        DgModel.uiBus().unregister(this);
        super.onDestroy();
    }

    private void initView(ViewFinder viewFinder) {
        appToolbar = viewFinder.find(R.id.app_toolbar);
        title = viewFinder.find(R.id.app_toolbar_title);
        title.setText(getString(R.string.dg_my_coupon));
        viewPager = viewFinder.find(R.id.voucher_viewpager);
        tabs = viewFinder.find(R.id.tabs);
        viewFinder.onClick(R.id.dg_voucher_center, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(VoucherCenterActivity.actionView(MyVouchersActivity.this));
            }
        });
    }

    /**
     * A null result is ignored, so the previous counts and tab titles stay in place. Otherwise the
     * result is stored first, then every tab is relabelled.
     */
    private void renderStatistics(Statistics statistics) {
        if (statistics != null) {
            this.statistics = statistics;
            for (int page = 0; page < PAGE_COUNT; page++) {
                updateTabText(page, getTabTitle(page, statistics));
            }
        }
    }

    private void updateTabText(int page, String title) {
        // Skips pages that have no tab yet, and any null tab, instead of failing.
        if (page < tabs.getTabCount()) {
            TabLayout.Tab tab = tabs.getTabAt(page);
            if (tab != null) {
                tab.setText(title);
            }
        }
    }

    /**
     * Fills a format string with the count for the page. For example, when totalUnPaid is 3, page
     * 1 becomes getString(dg_voucher_un_paid, 3). A null statistics object gives 0, and a page
     * outside 0 to 3 returns null.
     */
    private String getTabTitle(int page, Statistics statistics) {
        String title = null;
        switch (page) {
            case PAGE_NOT_USED:
                int totalNotUsed = statistics == null ? 0 : statistics.totalNotUsed;
                title = getString(R.string.dg_voucher_not_used, totalNotUsed);
                break;
            case PAGE_UNPAID:
                int totalUnPaid = statistics == null ? 0 : statistics.totalUnPaid;
                title = getString(R.string.dg_voucher_un_paid, totalUnPaid);
                break;
            case PAGE_HAS_USED:
                int totalHasUsed = statistics == null ? 0 : statistics.totalHasUsed;
                title = getString(R.string.dg_voucher_has_used, totalHasUsed);
                break;
            case PAGE_OVERDUE:
                int totalOverdue = statistics == null ? 0 : statistics.totalOverdue;
                title = getString(R.string.dg_voucher_over_due, totalOverdue);
                break;
        }
        return title;
    }

    /**
     * Runs getMyDiscountStatistics on the default thread pool with a progress dialog. On success
     * the result is rendered. On failure a toast is shown and the current titles are left
     * unchanged. fireType is final so the anonymous task can capture it.
     */
    private void fetchMyTicketBalance(final VoucherStatisticsChangedEvent.FireType fireType) {
        ProgressDialogTask<Void, Void, Statistics> task =
                new ProgressDialogTask<Void, Void, Statistics>(getSupportFragmentManager(), null) {
                    @Override
                    protected Statistics doTask(Void... params) throws Exception {
                        return DgModel.model().getMyDiscountStatistics(fireType, MyVouchersActivity.this.statistics);
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        showIndeterminate("正在查询我的优惠券");
                    }

                    @Override
                    protected void onSuccess(Statistics statistics) {
                        super.onSuccess(statistics);
                        renderStatistics(statistics);
                    }

                    @Override
                    protected void onException(Exception exception) {
                        super.onException(exception);
                        Toaster.show(MyVouchersActivity.this, exception, "查询我的优惠券失败");
                    }
                };
        task.executeOnDefaultThreadPool();
    }

    /**
     * getPageTitle reads the activity's current statistics field, so titles built by the tab setup
     * show zeros until a fetch succeeds.
     */
    class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside the four page constants would return null. getCount keeps the
            // pager within 0 to PAGE_COUNT - 1.
            VoucherBaseFragment fragment = null;
            switch (position) {
                case PAGE_NOT_USED:
                    fragment = new VoucherNotUsedFragment();
                    break;
                case PAGE_UNPAID:
                    fragment = new VoucherUnPaidFragment();
                    break;
                case PAGE_HAS_USED:
                    fragment = new VoucherHasUsedFragment();
                    break;
                case PAGE_OVERDUE:
                    fragment = new VoucherOverdueFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position, statistics);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the my-orders item is handled. Any other item returns false, reporting it as not
        // handled.
        boolean handled = false;
        // Library resource ids are not constant, so no switch here
        if (menuItem.getItemId() == R.id.action_my_orders) {
            Skeleton.component().guideNavigator().goToMyOrders(this);
            handled = true;
        }
        return handled;
    }

    @Subscribe
    @Keep
    public void onEvent(VoucherUsedChangedEvent event) {
        // A change to used vouchers refetches the counts tagged RELOAD_USED.
        fetchMyTicketBalance(VoucherStatisticsChangedEvent.FireType.RELOAD_USED);
    }

    @Override
    public void onDataSetRefresh(VoucherStatisticsChangedEvent.FireType fireType) {
        // Called from each page's onRefreshDataSet with that page's own FireType.
        fetchMyTicketBalance(fireType);
    }

}
