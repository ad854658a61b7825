package com.norvivik.solvelia.app.ui.home;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.signIn;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static org.junit.Assert.assertTrue;

import com.norvivik.solvelia.app.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's own jobs, from the app's start against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void startsIntoHomeWithItsListsFromTheServer() {
        HomeActivity home = startHome();
        idleUntil(() -> AppTestSupport.visibleTexts(home.getWindow().getDecorView()).contains("附近商户"), 20000);
    }

    @Test
    public void signsInFromHome() {
        HomeActivity home = startHome();
        signIn(home, "880001", "123456");
        assertTrue(com.norvivik.solvelia.i.util.AccountCache.getInstance().hasAccountLogin());
    }
}
