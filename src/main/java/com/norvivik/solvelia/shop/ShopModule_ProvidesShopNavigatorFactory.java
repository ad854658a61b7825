/*
 * Factory that hands out the ShopNavigator from the module's provider method. It refuses a null
 * result, because the provider is not marked nullable.
 */
package com.norvivik.solvelia.shop;

import dagger.internal.Factory;

public final class ShopModule_ProvidesShopNavigatorFactory
    implements Factory<com.norvivik.solvelia.skeleton.shop.ShopNavigator> {
  private final ShopModule module;

  public ShopModule_ProvidesShopNavigatorFactory(ShopModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public com.norvivik.solvelia.skeleton.shop.ShopNavigator get() {
    com.norvivik.solvelia.skeleton.shop.ShopNavigator provided = module.providesShopNavigator();
    // Fails right here with a clear message, instead of letting a null navigator reach the code
    // that injects it.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<com.norvivik.solvelia.skeleton.shop.ShopNavigator> create(ShopModule module) {
    return new ShopModule_ProvidesShopNavigatorFactory(module);
  }
}
