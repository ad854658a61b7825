package com.norvivik.solvelia.ext.alipay;

import com.norvivik.solvelia.skeleton.pay.PayFacade;

import dagger.internal.Factory;

/**
 * Provides the module's PayFacade; each get calls the module again.
 */
public final class PayModule_ProvidesAliPayFacadeFactory implements Factory<PayFacade> {
  private final PayModule module;

  public PayModule_ProvidesAliPayFacadeFactory(PayModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PayFacade get() {
    return module.providesAliPayFacade();
  }

  public static Factory<PayFacade> create(PayModule module) {
    return new PayModule_ProvidesAliPayFacadeFactory(module);
  }
}
