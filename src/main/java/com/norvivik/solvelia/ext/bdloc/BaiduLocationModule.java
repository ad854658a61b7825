/*
 * Provides one shared location facade and adds itself to the set of app lifecycle callbacks. At
 * startup it seeds the location singleton from the cached fix on disk. At shutdown, in the main
 * process only, it deletes that cache file.
 */
package com.norvivik.solvelia.ext.bdloc;

import android.app.Application;

import com.norvivik.solvelia.skeleton.AppLifecycleCallback;
import com.norvivik.solvelia.skeleton.location.LocationFacade;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class BaiduLocationModule implements AppLifecycleCallback {

    @Provides
    @Singleton
    LocationFacade providesLocationRequest() {
        return new BaiduLocationFacade();
    }

    /**
     * The SET type adds this callback to a set merged from all modules, rather than binding a
     * single value.
     */
    @Provides(type = Provides.Type.SET)
    @Singleton
    AppLifecycleCallback providesLifecycleCallback() {
        return this;
    }

    @Override
    public void initialize(Application app, boolean inMainProcess) {
        // When no cache file exists the read returns null, and loadLocation ignores it, so a first
        // launch dispatches nothing.
        UpdateLocationUtil.getInstance(app).loadLocation(
                LocationUtil.getLocationInfoFromLocal(app));
    }

    @Override
    public void shutdown(Application app, boolean inMainProcess) {
        if (inMainProcess) {
            LocationUtil.clearLocationCache(app);
        }
    }

}
