/*
 * Supplies the AppLifecycleCallback set entry by wrapping what JPushModule.appLifecycleCallback
 * returns in an immutable one-element set.
 */
package com.norvivik.solvelia.ext.jpush;

import com.norvivik.solvelia.skeleton.AppLifecycleCallback;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class JPushModule_AppLifecycleCallbackFactory implements Factory<Set<AppLifecycleCallback>> {
  private final JPushModule module;

  public JPushModule_AppLifecycleCallbackFactory(JPushModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Set<AppLifecycleCallback> get() {
    // The module returns itself, so the set holds the module instance.
    return Collections.<AppLifecycleCallback>singleton(module.appLifecycleCallback());
  }

  public static Factory<Set<AppLifecycleCallback>> create(JPushModule module) {
    return new JPushModule_AppLifecycleCallbackFactory(module);
  }
}
