/*
 * Dagger module that wires this package into shared services. It provides the navigator
 * implementation, adds itself to the set bindings for account and location observers, and adds a
 * new push observer. Its observer callbacks forward to DgExt, which updates DgModel.
 */
package com.norvivik.solvelia.guide;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvivik.solvelia.guide.data.push.PushNotificationObserver;
import com.norvivik.solvelia.skeleton.account.AccountObserver;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LocationObserver;
import com.norvivik.solvelia.skeleton.push.PushObserver;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class GuideModule
        implements AccountObserver, LocationObserver {

    @Provides
    com.norvivik.solvelia.skeleton.guide.GuideNavigator providesGetGuideNavigator() {
        return new GuideNavigator();
    }

    /**
     * Type.SET adds this instance to a Set binding that merges contributions from other modules.
     */
    @Provides(type = Provides.Type.SET)
    @Singleton
    AccountObserver accountObserver() {
        return this;
    }

    @Provides(type = Provides.Type.SET)
    @Singleton
    LocationObserver geolocationObserver() {
        return this;
    }

    /**
     * Each call to this method builds a new PushNotificationObserver.
     */
    @Provides(type = Provides.Type.SET)
    @Singleton
    PushObserver pushObserver() {
        return new PushNotificationObserver();
    }

    @Override
    public void onAccountChanged(@Nullable String account_id, @Nullable String token,
                                 @NonNull AccountObserver.FireType type) {
        DgExt.notifyAccountChanged(account_id, token);
    }

    @Override
    public void onLocationReceived(Geolocation geolocation) {
        // A location without a city name gets the same failed event as a null location, so
        // listeners see only usable results.
        if (geolocation == null || TextUtils.isEmpty(geolocation.getCity())) {
            DgExt.notifyLocationFailed();
            return;
        }

        DgExt.notifyLocationReceived(geolocation);
    }

    @Override
    public void onLocationRequestFailed() {
        DgExt.notifyLocationFailed();
    }
}
