/*
 * Gives the set binding a one-element set holding the module itself as account observer. A new set
 * is built on each get, and a null module is caught only when assertions are enabled.
 */
package com.norvivik.solvelia.bpb;

import com.norvivik.solvelia.skeleton.account.AccountObserver;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class BpbModule_AccountObserverFactory implements Factory<Set<AccountObserver>> {
  private final BpbModule module;

  public BpbModule_AccountObserverFactory(BpbModule module) {
    assert module != null;
    this.module = module;
  }

  @Override public Set<AccountObserver> get() {
    return Collections.singleton(module.accountObserver());
  }

  public static Factory<Set<AccountObserver>> create(BpbModule module) {
    return new BpbModule_AccountObserverFactory(module);
  }
}
