/*
 * Supplies the app navigator's contribution to the account-observer set. Each get() pulls a
 * navigator from the provider, passes it through AppModule.accountObserver, and wraps the result
 * in a one-element immutable set.
 */
package com.norvivik.solvelia.app;

import com.norvivik.solvelia.skeleton.account.AccountObserver;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

public final class AppModule_AccountObserverFactory implements Factory<Set<AccountObserver>> {
  private final AppModule module;

  private final Provider<AppNavigator> appNavigatorProvider;

  public AppModule_AccountObserverFactory(
      AppModule module, Provider<AppNavigator> appNavigatorProvider) {
    assert module != null;
    this.module = module;
    assert appNavigatorProvider != null;
    this.appNavigatorProvider = appNavigatorProvider;
  }

  @Override
  public Set<AccountObserver> get() {
    return Collections.singleton(
        module.accountObserver(appNavigatorProvider.get()));
  }

  /**
   * Static entry point equivalent to the constructor.
   */
  public static Factory<Set<AccountObserver>> create(
      AppModule module, Provider<AppNavigator> appNavigatorProvider) {
    return new AppModule_AccountObserverFactory(module, appNavigatorProvider);
  }
}
