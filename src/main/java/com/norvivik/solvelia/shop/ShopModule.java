/*
 * Dagger module that plugs the shop feature into the app skeleton. It supplies a singleton
 * ShopNavigator and a CityFacade backed by the shop city DAO. It adds itself to the account and
 * location observer sets and adds a push notification observer to the push set. Its callbacks copy
 * account changes and location fixes into Login's static state and the shop login prefs.
 */
package com.norvivik.solvelia.shop;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvivik.solvelia.shop.activity.Login;
import com.norvivik.solvelia.shop.dao.impl.SHKCityDaoImpl;
import com.norvivik.solvelia.shop.data.prefs.ShopLoginPrefs;
import com.norvivik.solvelia.shop.push.PushNotificationObserver;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.account.AccountObserver;
import com.norvivik.solvelia.skeleton.db.CityFacade;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LocationObserver;
import com.norvivik.solvelia.skeleton.push.PushObserver;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ShopModule implements AccountObserver, LocationObserver {

    @Provides @Singleton com.norvivik.solvelia.skeleton.shop.ShopNavigator providesShopNavigator() {
        return new ShopNavigator();
    }

    @Provides @Singleton CityFacade providesCityFacade() {
        return new CityFacade() {
            @Override public int cityCode(String province, String city) {
                // A new DAO, built on the application context, is created for each lookup.
                return new SHKCityDaoImpl(Skeleton.app()).getCityCode(province, city);
            }
        };
    }

    /**
     * SET type adds this module to a set of AccountObserver entries that can hold other modules'
     * observers too.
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

    @Provides(type = Provides.Type.SET)
    @Singleton
    PushObserver pushObserver() {
        return new PushNotificationObserver();
    }

    @Override
    public void onAccountChanged(@Nullable String accountId,
                                 @Nullable String token,
                                 @NonNull AccountObserver.FireType type) {
        Login.onAccountChanged(accountId, token);
        // Login is always told first. The hasShop refresh runs only for a non-empty account id, so
        // a null or empty id skips it.
        if (!TextUtils.isEmpty(accountId)) {
            ShopLoginPrefs.getInstance().updateHasShop(accountId);
        }
    }

    @Override
    public void onLocationReceived(Geolocation geolocation) {
        // Keeps only the latest fix in a static field. A failed request changes nothing, so the
        // previous value stays.
        Login.myLocation = geolocation;
    }

    @Override
    public void onLocationRequestFailed() {}

}
