/*
 * Version checks: hasNewVersion reports only a boolean. checkVersionUpdate runs a check from a
 * Context and can report start, result, failure and finish.
 */
package com.norvivik.solvelia.skeleton.version;

import android.content.Context;

public interface VersionFacade {

    void hasNewVersion(ResultCallback callback);

    void checkVersionUpdate(Context context);

    void checkVersionUpdate(Context context, CheckVersionCallback callback);

    interface ResultCallback {

        void onResult(boolean hasNewVersion);
    }

    interface CheckVersionCallback {

        void onStart();

        void onSuccess(boolean hasNewVersion);

        void onFailure();

        void onFinish();
    }
}
