/*
 * Supplies GameModule's account observer as a one-element set, so it can be contributed to a set
 * of AccountObserver instances. The module is kept from construction, and each get() asks it for
 * the observer again and wraps the observer in an immutable singleton set.
 */
package com.norvivik.solvelia.game;

import com.norvivik.solvelia.skeleton.account.AccountObserver;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class GameModule_AccountObserverFactory implements Factory<Set<AccountObserver>> {
  private final GameModule module;

  public GameModule_AccountObserverFactory(GameModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Set<AccountObserver> get() {  
    return Collections.singleton(module.accountObserver());
  }

  public static Factory<Set<AccountObserver>> create(GameModule module) {  
    return new GameModule_AccountObserverFactory(module);
  }
}

//this class is similar with the factory produced by Dagger
