/*
 * Start and stop hooks receiving the Application and whether this is the main process.
 */
package com.norvivik.solvelia.skeleton;

import android.app.Application;

public interface AppLifecycleCallback {
    void initialize(Application app, boolean mainProcess);
    void shutdown(Application app, boolean mainProcess);
}
