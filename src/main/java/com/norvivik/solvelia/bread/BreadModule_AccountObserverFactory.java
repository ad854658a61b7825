/*
 * Dagger-generated factory that contributes the module's AccountObserver as a one-element set.
 * Each get call wraps whatever accountObserver returns, which is the module itself.
 */
package com.norvivik.solvelia.bread;

import com.norvivik.solvelia.skeleton.account.AccountObserver;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class BreadModule_AccountObserverFactory implements Factory<Set<AccountObserver>> {
  private final BreadModule module;

  public BreadModule_AccountObserverFactory(BreadModule module) {  
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Set<AccountObserver> get() {  
    return Collections.singleton(module.accountObserver());
  }

  public static Factory<Set<AccountObserver>> create(BreadModule module) {  
    return new BreadModule_AccountObserverFactory(module);
  }
}
