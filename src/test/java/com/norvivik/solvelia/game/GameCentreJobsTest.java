package com.norvivik.solvelia.game;

import static com.norvivik.solvelia.app.AppTestSupport.app;
import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.game.activity.GameDetailsActivity;
import com.norvivik.solvelia.game.activity.LoginActivity;
import com.norvivik.solvelia.game.activity.MainActivity;
import com.norvivik.solvelia.game.activity.NewGameListActivity;
import com.norvivik.solvelia.game.activity.PointsAwardActivity;
import com.norvivik.solvelia.game.activity.ShowImageActivity;
import com.norvivik.solvelia.game.activity.WebViewActivity;
import com.norvivik.solvelia.game.application.SysApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/**
 * The game centre's jobs, from the app's start ("me" tab, game entry) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCentreJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** From the launcher to the game centre, signed in as the account when one is given. */
    static MainActivity openCentre(String account) {
        // a fresh process: nobody signed in to the centre yet, no tap in the last moment (the
        // double-tap guard keeps the time of the last tap, and each test restarts the clock),
        // statics that point into an earlier test's folders gone
        SysApplication.setDyId(-1);
        try {
            java.lang.reflect.Field lastClick = com.norvivik.solvelia.i.util.ItemClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
            // the file provider keeps the folders of the first test's application
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (account == null) {
            // the sign-in settings outlive the test's application: no sign-in at the start
            com.norvivik.solvelia.i.data.prefs.LoginPrefs.getInstance().updateAutoLogin(false);
        }
        home = AppTestSupport.startHome();
        if (account != null) {
            AppTestSupport.signIn(home, account, "123456");
        }
        return enterCentre();
    }

    /** The home screen the last centre was opened from. */
    static HomeActivity home;

    /** From the home screen's "me" tab to the game centre. */
    static MainActivity enterCentre() {
        home.findViewById(com.norvivik.solvelia.app.R.id.rb_personal).performClick();
        idleUntil(() -> home.findViewById(com.norvivik.solvelia.i.R.id.layout_game) != null
                && home.findViewById(com.norvivik.solvelia.i.R.id.layout_game).isShown(), 20000);
        home.findViewById(com.norvivik.solvelia.i.R.id.layout_game).performClick();
        return next(MainActivity.class, 30000);
    }

    /** The centre's "my games" tab, its hot list loaded. */
    static MainActivity openMyGames(String account) {
        return myGames(openCentre(account));
    }

    static MainActivity myGames(MainActivity centre) {
        centre.findViewById(R.id.my_game_rb).performClick();
        idleUntil(() -> centre.findViewById(R.id.hot_games_recommend_lv) != null
                && ((ListView) centre.findViewById(R.id.hot_games_recommend_lv)).getCount() > 0, 40000);
        return centre;
    }

    static Store store() {
        return AppTestSupport.server().store;
    }

    static long points(String dyId) {
        return store().first("gamePlayers", "dyId", dyId).get("present").getAsLong();
    }

    static GameDetailsActivity details(MainActivity centre, String name) {
        ListView hot = (ListView) centre.findViewById(R.id.hot_games_recommend_lv);
        for (int i = 0; i < hot.getCount(); i++) {
            if (name.equals(hot.getAdapter().getView(i, null, hot).<TextView>findViewById(R.id.game_name).getText().toString())) {
                hot.performItemClick(null, i, i);
                break;
            }
        }
        GameDetailsActivity details = next(GameDetailsActivity.class, 30000);
        idleUntil(() -> name.equals(((TextView) details.findViewById(R.id.tv_game_name)).getText().toString()), 30000);
        return details;
    }

    static TextView button(GameDetailsActivity details) {
        return (TextView) details.findViewById(R.id.game_action);
    }

    @Test
    public void littleGamesShowPlayedAndNewestAndOpenOneInTheWebView() {
        MainActivity centre = openCentre("880001");
        View root = centre.getWindow().getDecorView();
        GridView recent = (GridView) centre.findViewById(R.id.recently_palyed_ll);
        // the newest H5 games, and the two the seed player played
        idleUntil(() -> visibleTexts(root).contains("飞镖挑战") && recent.getChildCount() == 2, 20000);
        idleUntil(() -> store().rows("gameAccess").stream().anyMatch(a -> a.has("dyId") && "880001".equals(a.get("dyId").getAsString())), 30000);
        int played = store().where("gamePlayed", "dyId", "880001").size();
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        WebViewActivity web = next(WebViewActivity.class, 30000);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.little_game_webview)).getLastLoadedUrl().contains("/h5/102#dyId=880001&gid=102"));
        idleUntil(() -> store().where("gamePlayed", "dyId", "880001").size() == played + 1, 30000);
    }

    @Test
    public void myGamesShowAdsInstalledGamesPointsAndPageTheHotList() {
        MainActivity centre = openMyGames("880001");
        TextView present = (TextView) centre.findViewById(R.id.my_game_fragment_presents_tv);
        idleUntil(() -> present.getText().toString().contains(points("880001") + "点"), 30000);
        idleUntil(() -> ((android.view.ViewGroup) centre.findViewById(R.id.dots_ll)).getChildCount() == store().rows("gameAds").size(), 30000);
        // this app exports the SDK's entry, so it is an installed SDK game
        idleUntil(() -> ((ListView) centre.findViewById(R.id.my_game_lv)).getCount() == 1, 30000);
        ListView hot = (ListView) centre.findViewById(R.id.hot_games_recommend_lv);
        assertEquals(10, hot.getCount());
        // a pause that does not stop the screen (a window over it) leaves the ads turning one page a period
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(centre, "performPause");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(centre, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "resume"));
        android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) centre.findViewById(R.id.ads_viewpager);
        int page = ads.getCurrentItem();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(page + 1, ads.getCurrentItem());
        android.widget.ScrollView scroll = (android.widget.ScrollView) centre.findViewById(R.id.my_game_scrollview);
        // a page whose request fails, its retry dialog cancelled, comes with the next scroll to the bottom
        String list = com.norvivik.solvelia.game.util.UrlCommand.GET_GAME_LIST;
        com.norvivik.solvelia.game.util.UrlCommand.GET_GAME_LIST = list + "_gone";
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_left_btn) != null, 30000);
        com.norvivik.solvelia.game.util.UrlCommand.GET_GAME_LIST = list;
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_left_btn).performClick();
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        idleUntil(() -> hot.getCount() == 11, 30000);
    }

    @Test
    public void leavingMyGamesBeforeThePointsAnswerKeepsTheAppRunning() {
        MainActivity centre = openCentre("880001");
        centre.findViewById(R.id.my_game_rb).performClick();
        centre.getFragmentManager().executePendingTransactions();
        TextView present = (TextView) centre.findViewById(R.id.my_game_fragment_presents_tv);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(centre);
        idleUntil(() -> present.getText().toString().contains(points("880001") + "点"), 30000);
    }

    @Test
    public void detailsShowScreenshotsAndCommentsWhoseImagesOpenInTheViewer() {
        GameDetailsActivity details = details(openMyGames(null), "星际跑酷");
        idleUntil(() -> ((android.view.ViewGroup) details.findViewById(R.id.game_details_view_pager)).getChildCount() == 3, 30000);
        details.findViewById(R.id.game_share_rb).performClick();
        ListView comments = (ListView) details.findViewById(R.id.sns_share);
        idleUntil(() -> comments.getCount() == 2, 30000);
        View first = comments.getAdapter().getView(0, null, comments);
        assertTrue(((TextView) first.findViewById(R.id.tv_share_soruce)).getText().toString().contains("2025-06-05"));
        first.findViewById(R.id.iv_share_img_1).performClick();
        ShowImageActivity viewer = next(ShowImageActivity.class, 30000);
        assertEquals(1, viewer.getIntent().getStringArrayExtra("urls").length);
        // not signed in: a paid game asks for a login instead of paying
        assertEquals("$2.0", button(details).getText().toString());
        button(details).performClick();
        assertEquals("请先登陆", visibleTexts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).get(0));
    }

    @Test
    public void anInstalledGameOpens() {
        GameDetailsActivity details = details(openMyGames(null), "Solvelia");
        assertEquals("打开", button(details).getText().toString());
        button(details).performClick();
        Intent launch = shadowOf(app()).getNextStartedActivity();
        assertEquals(app().getPackageName(), launch.getComponent().getPackageName());
    }

    @Test
    public void payingWithPointsLowersThemAndTheNextTapDownloads() {
        GameDetailsActivity details = details(openMyGames("880001"), "星际跑酷");
        long before = points("880001");
        button(details).performClick();
        // a payment tag as a game gives one, with a space
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity().putExtra("userDefined", "vip pack") != null, 30000);
        com.welbefen.game.sdk.pay.PayMentActivity pay = next(com.welbefen.game.sdk.pay.PayMentActivity.class, 30000);
        pay.findViewById(com.welbefen.game.sdk.R.id.ib_enter_payment).performClick();
        idleUntil(pay::isFinishing, 30000);
        assertEquals(before - 2000, points("880001"));
        assertEquals(0, shadowOf(pay).getResultCode());
        shadowOf(details).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("下载", button(details).getText().toString());
        button(details).performClick();
        // the game downloads now (no second payment)
        idleUntil(() -> "安装".equals(button(details).getText().toString()), 20000);
        assertEquals(1, store().where("gamePayments", "dyId", "880001").stream().filter(p -> p.get("gid").getAsInt() == 2
                && "vip pack".equals(p.get("userDefined").getAsString())).count());
    }

    @Test
    public void tooFewPointsAreRefusedAndNothingIsPaid() {
        GameDetailsActivity details = details(openMyGames("880002"), "星际跑酷");
        button(details).performClick();
        com.welbefen.game.sdk.pay.PayMentActivity pay = next(com.welbefen.game.sdk.pay.PayMentActivity.class, 30000);
        pay.findViewById(com.welbefen.game.sdk.R.id.ib_enter_payment).performClick();
        assertEquals("当前可以用赠点已不足支付购买当前道具", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(800, points("880002"));
        assertTrue(store().where("gamePayments", "dyId", "880002").isEmpty());
    }

    @Test
    public void aFreeGameDownloadsInRangesAndGoesToTheInstaller() {
        GameDetailsActivity details = details(openMyGames(null), "方块消除");
        JsonObject game = store().first("games", "id", 3);
        long count = game.get("downloadCount").getAsLong();
        button(details).performClick();
        idleUntil(() -> "安装".equals(button(details).getText().toString()), 20000);
        idleUntil(() -> game.get("downloadCount").getAsLong() == count + 1, 30000);
        Intent[] install = new Intent[1];
        idleUntil(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null, 30000);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // the two ranges make up the file the server holds
        long size = store().first("gameFiles", "id", 3).get("size").getAsLong();
        String url = AppTestSupport.server().baseUrl() + "/gameService/game_center/files/3.apk";
        assertEquals(size, new java.io.File(new com.norvivik.solvelia.game.dao.impl.DownLoadDaoImpl(app()).getFilepath(url)).length());
    }

    @Test
    public void theNewGameListOpensDetails() {
        MainActivity centre = openMyGames(null);
        centre.findViewById(R.id.more_new_games_tv).performClick();
        NewGameListActivity list = next(NewGameListActivity.class, 30000);
        ListView games = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.pull_refresh_game_lv)).getRefreshableView();
        idleUntil(() -> games.getAdapter().getCount() > games.getHeaderViewsCount() + games.getFooterViewsCount(), 30000);
        int first = games.getHeaderViewsCount();
        games.performItemClick(null, first, first);
        GameDetailsActivity details = next(GameDetailsActivity.class, 30000);
        // the newest game first
        idleUntil(() -> "深海探险".equals(((TextView) details.findViewById(R.id.tv_game_name)).getText().toString()), 30000);
    }

    @Test
    public void thePointsCentreShowsThePlayerAndHisInstalledGames() {
        MainActivity centre = openMyGames("880001");
        TextView present = (TextView) centre.findViewById(R.id.my_game_fragment_presents_tv);
        idleUntil(() -> present.getText().toString().endsWith("点"), 30000);
        present.performClick();
        PointsAwardActivity points = next(PointsAwardActivity.class, 30000);
        idleUntil(() -> (points("880001") + "").equals(((TextView) points.findViewById(R.id.points_award_tv)).getText().toString()), 30000);
        assertEquals(store().first("accounts", "account", "880001").get("nickName").getAsString(),
                ((TextView) points.findViewById(R.id.player_nickname_tv)).getText().toString());
        ListView own = (ListView) points.findViewById(R.id.points_award_game_lv);
        idleUntil(() -> own.getCount() == 1, 30000);
        // this app is the SDK game 1: today's usable points are its day limit, less nothing spent
        assertTrue(visibleTexts(own.getAdapter().getView(0, null, own)).contains("今日可用5000点"));

        // the app's sign-out (我的 → the user row → 退出登录): the centre opened again has no player;
        // each tap after a pause, as the double-tap guard asks
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        home.findViewById(com.norvivik.solvelia.i.R.id.layout_user).performClick();
        com.norvivik.solvelia.i.activities.PersonalInfoActivity info = next(com.norvivik.solvelia.i.activities.PersonalInfoActivity.class, 30000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        info.findViewById(com.norvivik.solvelia.i.R.id.btn_user_exit).performClick();
        idleUntil(info::isFinishing, 30000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TextView signedOut = (TextView) myGames(enterCentre()).findViewById(R.id.my_game_fragment_presents_tv);
        assertEquals("登录后可使用游戏赠点", signedOut.getText().toString());
    }

    @Test
    public void theDebugLoginByIdShowsThatPlayersPoints() {
        MainActivity centre = openMyGames(null);
        TextView present = (TextView) centre.findViewById(R.id.my_game_fragment_presents_tv);
        assertEquals("登录后可使用游戏赠点", present.getText().toString());
        present.performClick();
        LoginActivity login = next(LoginActivity.class, 30000);
        // an empty id keeps the screen open
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(!login.isFinishing());
        ((EditText) login.findViewById(R.id.id_ed)).setText("880002");
        login.findViewById(R.id.login_btn).performClick();
        idleUntil(() -> present.getText().toString().contains(points("880002") + "点"), 30000);
    }

    @Test
    public void theSdkEntryCalledByAnOutsideGameOpensTheAuthorizerDownloadWhenNoAuthorizerIsInstalled() {
        AppTestSupport.startHome();
        Intent call = new Intent("com.welbefen.game.sdk.AuthorizationActivity").addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("packageName", "com.norvivik.games.starrun");
        android.content.pm.ResolveInfo entry = app().getPackageManager().resolveActivity(call, 0);
        assertEquals(com.welbefen.game.sdk.AuthorizationActivity.class.getName(), entry.activityInfo.name);
        call.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
        android.app.Activity authorization = org.robolectric.Robolectric.buildActivity(
                com.welbefen.game.sdk.AuthorizationActivity.class, call).setup().get();
        assertTrue(authorization.isFinishing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
    }
}
