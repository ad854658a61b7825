package com.norvivik.solvelia.app;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.launch;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.visibleTexts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norvivik.solvelia.app.activities.IntroActivity;
import com.norvivik.solvelia.app.ui.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): starts the server stand-in and the app from its launcher, lets the
 * splash finish into the home screen, prints the visible texts of each screen it passes and
 * writes target/home.png. Run with `mvn -B test -Dtest=AppRunner`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @BeforeClass
    public static void startServer() {
        System.out.println("server stand-in at " + AppTestSupport.server().baseUrl());
    }

    @Test
    public void start() throws Exception {
        Activity welcome = launch();
        print(welcome);
        IntroActivity intro = next(IntroActivity.class, 20000);
        if (!intro.isFinishing()) {
            print(intro);
            intro.findViewById(R.id.intro_enter).performClick();
        }
        HomeActivity home = next(HomeActivity.class, 20000);
        // Let the home tab fetch its lists from the server.
        long end = System.currentTimeMillis() + 5000;
        idleUntil(() -> System.currentTimeMillis() > end, 30000);
        print(home);
        View root = home.getWindow().getDecorView();
        // The first start shows the guide over the home screen: a tap in its lower band closes it.
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
                root.getWidth() / 2f, root.getHeight() * 0.75f, 0));
        idleUntil(() -> true, 1000);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen written to " + png.getAbsolutePath());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
