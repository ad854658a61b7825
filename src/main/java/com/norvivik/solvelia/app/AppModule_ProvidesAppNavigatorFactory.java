/*
 * Supplies the skeleton's AppNavigator type. It fetches the app's navigator from the provider and
 * passes it through AppModule.providesAppNavigator. That method lacks @Nullable, so get() rejects
 * a null result instead of handing it to dependents.
 */
package com.norvivik.solvelia.app;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidesAppNavigatorFactory implements Factory<com.norvivik.solvelia.skeleton.app.AppNavigator> {
  private final AppModule module;

  private final Provider<AppNavigator> appNavigatorProvider;

  public AppModule_ProvidesAppNavigatorFactory(
      AppModule module, Provider<AppNavigator> appNavigatorProvider) {
    assert module != null;
    this.module = module;
    assert appNavigatorProvider != null;
    this.appNavigatorProvider = appNavigatorProvider;
  }

  @Override
  public com.norvivik.solvelia.skeleton.app.AppNavigator get() {
    com.norvivik.solvelia.skeleton.app.AppNavigator provided =
        module.providesAppNavigator(appNavigatorProvider.get());
    // A null fails here, at the point of provision, with a message naming the broken contract,
    // rather than surfacing later inside a consumer.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as the constructor; the null checks on its arguments apply only when assertions are
   * enabled.
   */
  public static Factory<com.norvivik.solvelia.skeleton.app.AppNavigator> create(
      AppModule module, Provider<AppNavigator> appNavigatorProvider) {
    return new AppModule_ProvidesAppNavigatorFactory(module, appNavigatorProvider);
  }
}
