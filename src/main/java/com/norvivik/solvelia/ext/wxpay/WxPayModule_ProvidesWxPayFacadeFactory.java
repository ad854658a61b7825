package com.norvivik.solvelia.ext.wxpay;

import com.norvivik.solvelia.skeleton.pay.WxPayFacade;

import dagger.internal.Factory;

/**
 * Provides the module's WxPayFacade; each get calls the module again.
 */
public final class WxPayModule_ProvidesWxPayFacadeFactory implements Factory<WxPayFacade> {
  private final WxPayModule module;

  public WxPayModule_ProvidesWxPayFacadeFactory(WxPayModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public WxPayFacade get() {
    return module.providesWxPayFacade();
  }

  public static Factory<WxPayFacade> create(WxPayModule module) {
    return new WxPayModule_ProvidesWxPayFacadeFactory(module);
  }
}
