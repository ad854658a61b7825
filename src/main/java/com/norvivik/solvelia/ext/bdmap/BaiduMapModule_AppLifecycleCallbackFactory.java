/*
 * Supplies the module's lifecycle callback as a set contribution. Each get call asks the module
 * for the callback and wraps it in a new immutable one-element set, which Dagger merges with other
 * contributions.
 */
package com.norvivik.solvelia.ext.bdmap;

import com.norvivik.solvelia.skeleton.AppLifecycleCallback;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class BaiduMapModule_AppLifecycleCallbackFactory implements Factory<Set<AppLifecycleCallback>> {
  private final BaiduMapModule module;

  public BaiduMapModule_AppLifecycleCallbackFactory(BaiduMapModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Set<AppLifecycleCallback> get() {
    return Collections.singleton(module.appLifecycleCallback());
  }

  public static Factory<Set<AppLifecycleCallback>> create(BaiduMapModule module) {
    return new BaiduMapModule_AppLifecycleCallbackFactory(module);
  }
}
