package com.norvivik.solvelia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Process;

import java.util.Collections;

/**
 * The host's side of the app's start under Robolectric (which picks this class for AppMain): as a
 * device does, the host lists the app's own process as running, so AppMain knows it is the main
 * process. AppMain itself runs as it is.
 */
public class TestAppMain extends AppMain {

    @Override
    public void onCreate() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                getApplicationInfo().processName, Process.myPid(), null);
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        super.onCreate();
    }
}
