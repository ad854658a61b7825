package com.norvivik.solvelia.app.ui.home;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.launch;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.signIn;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static com.norvivik.solvelia.app.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.R;
import com.norvivik.solvelia.app.activities.IntroActivity;
import com.norvivik.solvelia.i.activities.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
    public void homeTabShowsTheListsFromTheServer() {
        HomeActivity home = startHome();
        idleUntil(() -> visibleTexts(home.getWindow().getDecorView()).contains("附近商户"), 20000);
    }

    @Test
    public void meTabShowsTheUserCentre() {
        HomeActivity home = startHome();
        home.findViewById(R.id.rb_personal).performClick();
        idleUntil(() -> {
            View me = home.findViewById(com.norvivik.solvelia.i.R.id.layout_set);
            return me != null && me.isShown();
        }, 10000);
    }

    @Test
    public void bodyguardTabAsksForALoginFirstThenOpensTheBodyguard() {
        HomeActivity home = startHome();
        home.findViewById(R.id.rb_bodyguard).performClick();
        next(LoginActivity.class, 20000).finish();
        signIn(home, "880001", "123456");
        home.findViewById(R.id.rb_bodyguard).performClick();
        assertNotNull(next(com.norvivik.solvelia.body.app.ui.MainActivity.class, 20000));
    }

    @Test
    public void guideShowsOnceOverTheFirstHomeScreen() {
        launch();
        IntroActivity intro = next(IntroActivity.class, 20000);
        if (!intro.isFinishing()) {
            intro.findViewById(R.id.intro_enter).performClick();
        }
        HomeActivity home = next(HomeActivity.class, 20000);
        FrameLayout content = (FrameLayout) home.findViewById(R.id.my_content_view).getParent();
        // The app's settings outlive a test in this JVM: the guide shows on the first home screen only.
        if (content.getChildCount() > 1) {
            View guide = content.getChildAt(content.getChildCount() - 1);
            assertTrue(guide instanceof ImageView);
            // A tap in its lower band closes it.
            long now = SystemClock.uptimeMillis();
            guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                    guide.getWidth() / 2f, guide.getHeight() * 0.75f, 0));
            assertEquals(-1, content.indexOfChild(guide));
        }
        // The next home screen has none.
        HomeActivity again = startHome();
        FrameLayout againContent = (FrameLayout) again.findViewById(R.id.my_content_view).getParent();
        assertEquals(1, againContent.getChildCount());
    }

    @Test
    public void backTwiceSendsTheAppToTheBackground() {
        HomeActivity home = startHome();
        home.onBackPressed();
        assertEquals("再按一次返回键退出周边优惠", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
    }
}
