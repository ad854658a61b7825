/*
 * Dagger module that plugs the user code into the app: it adds itself to the set of lifecycle
 * callbacks and supplies a UserCenterNavigator. On initialize it loads the locally stored user
 * info into AccountCache, so the account is cached from startup on. Shutdown does nothing.
 */
package com.norvivik.solvelia.i;

import android.app.Application;

import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.AccountUtil;
import com.norvivik.solvelia.skeleton.AppLifecycleCallback;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class UserModule implements AppLifecycleCallback {

    public static String baseUrl;

    /**
     * SET type contributes this instance to the injected set of AppLifecycleCallback rather than
     * binding the type alone.
     */
    @Provides(type = Provides.Type.SET)
    @Singleton
    public AppLifecycleCallback providesLifecycleCallback() {
        return this;
    }

    @Override
    public void initialize(Application app, boolean inMainProcess) {
        AccountCache.getInstance().loadAccount(AccountUtil.getUserInfoFromLocal(app));
    }

    @Override
    public void shutdown(Application app, boolean inMainProcess) {
        /* do nothing, for AppLifecycleCallback */
    }

    @Provides
    @Singleton
    com.norvivik.solvelia.skeleton.account.UserCenterNavigator providesUserCenterNavigator() {
        return new UserCenterNavigator();
    }
}
