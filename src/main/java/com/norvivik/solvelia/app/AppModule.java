/*
 * Gathers the feature modules into one Dagger module and adds the app's own bindings: the API base
 * URL qualified by Skeleton.ApiBaseUrl, and an AppNavigator. That navigator is singleton-scoped.
 * It is exposed both as the skeleton's AppNavigator type and as one contribution to the set of
 * AccountObserver, so navigation requests and account changes reach the same object.
 */
package com.norvivik.solvelia.app;

import android.app.Application;

import com.norvivik.solvelia.app.db.DatabaseModule;
import com.norvivik.solvelia.bpb.BpbModule;
import com.norvivik.solvelia.bread.BreadModule;
import com.norvivik.solvelia.common.util.ServerHost;
import com.norvivik.solvelia.ext.alipay.PayModule;
import com.norvivik.solvelia.ext.analytics.bd.AnalyticsModule;
import com.norvivik.solvelia.ext.bdloc.BaiduLocationModule;
import com.norvivik.solvelia.ext.bdmap.BaiduMapModule;
import com.norvivik.solvelia.ext.jpush.JPushModule;
import com.norvivik.solvelia.ext.share.NorvivikShareModule;
import com.norvivik.solvelia.ext.version.update.VersionUpdateModule;
import com.norvivik.solvelia.ext.wxpay.WxPayModule;
import com.norvivik.solvelia.game.GameModule;
import com.norvivik.solvelia.guide.GuideModule;
import com.norvivik.solvelia.i.UserModule;
import com.norvivik.solvelia.shop.ShopModule;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.account.AccountObserver;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(includes = {
        Skeleton.Module.class,
        NorvivikShareModule.class,
        AnalyticsModule.class,
        BaiduLocationModule.class,
        BaiduMapModule.class,
        GuideModule.class,
        BpbModule.class,
        ShopModule.class,
        GameModule.class,
        DatabaseModule.class,
        UserModule.class,
        JPushModule.class,
        PayModule.class,
        BreadModule.class,
        VersionUpdateModule.class,
        WxPayModule.class

})
public class AppModule {

    @Skeleton.ApiBaseUrl
    @Provides
    String apiBaseUrl() {
        // AppMain.onCreate passes this same host to several feature areas separately. Changing it
        // here alone does not update them.
        return ServerHost.of("http://guide.api.app.example");
    }

    // Binds the skeleton's AppNavigator type to the app's own navigator by returning the injected
    // instance unchanged. The return type compiles only because the app class is a subtype of it.
    @Provides
    com.norvivik.solvelia.skeleton.app.AppNavigator providesAppNavigator(AppNavigator appNavigator) {
        return appNavigator;
    }

    // SET type adds this navigator as one element of the multibound Set<AccountObserver>. Other
    // included modules can contribute further elements to the same set.
    @Provides(type = Provides.Type.SET)
    AccountObserver accountObserver(AppNavigator appNavigator) {
        return appNavigator;
    }

    // Singleton scope makes the two bindings above share one instance rather than each getting a
    // new navigator.
    @Provides
    @Singleton
    AppNavigator appNavigator(Application app) {
        return new AppNavigator(app);
    }

}
