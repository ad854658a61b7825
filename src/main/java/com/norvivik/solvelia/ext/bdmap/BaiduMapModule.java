/*
 * Dagger module that binds the map facade and navigator as singletons and adds itself to the set
 * of application lifecycle callbacks. When initialize runs, the Baidu SDK is initialized with the
 * application; shutdown does nothing.
 */
package com.norvivik.solvelia.ext.bdmap;

import android.app.Application;

import com.norvivik.solvelia.skeleton.AppLifecycleCallback;
import com.norvivik.solvelia.skeleton.map.MapFacade;
import com.norvivik.solvelia.skeleton.map.MapNavigator;
import com.baidu.mapapi.SDKInitializer;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class BaiduMapModule implements AppLifecycleCallback {

  @Provides
  @Singleton
  MapFacade providesMapFacade() {
    return new BaiduMapFacade();
  }

  @Provides
  @Singleton
  MapNavigator providesBasicMap() {
    return new BaiduMapNavigator();
  }

  @Provides(type = Provides.Type.SET)
  AppLifecycleCallback appLifecycleCallback() {
    return this;
  }

  @Override
  public void initialize(Application application, boolean isMainProcess) {
    // Runs for every process, whatever isMainProcess says.
    SDKInitializer.initialize(application);
  }

  @Override
  public void shutdown(Application application, boolean isMainProcess) { }

}
