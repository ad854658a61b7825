/*
 * Follows the same pattern for lifecycle callbacks: each get() calls
 * UserModule.providesLifecycleCallback() and returns the module wrapped in a one-element immutable
 * set.
 */
package com.norvivik.solvelia.body.i;

import com.norvivik.solvelia.skeleton.AppLifecycleCallback;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class UserModule_ProvidesLifecycleCallbackFactory implements Factory<Set<AppLifecycleCallback>> {
  private final UserModule module;

  public UserModule_ProvidesLifecycleCallbackFactory(UserModule module) {
    // Active only when assertions are enabled; without them a null module shows up as a
    // NullPointerException in get().
    assert module != null;
    this.module = module;
  }

  @Override public Set<AppLifecycleCallback> get() {
    return Collections.singleton(module.providesLifecycleCallback());
  }

  public static Factory<Set<AppLifecycleCallback>> create(UserModule module) {
    return new UserModule_ProvidesLifecycleCallbackFactory(module);
  }
}
