package com.norvivik.solvelia.app.ui.home;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.signIn;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.R;
import com.norvivik.solvelia.guide.ui.message.MessageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's alert popup (a class of its own: a popup an earlier test's screen shows late
 * would stand for this one).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAlertJobTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void alertMessagePopupOpensTheMessageCentre() {
        HomeActivity home = startHome();
        signIn(home, "880001", "123456");
        // Back on the home tab, the account's newest alert shows as a popup over the home screen.
        home.findViewById(R.id.rb_personal).performClick();
        home.findViewById(R.id.rb_home).performClick();
        idleUntil(() -> shadowOf(home.getApplication()).getLatestPopupWindow() != null
                && shadowOf(home.getApplication()).getLatestPopupWindow().isShowing(), 20000);
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        // What the app started before (sign-in's screens) is not what this tap starts.
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) {
        }
        popup.getContentView().findViewById(R.id.home_ad_img).performClick();
        assertNotNull(next(MessageActivity.class, 20000));
    }
}
