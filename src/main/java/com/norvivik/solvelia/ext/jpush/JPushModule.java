/*
 * Dagger module that builds one JPushController and provides it as the PushFacade and as an entry
 * in the AccountObserver set. It also adds itself to the set of app lifecycle callbacks. In
 * initialize it fetches the controller through JPushComponent and registers a JPushTracker for
 * activity lifecycle events.
 */
package com.norvivik.solvelia.ext.jpush;

import android.app.Application;
import android.os.Build;

import com.norvivik.solvelia.skeleton.AppLifecycleCallback;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.account.AccountObserver;
import com.norvivik.solvelia.skeleton.push.PushFacade;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class JPushModule implements AppLifecycleCallback {

    @Provides
    @Singleton
    PushFacade providesPushFacade(JPushController controller) {
        return controller;
    }

    /**
     * A SET provider adds this element to a set shared with other modules, rather than providing
     * the only binding.
     */
    @Provides(type = Provides.Type.SET)
    @Singleton
    AppLifecycleCallback appLifecycleCallback() {
        return this;
    }

    @Provides(type = Provides.Type.SET)
    @Singleton
    AccountObserver accountObserver(JPushController controller) {
        return controller;
    }

    @Provides
    @Singleton
    JPushController jPushController(Application app) {
        return new JPushController(app);
    }

    @Override
    public void initialize(Application app, boolean mainProcess) {
        // registerActivityLifecycleCallbacks first appeared in API 14, so older devices get no
        // tracker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            JPushComponent component = Skeleton.component(JPushComponent.class);
            JPushController controller = component.jPushController();
            JPushTracker tracker = new JPushTracker(controller);
            app.registerActivityLifecycleCallbacks(tracker);
        }
    }

    @Override
    public void shutdown(Application app, boolean mainProcess) {

    }
}
