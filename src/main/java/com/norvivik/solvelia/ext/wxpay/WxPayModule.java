/*
 * Dagger module that binds the WeChat pay facade, creating a new WxFacade on each provision.
 */
package com.norvivik.solvelia.ext.wxpay;

import com.norvivik.solvelia.skeleton.pay.WxPayFacade;

import dagger.Module;
import dagger.Provides;

@Module
public class WxPayModule {

    @Provides
    WxPayFacade providesWxPayFacade() {
        return new WxFacade();
    }

}
