package com.norvivik.solvelia.ext.jpush;

import com.norvivik.solvelia.skeleton.push.PushFacade;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides the module's PushFacade, made from the provided JPushController on each get.
 */
public final class JPushModule_ProvidesPushFacadeFactory implements Factory<PushFacade> {
  private final JPushModule module;
  private final Provider<JPushController> controllerProvider;

  public JPushModule_ProvidesPushFacadeFactory(JPushModule module, Provider<JPushController> controllerProvider) {
    assert module != null;
    this.module = module;
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public PushFacade get() {
    return module.providesPushFacade(controllerProvider.get());
  }

  public static Factory<PushFacade> create(JPushModule module, Provider<JPushController> controllerProvider) {
    return new JPushModule_ProvidesPushFacadeFactory(module, controllerProvider);
  }
}
