/*
 * Static entry points that pass account and location callbacks from the app into the shared
 * DgModel.
 */
package com.norvivik.solvelia.guide;

import android.app.Application;

import com.norvivik.solvelia.guide.event.LocationChangedEvent;
import com.norvivik.solvelia.skeleton.location.Geolocation;

public class DgExt {

    /**
     * The model is created only when none exists, so later calls keep the first app and mockApi
     * value.
     */
    public static void initialize(Application app, boolean mockApi) {
        if (DgModel.singleton == null) {
            DgModel.singleton = new DgModel(app, mockApi);
        }
    }

    /**
     * The token is not passed on; only the account id is stored before the change is announced.
     */
    public static void notifyAccountChanged(String accountId, String token) {
        DgModel.model().accountId.set(accountId);
        DgModel.model().accountChanged();
    }

    public static void notifyLocationReceived(final Geolocation geolocation) {
        // Posted to the model's uiThread so storing the location and firing the success event
        // happen there, while the failure path below fires on the caller's thread.
        DgModel.model().uiThread.post(new Runnable() {
            @Override
            public void run() {
                DgModel.model().locationSource.setMyLocation(geolocation);
                DgModel.model().locationChanged(new LocationChangedEvent(true));
            }
        });
    }

    public static void notifyLocationFailed() {
        DgModel.model().locationChanged(new LocationChangedEvent(false));
    }
}
