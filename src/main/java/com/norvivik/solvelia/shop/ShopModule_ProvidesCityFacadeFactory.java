package com.norvivik.solvelia.shop;

import com.norvivik.solvelia.skeleton.db.CityFacade;

import dagger.internal.Factory;

public final class ShopModule_ProvidesCityFacadeFactory implements Factory<CityFacade> {
  private final ShopModule module;

  public ShopModule_ProvidesCityFacadeFactory(ShopModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CityFacade get() {
    CityFacade provided = module.providesCityFacade();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<CityFacade> create(ShopModule module) {
    return new ShopModule_ProvidesCityFacadeFactory(module);
  }
}
