package com.norvivik.solvelia.ext.jpush;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides the module's JPushController, made from the provided Application on each get.
 */
public final class JPushModule_JPushControllerFactory implements Factory<JPushController> {
  private final JPushModule module;
  private final Provider<Application> appProvider;

  public JPushModule_JPushControllerFactory(JPushModule module, Provider<Application> appProvider) {
    assert module != null;
    this.module = module;
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  @Override
  public JPushController get() {
    return module.jPushController(appProvider.get());
  }

  public static Factory<JPushController> create(JPushModule module, Provider<Application> appProvider) {
    return new JPushModule_JPushControllerFactory(module, appProvider);
  }
}
