package com.norvivik.solvelia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivik.solvelia.app.activities.IntroActivity;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.common.util.ServerHost;
import com.norvivik.solvelia.i.activities.LoginActivity;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.ActivityRegistry;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Starts the app the way a user does, against the server stand-in on loopback: the server is
 * started and the "solvelia.server" setting pointed at it before the app is created.
 */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    /** Starts the server stand-in once per test JVM; call it from a @BeforeClass. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(ServerHost.SETTING, server.baseUrl());
        // The device stands in the seed data's city (深圳市南山区).
        System.setProperty("stub.location.lat", "22.533");
        System.setProperty("stub.location.lng", "113.930");
        System.setProperty("stub.location.province", "广东省");
        System.setProperty("stub.location.city", "深圳市");
        System.setProperty("stub.location.district", "南山区");
        System.setProperty("stub.location.address", "广东省深圳市南山区科技园");
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, with real time for the background threads, until the condition holds.
     * A condition that throws (a view not there yet) counts as not holding.
     */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        Exception last = null;
        while (true) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (AssertionError e) {
                throw e;
            } catch (Exception e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                AssertionError timedOut = new AssertionError("timed out waiting");
                if (last != null) {
                    timedOut.initCause(last);
                }
                throw timedOut;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The activity the app starts next, created and resumed as the system would. */
    public static <T extends Activity> T next(Class<T> type, long timeoutMillis) {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null
                && started[0].getComponent() != null
                && started[0].getComponent().getClassName().equals(type.getName()), timeoutMillis);
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Closes the screens a test left open, as the process ending does: a screen's SMS countdown
     * stops in its onDestroy, and its timer thread would otherwise post ticks into the next test's
     * start, before that test's app is there.
     */
    public static void closeScreens() {
        for (Activity activity : ActivityRegistry.getActivities(Activity.class)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        }
    }

    /** The launcher activity, started from the package's launch intent. */
    public static Activity launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            return Robolectric.buildActivity(type, launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * From the launcher to the home screen as a user gets there: splash, intro (entered when it
     * shows), home with its first-start guide closed.
     */
    public static HomeActivity startHome() {
        launch();
        IntroActivity intro = next(IntroActivity.class, 20000);
        if (!intro.isFinishing()) {
            intro.findViewById(R.id.intro_enter).performClick();
        }
        HomeActivity home = next(HomeActivity.class, 20000);
        View root = home.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                root.getWidth() / 2f, root.getHeight() * 0.75f, 0));
        return home;
    }

    /**
     * Signs in through the app's own login screen, opened as the app prompts for it, and waits
     * until the account is in place.
     */
    public static void signIn(Activity from, String account, String password) {
        Skeleton.component().userCenterNavigator().promptLogin(from);
        LoginActivity login = next(LoginActivity.class, 20000);
        ((EditText) login.findViewById(com.norvivik.solvelia.i.R.id.edUserName)).setText(account);
        ((EditText) login.findViewById(com.norvivik.solvelia.i.R.id.edPassword)).setText(password);
        login.findViewById(com.norvivik.solvelia.i.R.id.btn_login_submit).performClick();
        // An account that an earlier test of this JVM signed in stays cached: wait for this login's answer too.
        idleUntil(() -> login.isFinishing() && AccountCache.getInstance().hasAccountLogin(), 20000);
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
