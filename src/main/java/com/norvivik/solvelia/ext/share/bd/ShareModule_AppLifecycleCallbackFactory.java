/*
 * Dagger factory that supplies the module's lifecycle callback as a one-element set, so it can be
 * merged into the Set<AppLifecycleCallback> binding.
 */
package com.norvivik.solvelia.ext.share.bd;

import com.norvivik.solvelia.skeleton.AppLifecycleCallback;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class ShareModule_AppLifecycleCallbackFactory implements Factory<Set<AppLifecycleCallback>> {
  private final ShareModule module;

  public ShareModule_AppLifecycleCallbackFactory(ShareModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Set<AppLifecycleCallback> get() {
    // Each call wraps the module's returned callback, which is the module itself, in a new
    // immutable single-element set.
    return Collections.singleton(module.appLifecycleCallback());
  }

  public static Factory<Set<AppLifecycleCallback>> create(ShareModule module) {
    return new ShareModule_AppLifecycleCallbackFactory(module);
  }
}
