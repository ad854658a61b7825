/*
 * Factory for the push observer set entry: each get() calls pushObserver(), which builds a new
 * PushNotificationObserver, and wraps it in an immutable one-element set.
 */
package com.norvivik.solvelia.shop;

import com.norvivik.solvelia.skeleton.push.PushObserver;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class ShopModule_PushObserverFactory implements Factory<Set<PushObserver>> {
  private final ShopModule module;

  public ShopModule_PushObserverFactory(ShopModule module) {
    // Checked only with assertions on; a null module otherwise fails on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public Set<PushObserver> get() {
    return Collections.singleton(module.pushObserver());
  }

  public static Factory<Set<PushObserver>> create(ShopModule module) {
    return new ShopModule_PushObserverFactory(module);
  }
}
