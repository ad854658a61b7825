package com.norvivik.solvelia.guide;

import static com.norvivik.solvelia.app.AppTestSupport.app;
import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.signIn;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static com.norvivik.solvelia.guide.GuideJobsTest.menu;
import static com.norvivik.solvelia.guide.GuideJobsTest.tap;
import static com.norvivik.solvelia.guide.GuideJobsTest.until;
import static com.norvivik.solvelia.guide.GuideJobsTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.ext.jpush.JPushController;
import com.norvivik.solvelia.ext.share.ShareContent;
import com.norvivik.solvelia.ext.share.qq.QQShareRespActivity;
import com.norvivik.solvelia.guide.data.prefs.DgNotificationPrefs;
import com.norvivik.solvelia.guide.model.Voucher;
import com.norvivik.solvelia.guide.ui.message.MessageActivity;
import com.norvivik.solvelia.guide.ui.product.FavourableListActivity;
import com.norvivik.solvelia.guide.ui.product.ProductDetailActivity;
import com.norvivik.solvelia.guide.ui.voucher.order.OrderListActivity;
import com.norvivik.solvelia.guide.ui.voucher.own.MyVouchersActivity;
import com.norvivik.solvelia.guide.ui.voucher.own.VoucherBaseFragment;
import com.norvivik.solvelia.skeleton.Skeleton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * More of the discount guide's jobs, each from the app's start against the server stand-in:
 * sharing from a detail screen, my coupons by state and the bills, and the guide's push observer.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideShareCouponsAndPushJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
        DgModel.singleton = null;
    }

    /** Each test's Application is a fresh process: the next start makes the guide's model anew. */
    @After
    public void dropModel() throws Exception {
        DgModel.singleton = null;
        // so are the unread counts, kept in that Application's preferences
        java.lang.reflect.Field counts = DgNotificationPrefs.class.getDeclaredField("instance");
        counts.setAccessible(true);
        counts.set(null, null);
    }

    @Test
    public void aProductsShareOpensTheSharePopupWhoseChannelAnswersAsADeviceWithoutItsApp() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.favourable_layout).performClick();
        tap(next(FavourableListActivity.class, 30000), "麻辣牛肉拼盘");
        ProductDetailActivity detail = next(ProductDetailActivity.class, 30000);
        waitFor(detail, "川味坊火锅");
        detail.findViewById(R.id.app_toolbar_more).performClick();
        menu(R.id.share_menu);
        ShadowWindowManagerImpl wm = Shadow.extract(detail.getWindowManager());
        View[] popup = new View[1];
        until(() -> (popup[0] = wm.getViews().stream().filter(v -> v.isShown() && v.findViewById(R.id.qq_friend) != null)
                .findFirst().orElse(null)) != null, detail);
        popup[0].findViewById(R.id.qq_friend).performClick();
        ShareContent shared = (ShareContent) next(QQShareRespActivity.class, 30000).getIntent().getSerializableExtra("extra_share_content");
        until(() -> "您还未安装QQ客户端或QQ客户端版本过低".equals(ShadowToast.getTextOfLatestToast()), detail);
        // the link is on the stand-in, names the shop and the product, and answers
        assertEquals(AppTestSupport.server().baseUrl() + "/files/share.html?s=1&d=2", shared.targetUrl);
        assertEquals(200, ((HttpURLConnection) new URL(shared.targetUrl).openConnection()).getResponseCode());
    }

    @Test
    public void myCouponsTabsEachListTheCouponsOfTheirStateAndLeadToTheBills() {
        HomeActivity home = startHome();
        signIn(home, "880001", "123456");
        home.findViewById(R.id.rb_personal).performClick();
        idleUntil(() -> home.findViewById(R.id.layout_myticket) != null, 30000);
        home.findViewById(R.id.layout_myticket).performClick();
        MyVouchersActivity mine = next(MyVouchersActivity.class, 30000);
        TabLayout tabs = (TabLayout) mine.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) mine.findViewById(R.id.voucher_viewpager);
        // 880001's seed coupons: not used, unpaid, used, overdue (its coupon ad has ended)
        List<String> held = Arrays.asList("川味坊全店代金券", "双人套餐抵用券", "芒果千层立减券", "烘焙坊周年券");
        String[] titles = {"未使用(2)", "待付款(1)", "已使用(1)", "已过期(1)"};
        for (int i = 0; i < held.size(); i++) {
            int page = i;
            tabs.getTabAt(page).select();
            until(() -> titles[page].contentEquals(tabs.getTabAt(page).getText())
                    && shown(mine, pager, page).contains(held.get(page)), mine);
            List<String> listed = shown(mine, pager, page);
            listed.retainAll(held);
            assertEquals(Arrays.asList(held.get(page)), listed);
        }
        Toolbar bar = (Toolbar) mine.findViewById(R.id.app_toolbar);
        mine.onMenuItemClick(bar.getMenu().findItem(R.id.action_my_orders));
        waitFor(next(OrderListActivity.class, 10000), "双人套餐抵用券");
    }

    @Test
    public void aPushedGuideMessageCountsAsUnreadUntilTheMessageCentreShowsIt() throws Exception {
        HomeActivity home = startHome();
        signIn(home, "880001", "123456");
        // the push service reaches the account once the app has set it as the push alias
        Method alias = JPushController.class.getDeclaredMethod("getAccountIdInAlias");
        alias.setAccessible(true);
        idleUntil(() -> DgModel.model().getAccountId() != null
                && DgModel.model().getAccountId().equals(alias.invoke(Skeleton.component().push())), 10000);
        SharedPreferences counts = app().getSharedPreferences("dg__notifications", 0);
        String key = "unread_messages_count:" + DgModel.model().getAccountId();
        int before = counts.getInt(key, 0);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        idleUntil(() -> counts.getInt(key, 0) == before + 1, 10000);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED);
        next(MessageActivity.class, 30000);
        idleUntil(() -> counts.getInt(key, -1) == 0, 30000);
    }

    /** A discount message as the push service broadcasts it to the app's receiver. */
    private static void push(String action) {
        app().sendBroadcast(new Intent(action).addCategory(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 41).putExtra(JPushInterface.EXTRA_MSG_ID, "m41")
                .putExtra(JPushInterface.EXTRA_ALERT, "新优惠").putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":7,\"type\":4}"));
    }

    /** The coupon names that the tab's list holds. */
    private static List<String> shown(MyVouchersActivity activity, ViewPager pager, int page) {
        List<String> names = new ArrayList<>();
        VoucherBaseFragment tab = (VoucherBaseFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        ListView list = tab.listView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Voucher) {
                names.add(((Voucher) list.getItemAtPosition(i)).activityVoucherName);
            }
        }
        return names;
    }
}
