package com.norvivik.solvelia.skeleton;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.norvivik.solvelia.common.data.api.Api;
import com.norvivik.solvelia.common.data.api.ApiRequestInterceptor;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.skeleton.account.AccountObserver;
import com.norvivik.solvelia.skeleton.account.UserCenterNavigator;
import com.norvivik.solvelia.skeleton.activity.ActivityNavigator;
import com.norvivik.solvelia.skeleton.analytics.AnalyticsFacade;
import com.norvivik.solvelia.skeleton.app.ActivityRegistry;
import com.norvivik.solvelia.skeleton.app.AppNavigator;
import com.norvivik.solvelia.skeleton.bpb.BpbNavigator;
import com.norvivik.solvelia.skeleton.db.CityFacade;
import com.norvivik.solvelia.skeleton.db.SimpleSQLiteHelper;
import com.norvivik.solvelia.skeleton.game.GameNavigator;
import com.norvivik.solvelia.skeleton.guide.GuideNavigator;
import com.norvivik.solvelia.skeleton.http.HttpModule;
import com.norvivik.solvelia.skeleton.http.LongTimeout;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LocationFacade;
import com.norvivik.solvelia.skeleton.location.LocationObserver;
import com.norvivik.solvelia.skeleton.map.MapFacade;
import com.norvivik.solvelia.skeleton.map.MapNavigator;
import com.norvivik.solvelia.skeleton.pay.PayFacade;
import com.norvivik.solvelia.skeleton.pay.WxPayFacade;
import com.norvivik.solvelia.skeleton.push.PushFacade;
import com.norvivik.solvelia.skeleton.push.PushObserver;
import com.norvivik.solvelia.skeleton.share.ShareFacade;
import com.norvivik.solvelia.skeleton.shop.ShopNavigator;
import com.norvivik.solvelia.skeleton.version.VersionFacade;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.okhttp.OkHttpClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

import javax.inject.Qualifier;
import javax.inject.Singleton;

import dagger.Provides;
import retrofit.RestAdapter;
import timber.log.Timber;

/**
 * Holds the app's component and hands its shared services to every module. The app builds the
 * component in attachBaseContext (initialize) and starts the modules in onCreate (postInitialize).
 */
public final class Skeleton {

    private static Object component;

    private Skeleton() {
    }

    public static void initialize(Object appComponent) {
        component = appComponent;
    }

    /**
     * Starts every module's lifecycle callback.
     */
    public static void postInitialize(Application app) {
        boolean mainProcess = AppContext.isMainProcess(app);
        for (AppLifecycleCallback callback : component(Receiver.class).appLifecycleCallbacks()) {
            callback.initialize(app, mainProcess);
        }
    }

    /**
     * Stops every module's lifecycle callback, which closes the app's activities.
     */
    public static void shutdown() {
        Application app = app();
        boolean mainProcess = AppContext.isMainProcess(app);
        for (AppLifecycleCallback callback : component(Receiver.class).appLifecycleCallbacks()) {
            callback.shutdown(app, mainProcess);
        }
    }

    public static Application app() {
        return component().app();
    }

    public static Component component() {
        return component(Component.class);
    }

    public static <T> T component(Class<T> type) {
        return type.cast(component);
    }

    /**
     * Tells every account observer, and puts the account on the headers of every HTTP client.
     */
    public static void notifyAccountChanged(String accountId, String token,
                                            AccountObserver.FireType fireType) {
        Component c = component();
        c.apiRequestInterceptor().setToken(accountId, token);
        ApiRequestInterceptor.updateAccount(c.asyncHttpClient(), accountId, token);
        ApiRequestInterceptor.updateAccount(c.longTimeoutAsyncHttpClient(), accountId, token);
        ApiRequestInterceptor.updateAccount(c.asyncAndroidHttpClient(), accountId, token);
        for (AccountObserver observer : component(Receiver.class).accountObservers()) {
            observer.onAccountChanged(accountId, token, fireType);
        }
    }

    public static void notifyLocationChanged(double lat, double lng) {
        Component c = component();
        c.apiRequestInterceptor().updateLatLng(lat, lng);
        c.apiRequestInterceptor().updateLatLng(c.asyncHttpClient(), lat, lng);
        c.apiRequestInterceptor().updateLatLng(c.longTimeoutAsyncHttpClient(), lat, lng);
        c.apiRequestInterceptor().updateLatLng(c.asyncAndroidHttpClient(), lat, lng);
    }

    public static void notifyHttpHeaderCityIdChanged(String cityId) {
        Component c = component();
        c.apiRequestInterceptor().updateCityId(cityId);
        c.apiRequestInterceptor().updateCityId(c.asyncHttpClient(), cityId);
        c.apiRequestInterceptor().updateCityId(c.longTimeoutAsyncHttpClient(), cityId);
        c.apiRequestInterceptor().updateCityId(c.asyncAndroidHttpClient(), cityId);
    }

    /**
     * The base URL of the REST API.
     */
    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ApiBaseUrl {
    }

    /**
     * The location observer that hands a location on to every other one.
     */
    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Dispatch {
    }

    public interface Component {
        Application app();

        PackageInfo packageInfo();

        OkHttpClient okHttpClient();

        AsyncHttpClient asyncHttpClient();

        com.asyn.android.http.AsyncHttpClient asyncAndroidHttpClient();

        @LongTimeout
        AsyncHttpClient longTimeoutAsyncHttpClient();

        ApiRequestInterceptor apiRequestInterceptor();

        RestAdapter apiAdapter();

        SimpleSQLiteHelper basicDataHelper();

        AnalyticsFacade analytics();

        CityFacade city();

        LocationFacade location();

        MapFacade map();

        PushFacade push();

        ShareFacade share();

        AppNavigator appNavigator();

        BpbNavigator bpbNavigator();

        GuideNavigator guideNavigator();

        MapNavigator mapNavigator();

        ShopNavigator shopNavigator();

        UserCenterNavigator userCenterNavigator();

        GameNavigator gameNavigator();

        ActivityNavigator activityNavigator();

        PayFacade payComponent();

        VersionFacade versionComponent();

        WxPayFacade wxPayComponent();
    }

    public interface Dispatcher {
        @Dispatch
        LocationObserver locationDispatcher();
    }

    public interface Receiver {
        Set<AppLifecycleCallback> appLifecycleCallbacks();

        Set<AccountObserver> accountObservers();

        Set<LocationObserver> locationObservers();

        Set<PushObserver> pushObservers();
    }

    @dagger.Module(includes = HttpModule.class)
    public static class Module {

        private final Application app;

        public Module(Application app) {
            this.app = app;
        }

        @Provides
        Application providesApplication() {
            return app;
        }

        @Provides
        @Singleton
        PackageInfo providesPackageInfo() {
            return AppContext.getPackageInfo(app);
        }

        @Provides
        @Singleton
        ApiRequestInterceptor providesApiRequestInterceptor(Application app) {
            return new ApiRequestInterceptor(app);
        }

        @Provides
        @Singleton
        RestAdapter providesRestAdapter(Application app, OkHttpClient httpClient,
                                        @ApiBaseUrl String baseUrl,
                                        ApiRequestInterceptor requestInterceptor) {
            return Api.Helper.createRestAdapter(httpClient, baseUrl, requestInterceptor,
                    Api.Helper.createGson());
        }

        @Provides(type = Provides.Type.SET)
        AppLifecycleCallback lifecycleCallback() {
            return new ActivityRegistry();
        }

        /**
         * Logs each location the app receives.
         */
        @Provides(type = Provides.Type.SET)
        @Singleton
        LocationObserver geolocationObserver() {
            return new LocationObserver() {
                @Override
                public void onLocationReceived(Geolocation location) {
                    Timber.d("location: %s, %s", location.getLatitude(), location.getLongitude());
                }

                @Override
                public void onLocationRequestFailed() {
                    Timber.d("location request failed");
                }
            };
        }
    }
}
