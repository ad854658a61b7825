/*
 * Dagger module that provides BaiduShareNavigator as the ShareFacade and adds itself to the set of
 * AppLifecycleCallback. On initialize it sets up Frontia with the Application, and shutdown does
 * nothing.
 */
package com.norvivik.solvelia.ext.share.bd;

import android.app.Application;

import com.norvivik.solvelia.skeleton.AppLifecycleCallback;
import com.norvivik.solvelia.skeleton.share.ShareFacade;
import com.baidu.frontia.FrontiaApplication;

import dagger.Module;
import dagger.Provides;

@Module
public class ShareModule implements AppLifecycleCallback {

    @Provides
    ShareFacade providesShareNavigator() {
        return new BaiduShareNavigator();
    }

    /**
     * SET type adds this callback to a multibound set, which is merged with contributions from
     * other modules.
     */
    @Provides(type = Provides.Type.SET)
    AppLifecycleCallback appLifecycleCallback() {
        return this;
    }

    @Override
    public void initialize(Application app, boolean isInMainProcess) {
        FrontiaApplication.initFrontiaApplication(app);
    }

    @Override
    public void shutdown(Application app, boolean isInMainProcess) {

    }
}
