package com.norvivik.solvelia.i;

import static com.norvivik.solvelia.app.AppTestSupport.app;
import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.visibleTexts;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.i.util.ItemClickUtils;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Test helpers for the user centre: the "me" tab, taps as a user makes them, the toast shown. */
final class UserCentre {

    private UserCentre() {
    }

    /** The "me" tab of the home screen, opened by its radio button. */
    static MyselfFragment meTab(HomeActivity home) {
        home.findViewById(com.norvivik.solvelia.app.R.id.rb_personal).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyselfFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (MyselfFragment) fragment;
            }
        }
        throw new AssertionError("no me tab");
    }

    /**
     * Forgets the settings singletons a previous test's Application left behind (each test is a
     * fresh Application, as a cold start is a fresh process), so saved logins do not carry over.
     */
    static void freshProcess() {
        try {
            for (Class<?> type : new Class<?>[]{com.norvivik.solvelia.i.data.prefs.LoginPrefs.class,
                    com.norvivik.solvelia.i.data.prefs.ConfigPrefs.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The alias the push service was last given. */
    static String pushAlias() throws ReflectiveOperationException {
        Field alias = cn.jpush.android.api.JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        return String.valueOf(alias.get(null));
    }

    /** A tap, past the double-tap guard (its clock restarts with each test). */
    static void tap(View view) {
        try {
            Field last = ItemClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** Waits for a toast with the text and returns true. */
    static boolean toasted(String text) {
        idleUntil(() -> {
            for (Toast toast : shadowOf(app()).getShownToasts()) {
                if (toast.getView() != null && visibleTexts(toast.getView()).contains(text)
                        || text.equals(ShadowToast.getTextOfLatestToast())) {
                    return true;
                }
            }
            return false;
        }, 10000);
        return true;
    }

    /** A phone number no account has yet. */
    static String freshPhone() {
        return "139" + (10000000 + new java.util.Random().nextInt(90000000));
    }

    /**
     * A new account of its own in the server stand-in's store (password "123456"), so that a test
     * does not depend on what others did to the seed accounts; without a phone when phone is null.
     */
    static String freshAccount(String phone) {
        server.Store store = com.norvivik.solvelia.app.AppTestSupport.server().store;
        synchronized (store) {
            com.google.gson.JsonObject account = new com.google.gson.JsonObject();
            if (phone != null) {
                account.addProperty("phone", phone);
            }
            account.addProperty("nickName", "新用户");
            account.addProperty("signature", "");
            account.addProperty("imagePath", "");
            account.addProperty("sex", 0);
            account.addProperty("score", 20);
            account.addProperty("isSign", 0);
            account.addProperty("password", "e10adc3949ba59abbe56e057f20f883e");
            store.insert("accounts", account);
            String id = String.valueOf(880000 + account.get("id").getAsLong());
            account.addProperty("account", id);
            return id;
        }
    }

    /** The stored account of the server stand-in. */
    static com.google.gson.JsonObject stored(String account) {
        return com.norvivik.solvelia.app.AppTestSupport.server().store.first("accounts", "account", account);
    }

    /** Forgets the activities started so far. */
    static void drain() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The class name of the next activity the app starts. */
    static String nextStarted() {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, 30000);
        return started[0].getComponent().getClassName();
    }
}
