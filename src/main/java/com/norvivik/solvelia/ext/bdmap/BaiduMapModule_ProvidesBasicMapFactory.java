package com.norvivik.solvelia.ext.bdmap;

import com.norvivik.solvelia.skeleton.map.MapNavigator;

import dagger.internal.Factory;

/**
 * Provides the module's MapNavigator; each get calls the module again.
 */
public final class BaiduMapModule_ProvidesBasicMapFactory implements Factory<MapNavigator> {
  private final BaiduMapModule module;

  public BaiduMapModule_ProvidesBasicMapFactory(BaiduMapModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MapNavigator get() {
    return module.providesBasicMap();
  }

  public static Factory<MapNavigator> create(BaiduMapModule module) {
    return new BaiduMapModule_ProvidesBasicMapFactory(module);
  }
}
