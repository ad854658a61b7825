package com.norvivik.solvelia.shop.jobs;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.DiscountBean;
import com.norvivik.solvelia.shop.view.ImageAndNameView;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Base64;

/** Into the merchant side as a user gets there, and the few gestures its screens take. */
final class ShopEntry {

    /** A 1x1 PNG, the picture a user picks from the gallery. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private ShopEntry() {
    }

    /**
     * ShopModel and AppPrefs keep the app they were first used in; each test starts a new app.
     * AppPrefs' table versions would stop the new app's city table from filling.
     */
    static void newApp() throws Exception {
        java.lang.reflect.Field singleton = com.norvivik.solvelia.shop.ShopModel.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        java.lang.reflect.Field prefs = com.norvivik.solvelia.app.data.prefs.AppPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /** Signs in as the account and taps the "me" tab's shop entry; returns the home screen. */
    static HomeActivity myShop(String account) {
        HomeActivity home = AppTestSupport.startHome();
        AppTestSupport.signIn(home, account, "123456");
        home.findViewById(R.id.rb_personal).performClick();
        idleUntil(() -> home.findViewById(R.id.layout_managershop) != null, 30000);
        // The "me" tab drops a tap within 500 ms of the last one, a clock a former test in this JVM may have set ahead.
        while (ItemClickUtils.isFastDoubleClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        home.findViewById(R.id.layout_managershop).performClick();
        return home;
    }

    /** Like AppTestSupport.next, and tells which screens opened instead when it times out. */
    static <T extends Activity> T next(Class<T> type, long timeoutMillis) {
        java.util.List<String> seen = new java.util.ArrayList<>();
        final Intent[] started = new Intent[1];
        try {
            idleUntil(() -> {
                started[0] = org.robolectric.Shadows.shadowOf(AppTestSupport.app()).getNextStartedActivity();
                if (started[0] != null) {
                    seen.add(String.valueOf(started[0].getComponent()));
                }
                return started[0] != null && started[0].getComponent() != null
                        && started[0].getComponent().getClassName().equals(type.getName());
            }, timeoutMillis);
        } catch (AssertionError e) {
            throw new AssertionError("waited for " + type.getSimpleName() + ", opened: " + seen + "; toast: " + lastToast());
        }
        return org.robolectric.Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Waits until the screen shows the text; tells what it shows instead when it times out. */
    static void shows(Activity a, String text) {
        try {
            idleUntil(() -> AppTestSupport.visibleTexts(a.getWindow().getDecorView()).contains(text), 20000);
        } catch (AssertionError e) {
            throw new AssertionError(a.getClass().getSimpleName() + " shows " + AppTestSupport.visibleTexts(a.getWindow().getDecorView())
                    + ", not " + text + "; toast: " + lastToast());
        }
    }

    /** Types into the edit text of a ShopEDLayout (or the EditText itself). */
    static void type(View field, String text) {
        EditText edit = field instanceof EditText ? (EditText) field : (EditText) field.findViewById(R.id.layout_name_ed);
        edit.setText(text);
    }

    /** Taps the view showing the text, as a finger lands on it: the nearest view that takes the tap. */
    static void tap(Activity a, String text) {
        View view = find(a.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the discount list to hold the discount of that name, and taps its row. */
    static void openDiscount(Activity list, String name) {
        View[] row = new View[1];
        idleUntil(() -> {
            ListView lv = first(list.getWindow().getDecorView(), ListView.class);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                Object bean = lv.getAdapter().getItem(i);
                if (bean instanceof DiscountBean && name.equals(((DiscountBean) bean).discountName)) {
                    row[0] = lv.getAdapter().getView(i, null, lv);
                }
            }
            return row[0] != null;
        }, 20000);
        row[0].findViewById(R.id.discount_item_layout).performClick();
    }

    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = first(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a toast with the text was shown, also when another (a list's "no more") came after it. */
    static boolean toasted(String text) {
        for (Toast toast : shadowOf(AppTestSupport.app()).getShownToasts()) {
            TextView title = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_title);
            if (title != null && text.contentEquals(title.getText())) {
                return true;
            }
        }
        return false;
    }

    static String lastToast() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title)).getText().toString();
    }

    /** The system's answer to the activity's request: the result it gets back. */
    static void result(Activity to, int requestCode, int resultCode, Intent data) {
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(to, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen that was picked from hands its result back to the one that asked for it. */
    static void returnTo(Activity caller, Activity picked) {
        shadowOf(caller).receiveResult(picked.getIntent(), shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
    }

    /** Waits for a list row that holds the item (read by the check) and taps it. */
    static void pick(ListView lv, java.util.function.Predicate<Object> item) {
        int[] at = {-1};
        try {
            idleUntil(() -> {
                for (int i = 0; i < lv.getCount(); i++) {
                    if (item.test(lv.getItemAtPosition(i))) {
                        at[0] = i;
                    }
                }
                return at[0] >= 0;
            }, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("the list shows " + AppTestSupport.visibleTexts(lv));
        }
        lv.performItemClick(null, at[0], 0);
    }

    /** The gallery hands back a picture; the screen uploads it. */
    static void pickImage(Activity to) throws Exception {
        result(to, ImageAndNameView.REQUEST_PICK_IMAGE, Activity.RESULT_OK, picture(to));
    }

    /** The gallery's answer: a picture the user picked. */
    static Intent picture(Activity to) throws Exception {
        File png = new File(to.getCacheDir(), "pick-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        return new Intent().setData(Uri.fromFile(png));
    }
}
