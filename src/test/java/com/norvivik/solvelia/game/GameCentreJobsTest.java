package com.norvivik.solvelia.game;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.game.activity.MainActivity;
import com.norvivik.solvelia.game.activity.WebViewActivity;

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
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** From the launcher to the game centre, signed in as the account when one is given. */
    static MainActivity openCentre(String account) {
        HomeActivity home = AppTestSupport.startHome();
        if (account != null) {
            AppTestSupport.signIn(home, account, "123456");
        }
        home.findViewById(com.norvivik.solvelia.app.R.id.rb_personal).performClick();
        View entry = home.findViewById(com.norvivik.solvelia.i.R.id.layout_game);
        idleUntil(() -> home.findViewById(com.norvivik.solvelia.i.R.id.layout_game) != null
                && home.findViewById(com.norvivik.solvelia.i.R.id.layout_game).isShown(), 20000);
        home.findViewById(com.norvivik.solvelia.i.R.id.layout_game).performClick();
        return next(MainActivity.class, 10000);
    }

    static Store store() {
        return AppTestSupport.server().store;
    }

    @Test
    public void littleGamesShowPlayedAndNewestAndOpenOneInTheWebView() {
        MainActivity centre = openCentre("880001");
        View root = centre.getWindow().getDecorView();
        GridView recent = (GridView) centre.findViewById(R.id.recently_palyed_ll);
        // the newest H5 games, and the two the seed player played
        idleUntil(() -> visibleTexts(root).contains("飞镖挑战") && recent.getChildCount() == 2, 20000);
        idleUntil(() -> store().rows("gameAccess").stream().anyMatch(a -> a.has("dyId") && "880001".equals(a.get("dyId").getAsString())), 10000);
        int played = store().where("gamePlayed", "dyId", "880001").size();
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        WebViewActivity web = next(WebViewActivity.class, 5000);
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.little_game_webview)).getLastLoadedUrl().contains("/h5/102#dyId=880001&gid=102"));
        idleUntil(() -> store().where("gamePlayed", "dyId", "880001").size() == played + 1, 10000);
    }
}
