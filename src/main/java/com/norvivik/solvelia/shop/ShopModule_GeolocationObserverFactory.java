/*
 * Supplies the location observer set entry: each get() takes the module's observer and returns it
 * as a fresh immutable one-element set.
 */
package com.norvivik.solvelia.shop;

import com.norvivik.solvelia.skeleton.location.LocationObserver;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class ShopModule_GeolocationObserverFactory implements Factory<Set<LocationObserver>> {
  private final ShopModule module;

  public ShopModule_GeolocationObserverFactory(ShopModule module) {
    // Enforced only with assertions enabled; otherwise a null module surfaces as an exception in
    // get().
    assert module != null;
    this.module = module;
  }

  @Override
  public Set<LocationObserver> get() {
    return Collections.singleton(module.geolocationObserver());
  }

  public static Factory<Set<LocationObserver>> create(ShopModule module) {
    return new ShopModule_GeolocationObserverFactory(module);
  }
}
