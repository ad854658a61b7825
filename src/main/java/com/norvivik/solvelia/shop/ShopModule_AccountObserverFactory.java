/*
 * Factory for the account observer set entry: each get() asks the module for its observer and
 * wraps it in a new one-element immutable set.
 */
package com.norvivik.solvelia.shop;

import com.norvivik.solvelia.skeleton.account.AccountObserver;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class ShopModule_AccountObserverFactory implements Factory<Set<AccountObserver>> {
  private final ShopModule module;

  public ShopModule_AccountObserverFactory(ShopModule module) {
    // Only checked when assertions are enabled; otherwise a null module fails later, in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public Set<AccountObserver> get() {
    return Collections.singleton(module.accountObserver());
  }

  public static Factory<Set<AccountObserver>> create(ShopModule module) {
    return new ShopModule_AccountObserverFactory(module);
  }
}
