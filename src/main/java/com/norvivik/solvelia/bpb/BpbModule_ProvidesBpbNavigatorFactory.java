/*
 * Supplies the navigator binding by calling the module's provider, which builds a new BpbNavigator
 * on every get. A null result becomes a NullPointerException, and the null-module assert runs only
 * with assertions enabled.
 */
package com.norvivik.solvelia.bpb;

import dagger.internal.Factory;

public final class BpbModule_ProvidesBpbNavigatorFactory implements Factory<com.norvivik.solvelia.skeleton.bpb.BpbNavigator> {
  private final BpbModule module;

  public BpbModule_ProvidesBpbNavigatorFactory(BpbModule module) {
    assert module != null;
    this.module = module;
  }

  @Override public com.norvivik.solvelia.skeleton.bpb.BpbNavigator get() {
    com.norvivik.solvelia.skeleton.bpb.BpbNavigator provided = module.providesBpbNavigator();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<com.norvivik.solvelia.skeleton.bpb.BpbNavigator> create(BpbModule module) {
    return new BpbModule_ProvidesBpbNavigatorFactory(module);
  }
}
