/*
 * Opens the app UI through the app navigator's notification entry point, passing no notification,
 * then finishes in onCreate without showing a screen of its own.
 */
package com.norvivik.solvelia.app.ui;

import android.app.Activity;
import android.os.Bundle;

import com.norvivik.solvelia.skeleton.Skeleton;

public class UriLauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Skeleton.component().appNavigator().openUiFromNotification(null);
        finish();
        System.exit(0);
    }
}
