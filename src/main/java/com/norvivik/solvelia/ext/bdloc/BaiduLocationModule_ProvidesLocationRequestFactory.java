package com.norvivik.solvelia.ext.bdloc;

import com.norvivik.solvelia.skeleton.location.LocationFacade;

import dagger.internal.Factory;

/**
 * Provides the module's LocationFacade; each get calls the module again.
 */
public final class BaiduLocationModule_ProvidesLocationRequestFactory implements Factory<LocationFacade> {
  private final BaiduLocationModule module;

  public BaiduLocationModule_ProvidesLocationRequestFactory(BaiduLocationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LocationFacade get() {
    return module.providesLocationRequest();
  }

  public static Factory<LocationFacade> create(BaiduLocationModule module) {
    return new BaiduLocationModule_ProvidesLocationRequestFactory(module);
  }
}
