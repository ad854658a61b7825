package com.norvivik.solvelia.ext.bdmap;

import com.norvivik.solvelia.skeleton.map.MapFacade;

import dagger.internal.Factory;

/**
 * Provides the module's MapFacade; each get calls the module again.
 */
public final class BaiduMapModule_ProvidesMapFacadeFactory implements Factory<MapFacade> {
  private final BaiduMapModule module;

  public BaiduMapModule_ProvidesMapFacadeFactory(BaiduMapModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MapFacade get() {
    return module.providesMapFacade();
  }

  public static Factory<MapFacade> create(BaiduMapModule module) {
    return new BaiduMapModule_ProvidesMapFacadeFactory(module);
  }
}
