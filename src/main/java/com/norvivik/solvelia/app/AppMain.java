/*
 * Boots the application in two phases. attachBaseContext sets the user module's server addresses
 * and hands a freshly built AppComponent to Skeleton. onCreate then sets the base URLs of the
 * other feature areas and ends with Skeleton.postInitialize. Because attachBaseContext runs before
 * onCreate, the component is registered before any feature setup below runs.
 */
package com.norvivik.solvelia.app;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.norvivik.solvelia.app.db.BasicDataHelper;
import com.norvivik.solvelia.body.i.UserModule;
import com.norvivik.solvelia.bpb.BpbExt;
import com.norvivik.solvelia.bread.BreadActivityExt;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.util.ServerHost;
import com.norvivik.solvelia.ext.version.update.VersionUtil;
import com.norvivik.solvelia.game.application.SysApplication;
import com.norvivik.solvelia.game.util.UrlCommand;
import com.norvivik.solvelia.guide.DgExt;
import com.norvivik.solvelia.skeleton.Skeleton;

public class AppMain extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //初始化服务器url
        UserModule.initUrl(ServerHost.of("http://203.0.113.1:4405/bodyguardWs"),
                ServerHost.of("http://oss.aliyuncs.com/file-store/video/bodyguard.mp4"),
                ServerHost.of("http://203.0.113.2:80/payment_alipayAsyncNotify/order/alipay/getAlipayAsyncNotify"));
        // The graph is created and registered here, ahead of onCreate, so Skeleton holds it before
        // the feature initializers run.
        Skeleton.initialize(createComponent());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Local database setup runs only in the main process. The URL and feature setup that
        // follows runs in every process the app starts.
        if (AppContext.isMainProcess(this)) {
            BasicDataHelper.init(this);
        }
        UrlCommand.setBaseUrl(ServerHost.of("http://game.api.app.example/gameService/game_center"));
        SysApplication.initApplication(this);
        com.norvivik.solvelia.shop.utils.UrlCommand.setUrl(ServerHost.of("http://guide.api.app.example"));
        DgExt.initialize(this, false);
        BpbExt.initialize(this, false);
        // Several feature areas receive the same host in separate calls, and AppModule.apiBaseUrl
        // repeats it too. Changing one place leaves the others on the old host.
        com.norvivik.solvelia.i.UserModule.baseUrl = ServerHost.of("http://guide.api.app.example");
        BreadActivityExt.initialize(ServerHost.of("http://guide.api.app.example"));
        VersionUtil.baseUrl = ServerHost.of("http://guide.api.app.example");
        // Called last, after every base URL above has been assigned.
        Skeleton.postInitialize(this);
    }

    /**
     * Protected and overridable. Skeleton.Module is the one module given an explicit instance
     * here, and it carries this Application.
     */
    protected AppComponent createComponent() {
        return DaggerAppComponent.builder()
                .module(new Skeleton.Module(this))
                .build();
    }

}
