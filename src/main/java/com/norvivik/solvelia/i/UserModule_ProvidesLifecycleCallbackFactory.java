/*
 * Dagger factory that yields the module's lifecycle callback wrapped as a one-element set, the
 * shape a set contribution needs. Each get calls the module's provider again.
 */
package com.norvivik.solvelia.i;

import com.norvivik.solvelia.skeleton.AppLifecycleCallback;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class UserModule_ProvidesLifecycleCallbackFactory implements Factory<Set<AppLifecycleCallback>> {
  private final UserModule module;
  
  public UserModule_ProvidesLifecycleCallbackFactory(UserModule module) {  
    // Null is checked only by assert, which Java skips unless assertions are enabled.
    assert module != null;
    this.module = module;
  }
  
  @Override
  public Set<AppLifecycleCallback> get() {  
    return Collections.singleton(module.providesLifecycleCallback());
  }

  public static Factory<Set<AppLifecycleCallback>> create(UserModule module) {    
    return new UserModule_ProvidesLifecycleCallbackFactory(module);
  }
}
