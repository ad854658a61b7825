/*
 * Dagger module that provides a new ALiPayFacade wherever PayFacade is injected.
 */
package com.norvivik.solvelia.ext.alipay;

import com.norvivik.solvelia.skeleton.pay.PayFacade;

import dagger.Module;
import dagger.Provides;

@Module
public class PayModule {

    @Provides
    PayFacade providesAliPayFacade() {
        return new ALiPayFacade();
    }
}
