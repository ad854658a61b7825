package com.norvivik.solvelia.bread;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.signIn;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.bread.model.ActivityShop;
import com.norvivik.solvelia.bread.model.ActivityState;
import com.norvivik.solvelia.bread.ui.GrabBreadResultActivity;
import com.norvivik.solvelia.bread.ui.GrabBreadStateActivity;
import com.norvivik.solvelia.bread.ui.MainActivity;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.voucher.own.MyVouchersActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The grab-bread promotion from the app's start against the server stand-in: the activity ad opens
 * its page, the page's share link opens the share sheet, and a grab at a shop gives a voucher.
 */
@RunWith(RobolectricTestRunner.class)
public class BreadJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void activityAdOpensThePageWhoseShareLinkOpensTheShareSheet() throws Exception {
        HomeActivity home = startHome();
        signIn(home, "880001", "123456");
        Advert bread = null;
        for (Advert ad : DgModel.model().getHomeAd().topBannerAds) {
            if (ad.subjectId != null && ad.subjectId == 3) {
                bread = ad;
            }
        }
        Navigator.openAd(home, bread);
        MainActivity page = next(MainActivity.class, 30000);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(AppTestSupport.server().baseUrl() + "/files/breadday.html", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "ajb://hybrid/discount/active/share?url=%2Ffiles%2Fbreadday.html&description=x");
        idleUntil(() -> shadowOf(AppTestSupport.app()).getLatestPopupWindow() != null, 30000);
        PopupWindow sheet = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // The share services' stand-ins answer that no share app is installed.
        sheet.getContentView().findViewById(R.id.wechat_session).performClick();
        idleUntil(() -> "您还未安装微信客户端".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 30000);
    }

    @Test
    public void grabAtAShopGivesAVoucherUnderMyTickets() {
        HomeActivity home = startHome();
        signIn(home, "880001", "123456");
        // The state screen as the page opens it once the share went through (activity 3, bread left).
        home.startActivity(GrabBreadStateActivity.actionVoucherState(home, 3, ActivityState.SUCCESS, new ArrayList<>(),
                "春日面包节", "面包兑换券", "全麦吐司", "1袋", "/files/breadday.html"));
        GrabBreadStateActivity state = next(GrabBreadStateActivity.class, 30000);
        ListView shops = shops(state);
        // 已预约: no bread taken yet
        assertTrue(AppTestSupport.visibleTexts(shops).contains("0个"));
        state.findViewById(R.id.btn_grab_bread).performClick();
        assertEquals("请先指定一家店铺", String.valueOf(ShadowToast.getTextOfLatestToast()));
        grabAtFirstShop(state, shops);

        GrabBreadResultActivity result = next(GrabBreadResultActivity.class, 30000);
        JsonObject voucher = null;
        for (JsonObject v : AppTestSupport.server().store.where("giftVouchers", "account", "880001")) {
            if ("3".equals(v.get("activityId").getAsString())) {
                voucher = v;
            }
        }
        assertTrue(voucher != null);
        assertTrue(((TextView) result.findViewById(R.id.bread_voucher_shop_name)).getText().length() > 0);
        result.findViewById(R.id.bread_ticket).performClick();
        next(MyVouchersActivity.class, 30000);
    }

    @Test
    public void aSecondGrabShowsTheVoucherAlreadyHeld() {
        HomeActivity home = startHome();
        signIn(home, "880001", "123456");
        int held = AppTestSupport.server().store.where("giftVouchers", "account", "880001").size();
        // Activity 1, whose voucher the account already holds.
        home.startActivity(GrabBreadStateActivity.actionVoucherState(home, 1, ActivityState.SUCCESS, new ArrayList<>(),
                "周末抢面包", "面包兑换券", "面包", "1个", "/files/bread.html"));
        GrabBreadStateActivity state = next(GrabBreadStateActivity.class, 30000);
        grabAtFirstShop(state, shops(state));
        GrabBreadStateActivity heldState = next(GrabBreadStateActivity.class, 30000);
        assertTrue(AppTestSupport.visibleTexts(heldState.getWindow().getDecorView()).contains("查看面包兑换券"));
        assertTrue(AppTestSupport.visibleTexts(heldState.getWindow().getDecorView()).contains("您已经抢到面包兑换券了，每人限抢1根"));
        assertEquals(held, AppTestSupport.server().store.where("giftVouchers", "account", "880001").size());
    }

    @Test
    public void bodyguardAdPageAsksToBindAPhoneBeforeSharing() throws Exception {
        HomeActivity home = startHome();
        signIn(home, "880002", "123456");
        Advert guard = null;
        for (Advert ad : DgModel.model().getHomeAd().topBannerAds) {
            if (ad.activityInfo != null && ad.activityInfo.activityInfoType == Advert.ActivityInfoType.BODYGUARD) {
                guard = ad;
            }
        }
        Navigator.openAd(home, guard);
        MainActivity page = next(MainActivity.class, 30000);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(AppTestSupport.server().baseUrl() + "/files/guardday.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "ajb://hybrid/discount/active/share?url=%2Ffiles%2Fguardday.html&description=x");
        assertTrue(AppTestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("参与本活动需进行手机号码绑定"));
    }

    private static ListView shops(GrabBreadStateActivity state) {
        ListView shops = ((PullToRefreshListView) state.findViewById(R.id.shops_list)).getRefreshableView();
        // Loaded once a shop is among the rows (the pull-to-refresh header and the footer come first).
        idleUntil(() -> java.util.stream.IntStream.range(0, shops.getCount())
                .anyMatch(i -> shops.getItemAtPosition(i) instanceof ActivityShop), 30000);
        return shops;
    }

    private static void grabAtFirstShop(GrabBreadStateActivity state, ListView shops) {
        for (int i = 0; i < shops.getCount(); i++) {
            if (shops.getItemAtPosition(i) instanceof ActivityShop) {
                shops.performItemClick(null, i, i);
                break;
            }
        }
        state.findViewById(R.id.btn_grab_bread).performClick();
    }
}
