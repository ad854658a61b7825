/*
 * Supplies the AccountObserver set entry. Each get() takes the controller from the provider,
 * passes it through JPushModule.accountObserver, and wraps the result in a one-element set.
 */
package com.norvivik.solvelia.ext.jpush;

import com.norvivik.solvelia.skeleton.account.AccountObserver;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

public final class JPushModule_AccountObserverFactory implements Factory<Set<AccountObserver>> {
  private final JPushModule module;
  private final Provider<JPushController> controllerProvider;

  public JPushModule_AccountObserverFactory(
      JPushModule module, Provider<JPushController> controllerProvider) {
    // Assertions run only when enabled, so a null argument may otherwise pass through here.
    assert module != null;
    this.module = module;
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public Set<AccountObserver> get() {
    // Collections.singleton returns an immutable set holding exactly this one element.
    return Collections.<AccountObserver>singleton(module.accountObserver(controllerProvider.get()));
  }

  public static Factory<Set<AccountObserver>> create(JPushModule module,
      Provider<JPushController> controllerProvider) {
    return new JPushModule_AccountObserverFactory(module, controllerProvider);
  }
}
