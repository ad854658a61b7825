/*
 * Builds and holds the application's object graph: one component that hands out HTTP clients, the
 * REST adapter, the database helper, facades, navigators and observer sets to callers through the
 * AppComponent accessors. Builder collects module instances, fills in defaults for every module
 * except the Skeleton.Module, and passes itself to the private constructor. initialize then wires
 * one Provider per binding, each built from a module factory and the providers it depends on.
 * Providers wrapped in ScopedProvider cache their first instance for the life of this component.
 * Unwrapped ones call their module method again on every get.
 */
package com.norvivik.solvelia.app;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.norvivik.solvelia.app.db.DatabaseModule;
import com.norvivik.solvelia.app.db.DatabaseModule_ProvidesBasicDataHelperFactory;
import com.norvivik.solvelia.app.dispatcher.LocationDispatcherModule;
import com.norvivik.solvelia.app.dispatcher.LocationDispatcherModule_DispatcherFactory;
import com.norvivik.solvelia.bpb.BpbModule;
import com.norvivik.solvelia.bpb.BpbModule_AccountObserverFactory;
import com.norvivik.solvelia.bpb.BpbModule_ProvidesBpbNavigatorFactory;
import com.norvivik.solvelia.bread.BreadModule;
import com.norvivik.solvelia.bread.BreadModule_AccountObserverFactory;
import com.norvivik.solvelia.bread.BreadModule_ProvidesActivityNavigatorFactory;
import com.norvivik.solvelia.common.data.api.ApiRequestInterceptor;
import com.norvivik.solvelia.ext.alipay.PayModule;
import com.norvivik.solvelia.ext.alipay.PayModule_ProvidesAliPayFacadeFactory;
import com.norvivik.solvelia.ext.analytics.bd.AnalyticsModule;
import com.norvivik.solvelia.ext.analytics.bd.AnalyticsModule_ProvidesTrackerFactory;
import com.norvivik.solvelia.ext.bdloc.BaiduLocationModule;
import com.norvivik.solvelia.ext.bdloc.BaiduLocationModule_ProvidesLifecycleCallbackFactory;
import com.norvivik.solvelia.ext.bdloc.BaiduLocationModule_ProvidesLocationRequestFactory;
import com.norvivik.solvelia.ext.bdmap.BaiduMapModule;
import com.norvivik.solvelia.ext.bdmap.BaiduMapModule_AppLifecycleCallbackFactory;
import com.norvivik.solvelia.ext.bdmap.BaiduMapModule_ProvidesBasicMapFactory;
import com.norvivik.solvelia.ext.bdmap.BaiduMapModule_ProvidesMapFacadeFactory;
import com.norvivik.solvelia.ext.jpush.JPushController;
import com.norvivik.solvelia.ext.jpush.JPushModule;
import com.norvivik.solvelia.ext.jpush.JPushModule_AccountObserverFactory;
import com.norvivik.solvelia.ext.jpush.JPushModule_AppLifecycleCallbackFactory;
import com.norvivik.solvelia.ext.jpush.JPushModule_JPushControllerFactory;
import com.norvivik.solvelia.ext.jpush.JPushModule_ProvidesPushFacadeFactory;
import com.norvivik.solvelia.ext.share.NorvivikShareModule;
import com.norvivik.solvelia.ext.share.NorvivikShareModule_ProvidesShareNavigatorFactory;
import com.norvivik.solvelia.ext.version.update.VersionUpdateModule;
import com.norvivik.solvelia.ext.version.update.VersionUpdateModule_ProvidedVersionFacadeFactory;
import com.norvivik.solvelia.ext.wxpay.WxPayModule;
import com.norvivik.solvelia.ext.wxpay.WxPayModule_ProvidesWxPayFacadeFactory;
import com.norvivik.solvelia.game.GameModule;
import com.norvivik.solvelia.game.GameModule_AccountObserverFactory;
import com.norvivik.solvelia.game.GameModule_ProvidesGameNavigatorFactory;
import com.norvivik.solvelia.guide.GuideModule;
import com.norvivik.solvelia.guide.GuideModule_AccountObserverFactory;
import com.norvivik.solvelia.guide.GuideModule_GeolocationObserverFactory;
import com.norvivik.solvelia.guide.GuideModule_ProvidesGetGuideNavigatorFactory;
import com.norvivik.solvelia.guide.GuideModule_PushObserverFactory;
import com.norvivik.solvelia.i.UserModule;
import com.norvivik.solvelia.i.UserModule_ProvidesLifecycleCallbackFactory;
import com.norvivik.solvelia.i.UserModule_ProvidesUserCenterNavigatorFactory;
import com.norvivik.solvelia.shop.ShopModule;
import com.norvivik.solvelia.shop.ShopModule_AccountObserverFactory;
import com.norvivik.solvelia.shop.ShopModule_GeolocationObserverFactory;
import com.norvivik.solvelia.shop.ShopModule_ProvidesCityFacadeFactory;
import com.norvivik.solvelia.shop.ShopModule_ProvidesShopNavigatorFactory;
import com.norvivik.solvelia.shop.ShopModule_PushObserverFactory;
import com.norvivik.solvelia.skeleton.AppLifecycleCallback;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.Skeleton$Module_GeolocationObserverFactory;
import com.norvivik.solvelia.skeleton.Skeleton$Module_LifecycleCallbackFactory;
import com.norvivik.solvelia.skeleton.Skeleton$Module_ProvidesApiRequestInterceptorFactory;
import com.norvivik.solvelia.skeleton.Skeleton$Module_ProvidesApplicationFactory;
import com.norvivik.solvelia.skeleton.Skeleton$Module_ProvidesPackageInfoFactory;
import com.norvivik.solvelia.skeleton.Skeleton$Module_ProvidesRestAdapterFactory;
import com.norvivik.solvelia.skeleton.account.AccountObserver;
import com.norvivik.solvelia.skeleton.account.UserCenterNavigator;
import com.norvivik.solvelia.skeleton.activity.ActivityNavigator;
import com.norvivik.solvelia.skeleton.analytics.AnalyticsFacade;
import com.norvivik.solvelia.skeleton.bpb.BpbNavigator;
import com.norvivik.solvelia.skeleton.db.CityFacade;
import com.norvivik.solvelia.skeleton.db.SimpleSQLiteHelper;
import com.norvivik.solvelia.skeleton.game.GameNavigator;
import com.norvivik.solvelia.skeleton.guide.GuideNavigator;
import com.norvivik.solvelia.skeleton.http.HttpModule;
import com.norvivik.solvelia.skeleton.http.HttpModule_LongTimeoutAsyncHttpClientFactory;
import com.norvivik.solvelia.skeleton.http.HttpModule_ProvidesAsyncAndroidHttpClientFactory;
import com.norvivik.solvelia.skeleton.http.HttpModule_ProvidesAsyncHttpClientFactory;
import com.norvivik.solvelia.skeleton.http.HttpModule_ProvidesOkHttpClientFactory;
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

import dagger.internal.ScopedProvider;
import dagger.internal.SetFactory;

import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * Each accessor below only calls get() on one provider field, so whether callers share an instance
 * depends on how initialize wrapped that field, not on the accessor.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Shared by three bindings: the jPushController() accessor, the push facade factory and the
   * JPush account-observer contribution. Because it is scoped, all three see the same controller
   * instance.
   */
  private Provider<JPushController> jPushControllerProvider;
  private Provider<Application> providesApplicationProvider;
  private Provider<PackageInfo> providesPackageInfoProvider;
  private Provider<OkHttpClient> providesOkHttpClientProvider;
  private Provider<AsyncHttpClient> providesAsyncHttpClientProvider;
  private Provider<com.asyn.android.http.AsyncHttpClient> providesAsyncAndroidHttpClientProvider;
  private Provider<AsyncHttpClient> longTimeoutAsyncHttpClientProvider;
  private Provider<ApiRequestInterceptor> providesApiRequestInterceptorProvider;
  /**
   * Left unscoped, but its only consumer is the scoped REST adapter, so the base URL is read once,
   * when the adapter is first built.
   */
  private Provider<String> apiBaseUrlProvider;
  private Provider<RestAdapter> providesRestAdapterProvider;
  private Provider<SimpleSQLiteHelper> providesBasicDataHelperProvider;
  private Provider<AnalyticsFacade> providesTrackerProvider;
  private Provider<CityFacade> providesCityFacadeProvider;
  private Provider<LocationFacade> providesLocationRequestProvider;
  private Provider<MapFacade> providesMapFacadeProvider;
  private Provider<PushFacade> providesPushFacadeProvider;
  private Provider<ShareFacade> providesShareNavigatorProvider;
  /**
   * Holds the app-level navigator. Clients never get it directly: the skeleton-typed provider on
   * the next field wraps it, and the first account-observer contribution also depends on it.
   */
  private Provider<AppNavigator> appNavigatorProvider;
  /**
   * Unscoped adapter over appNavigatorProvider. Each get may rerun the module method, but the
   * navigator it receives is the one scoped instance.
   */
  private Provider<com.norvivik.solvelia.skeleton.app.AppNavigator> providesAppNavigatorProvider;
  private Provider<BpbNavigator> providesBpbNavigatorProvider;
  private Provider<GuideNavigator> providesGetGuideNavigatorProvider;
  private Provider<MapNavigator> providesBasicMapProvider;
  private Provider<ShopNavigator> providesShopNavigatorProvider;
  private Provider<UserCenterNavigator> providesUserCenterNavigatorProvider;
  private Provider<GameNavigator> providesGameNavigatorProvider;
  private Provider<ActivityNavigator> providesActivityNavigatorProvider;
  private Provider<PayFacade> providesAliPayFacadeProvider;
  private Provider<VersionFacade> providedVersionFacadeProvider;
  private Provider<WxPayFacade> providesWxPayFacadeProvider;
  /**
   * A single LocationObserver kept apart from the location-observer set; it is not one of that
   * set's contributions.
   */
  private Provider<LocationObserver> dispatcherProvider;
  /**
   * Each ContributionN provider yields a Set with that module's elements for a multibinding. The
   * unnumbered provider after each group merges them.
   */
  private Provider<Set<AppLifecycleCallback>> setOfAppLifecycleCallbackContribution1Provider;
  private Provider<Set<AppLifecycleCallback>> setOfAppLifecycleCallbackContribution2Provider;
  private Provider<Set<AppLifecycleCallback>> setOfAppLifecycleCallbackContribution3Provider;
  private Provider<Set<AppLifecycleCallback>> setOfAppLifecycleCallbackContribution4Provider;
  private Provider<Set<AppLifecycleCallback>> setOfAppLifecycleCallbackContribution5Provider;
  private Provider<Set<AppLifecycleCallback>> setOfAppLifecycleCallbackProvider;
  private Provider<Set<AccountObserver>> setOfAccountObserverContribution1Provider;
  private Provider<Set<AccountObserver>> setOfAccountObserverContribution2Provider;
  private Provider<Set<AccountObserver>> setOfAccountObserverContribution3Provider;
  private Provider<Set<AccountObserver>> setOfAccountObserverContribution4Provider;
  private Provider<Set<AccountObserver>> setOfAccountObserverContribution5Provider;
  private Provider<Set<AccountObserver>> setOfAccountObserverContribution6Provider;
  private Provider<Set<AccountObserver>> setOfAccountObserverContribution7Provider;
  private Provider<Set<AccountObserver>> setOfAccountObserverProvider;
  private Provider<Set<LocationObserver>> setOfLocationObserverContribution1Provider;
  private Provider<Set<LocationObserver>> setOfLocationObserverContribution2Provider;
  private Provider<Set<LocationObserver>> setOfLocationObserverContribution3Provider;
  private Provider<Set<LocationObserver>> setOfLocationObserverProvider;
  private Provider<Set<PushObserver>> setOfPushObserverContribution1Provider;
  private Provider<Set<PushObserver>> setOfPushObserverContribution2Provider;
  private Provider<Set<PushObserver>> setOfPushObserverProvider;

  /**
   * Reachable only through Builder.build, which has already filled every module field. The assert
   * checks for a null builder only when the JVM runs with assertions enabled.
   */
  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * The only way to get a Builder, since its constructor is private.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Assignment order matters here: each factory's create captures the current value of the
   * provider fields it is passed. If a dependency were assigned after its dependent, the dependent
   * would hold null and fail on first get. For example, providesRestAdapterProvider must come
   * after the application, OkHttp, base-URL and interceptor providers.
   */
  private void initialize(final Builder builder) {  
    // Unscoped, so each get calls into builder.module again. Almost every other binding that needs
    // the Application takes this provider.
    this.providesApplicationProvider = Skeleton$Module_ProvidesApplicationFactory.create(builder.module);
    this.providesPackageInfoProvider = ScopedProvider.create(Skeleton$Module_ProvidesPackageInfoFactory.create(builder.module));
    // The four HTTP client providers are each scoped on their own. asyncHttpClient() and
    // longTimeoutAsyncHttpClient() return the same type but come from separate factories, so they
    // are two distinct cached instances.
    this.providesOkHttpClientProvider = ScopedProvider.create(HttpModule_ProvidesOkHttpClientFactory.create(builder.httpModule, providesApplicationProvider));
    this.providesAsyncHttpClientProvider = ScopedProvider.create(HttpModule_ProvidesAsyncHttpClientFactory.create(builder.httpModule, providesApplicationProvider));
    this.providesAsyncAndroidHttpClientProvider = ScopedProvider.create(HttpModule_ProvidesAsyncAndroidHttpClientFactory.create(builder.httpModule, providesApplicationProvider));
    this.longTimeoutAsyncHttpClientProvider = ScopedProvider.create(HttpModule_LongTimeoutAsyncHttpClientFactory.create(builder.httpModule, providesApplicationProvider));
    this.providesApiRequestInterceptorProvider = ScopedProvider.create(Skeleton$Module_ProvidesApiRequestInterceptorFactory.create(builder.module, providesApplicationProvider));
    this.apiBaseUrlProvider = AppModule_ApiBaseUrlFactory.create(builder.appModule);
    // Depends on five inputs: module, application, OkHttp client, base URL and interceptor. Being
    // scoped, the adapter is built once with the OkHttp client and interceptor cached at that
    // moment.
    this.providesRestAdapterProvider = ScopedProvider.create(Skeleton$Module_ProvidesRestAdapterFactory.create(builder.module, providesApplicationProvider, providesOkHttpClientProvider, apiBaseUrlProvider, providesApiRequestInterceptorProvider));
    this.providesBasicDataHelperProvider = ScopedProvider.create(DatabaseModule_ProvidesBasicDataHelperFactory.create(builder.databaseModule, providesApplicationProvider));
    // Unscoped, so each call to analytics() runs the module's tracker method again.
    this.providesTrackerProvider = AnalyticsModule_ProvidesTrackerFactory.create(builder.analyticsModule);
    this.providesCityFacadeProvider = ScopedProvider.create(ShopModule_ProvidesCityFacadeFactory.create(builder.shopModule));
    this.providesLocationRequestProvider = ScopedProvider.create(BaiduLocationModule_ProvidesLocationRequestFactory.create(builder.baiduLocationModule));
    this.providesMapFacadeProvider = ScopedProvider.create(BaiduMapModule_ProvidesMapFacadeFactory.create(builder.baiduMapModule));
    // Must be assigned before the push facade and the JPush account observer, because both capture
    // this field.
    this.jPushControllerProvider = ScopedProvider.create(JPushModule_JPushControllerFactory.create(builder.jPushModule, providesApplicationProvider));
    this.providesPushFacadeProvider = ScopedProvider.create(JPushModule_ProvidesPushFacadeFactory.create(builder.jPushModule, jPushControllerProvider));
    this.providesShareNavigatorProvider = NorvivikShareModule_ProvidesShareNavigatorFactory.create(builder.norvivikShareModule);
    // Scoped so the navigator exposed through providesAppNavigatorProvider and the one handed to
    // the first account observer are the same object.
    this.appNavigatorProvider = ScopedProvider.create(AppModule_AppNavigatorFactory.create(builder.appModule, providesApplicationProvider));
    this.providesAppNavigatorProvider = AppModule_ProvidesAppNavigatorFactory.create(builder.appModule, appNavigatorProvider);
    this.providesBpbNavigatorProvider = ScopedProvider.create(BpbModule_ProvidesBpbNavigatorFactory.create(builder.bpbModule));
    // Unscoped, unlike most other navigators here, so each guideNavigator() call invokes the
    // module method anew.
    this.providesGetGuideNavigatorProvider = GuideModule_ProvidesGetGuideNavigatorFactory.create(builder.guideModule);
    this.providesBasicMapProvider = ScopedProvider.create(BaiduMapModule_ProvidesBasicMapFactory.create(builder.baiduMapModule));
    this.providesShopNavigatorProvider = ScopedProvider.create(ShopModule_ProvidesShopNavigatorFactory.create(builder.shopModule));
    this.providesUserCenterNavigatorProvider = ScopedProvider.create(UserModule_ProvidesUserCenterNavigatorFactory.create(builder.userModule));
    this.providesGameNavigatorProvider = ScopedProvider.create(GameModule_ProvidesGameNavigatorFactory.create(builder.gameModule));
    // This and the next four bindings are unscoped: activity navigator, Ali pay facade, version
    // facade, WxPay facade and the location dispatcher all rerun their module methods on each get.
    this.providesActivityNavigatorProvider = BreadModule_ProvidesActivityNavigatorFactory.create(builder.breadModule);
    this.providesAliPayFacadeProvider = PayModule_ProvidesAliPayFacadeFactory.create(builder.payModule);
    this.providedVersionFacadeProvider = VersionUpdateModule_ProvidedVersionFacadeFactory.create(builder.versionUpdateModule);
    this.providesWxPayFacadeProvider = WxPayModule_ProvidesWxPayFacadeFactory.create(builder.wxPayModule);
    this.dispatcherProvider = LocationDispatcherModule_DispatcherFactory.create(builder.locationDispatcherModule);
    // Contributions 1 and 3 are unscoped, while 2, 4 and 5 are cached. A merged set can therefore
    // hold fresh elements from the unscoped ones alongside the same cached elements each time.
    this.setOfAppLifecycleCallbackContribution1Provider = Skeleton$Module_LifecycleCallbackFactory.create(builder.module);
    this.setOfAppLifecycleCallbackContribution2Provider = ScopedProvider.create(BaiduLocationModule_ProvidesLifecycleCallbackFactory.create(builder.baiduLocationModule));
    this.setOfAppLifecycleCallbackContribution3Provider = BaiduMapModule_AppLifecycleCallbackFactory.create(builder.baiduMapModule);
    this.setOfAppLifecycleCallbackContribution4Provider = ScopedProvider.create(UserModule_ProvidesLifecycleCallbackFactory.create(builder.userModule));
    this.setOfAppLifecycleCallbackContribution5Provider = ScopedProvider.create(JPushModule_AppLifecycleCallbackFactory.create(builder.jPushModule));
    // SetFactory calls every contribution provider on each get and merges their elements into one
    // set. It keeps no cache of its own, so each appLifecycleCallbacks() call builds a new set.
    this.setOfAppLifecycleCallbackProvider = SetFactory.create(setOfAppLifecycleCallbackContribution1Provider, setOfAppLifecycleCallbackContribution2Provider, setOfAppLifecycleCallbackContribution3Provider, setOfAppLifecycleCallbackContribution4Provider, setOfAppLifecycleCallbackContribution5Provider);
    // Unscoped, but it receives the scoped appNavigatorProvider, so any observers it creates all
    // see the same app navigator.
    this.setOfAccountObserverContribution1Provider = AppModule_AccountObserverFactory.create(builder.appModule, appNavigatorProvider);
    this.setOfAccountObserverContribution2Provider = ScopedProvider.create(GuideModule_AccountObserverFactory.create(builder.guideModule));
    this.setOfAccountObserverContribution3Provider = ScopedProvider.create(BpbModule_AccountObserverFactory.create(builder.bpbModule));
    this.setOfAccountObserverContribution4Provider = ScopedProvider.create(ShopModule_AccountObserverFactory.create(builder.shopModule));
    this.setOfAccountObserverContribution5Provider = ScopedProvider.create(GameModule_AccountObserverFactory.create(builder.gameModule));
    // Passed the same scoped controller as the push facade, so account changes seen by this
    // observer and pushes sent through push() work against one controller.
    this.setOfAccountObserverContribution6Provider = ScopedProvider.create(JPushModule_AccountObserverFactory.create(builder.jPushModule, jPushControllerProvider));
    this.setOfAccountObserverContribution7Provider = ScopedProvider.create(BreadModule_AccountObserverFactory.create(builder.breadModule));
    // Merges seven modules' account observers: app, guide, bpb, shop, game, JPush and bread. All
    // but the app contribution are cached.
    this.setOfAccountObserverProvider = SetFactory.create(setOfAccountObserverContribution1Provider, setOfAccountObserverContribution2Provider, setOfAccountObserverContribution3Provider, setOfAccountObserverContribution4Provider, setOfAccountObserverContribution5Provider, setOfAccountObserverContribution6Provider, setOfAccountObserverContribution7Provider);
    this.setOfLocationObserverContribution1Provider = ScopedProvider.create(Skeleton$Module_GeolocationObserverFactory.create(builder.module));
    this.setOfLocationObserverContribution2Provider = ScopedProvider.create(GuideModule_GeolocationObserverFactory.create(builder.guideModule));
    this.setOfLocationObserverContribution3Provider = ScopedProvider.create(ShopModule_GeolocationObserverFactory.create(builder.shopModule));
    // Three location-observer contributions, from the skeleton, guide and shop modules, all
    // scoped.
    this.setOfLocationObserverProvider = SetFactory.create(setOfLocationObserverContribution1Provider, setOfLocationObserverContribution2Provider, setOfLocationObserverContribution3Provider);
    this.setOfPushObserverContribution1Provider = ScopedProvider.create(GuideModule_PushObserverFactory.create(builder.guideModule));
    this.setOfPushObserverContribution2Provider = ScopedProvider.create(ShopModule_PushObserverFactory.create(builder.shopModule));
    // Two push-observer contributions, from the guide and shop modules, both scoped.
    this.setOfPushObserverProvider = SetFactory.create(setOfPushObserverContribution1Provider, setOfPushObserverContribution2Provider);
  }

  @Override
  public Application app() {  
    // Returns whatever the Skeleton.Module method yields on this call, since the provider is
    // unscoped.
    return providesApplicationProvider.get();
  }

  @Override
  public PackageInfo packageInfo() {  
    // Cached after the first call, so later package changes are not reflected.
    return providesPackageInfoProvider.get();
  }

  @Override
  public OkHttpClient okHttpClient() {  
    return providesOkHttpClientProvider.get();
  }

  @Override
  public AsyncHttpClient asyncHttpClient() {  
    return providesAsyncHttpClientProvider.get();
  }

  @Override
  public com.asyn.android.http.AsyncHttpClient asyncAndroidHttpClient() {  
    return providesAsyncAndroidHttpClientProvider.get();
  }

  @Override
  public AsyncHttpClient longTimeoutAsyncHttpClient() {  
    // Separate from asyncHttpClient() despite the shared type; both come from HttpModule, built
    // with the application provider.
    return longTimeoutAsyncHttpClientProvider.get();
  }

  @Override
  public ApiRequestInterceptor apiRequestInterceptor() {  
    return providesApiRequestInterceptorProvider.get();
  }

  @Override
  public RestAdapter apiAdapter() {  
    // The first call builds the adapter from the OkHttp client, base URL and interceptor. Every
    // later call returns that same adapter.
    return providesRestAdapterProvider.get();
  }

  @Override
  public SimpleSQLiteHelper basicDataHelper() {  
    return providesBasicDataHelperProvider.get();
  }

  @Override
  public AnalyticsFacade analytics() {  
    // Not cached: every call goes through the analytics module's factory.
    return providesTrackerProvider.get();
  }

  @Override
  public CityFacade city() {  
    return providesCityFacadeProvider.get();
  }

  @Override
  public LocationFacade location() {  
    return providesLocationRequestProvider.get();
  }

  @Override
  public MapFacade map() {  
    return providesMapFacadeProvider.get();
  }

  @Override
  public PushFacade push() {  
    return providesPushFacadeProvider.get();
  }

  @Override
  public ShareFacade share() {  
    // Backed by the share module's navigator factory, unscoped.
    return providesShareNavigatorProvider.get();
  }

  @Override
  public com.norvivik.solvelia.skeleton.app.AppNavigator appNavigator() {  
    // Goes through the skeleton-typed adapter provider, which in turn reads the scoped app-level
    // navigator.
    return providesAppNavigatorProvider.get();
  }

  @Override
  public BpbNavigator bpbNavigator() {  
    return providesBpbNavigatorProvider.get();
  }

  @Override
  public GuideNavigator guideNavigator() {  
    return providesGetGuideNavigatorProvider.get();
  }

  @Override
  public MapNavigator mapNavigator() {  
    // Backed by BaiduMapModule's basic-map factory and cached, so every call returns one instance.
    return providesBasicMapProvider.get();
  }

  @Override
  public ShopNavigator shopNavigator() {  
    return providesShopNavigatorProvider.get();
  }

  @Override
  public UserCenterNavigator userCenterNavigator() {  
    return providesUserCenterNavigatorProvider.get();
  }

  @Override
  public GameNavigator gameNavigator() {  
    return providesGameNavigatorProvider.get();
  }

  @Override
  public ActivityNavigator activityNavigator() {  
    return providesActivityNavigatorProvider.get();
  }

  @Override
  public PayFacade payComponent() {  
    // Backed by PayModule's AliPay factory; unscoped.
    return providesAliPayFacadeProvider.get();
  }

  @Override
  public VersionFacade versionComponent() {  
    return providedVersionFacadeProvider.get();
  }

  @Override
  public WxPayFacade wxPayComponent() {  
    return providesWxPayFacadeProvider.get();
  }

  @Override
  public LocationObserver locationDispatcher() {  
    // Returns the standalone dispatcher observer, not a member of locationObservers().
    return dispatcherProvider.get();
  }

  @Override
  public Set<AppLifecycleCallback> appLifecycleCallbacks() {  
    // Each call merges the five contributions again and returns a new set; scoped contributions
    // add the same elements each time.
    return setOfAppLifecycleCallbackProvider.get();
  }

  @Override
  public Set<AccountObserver> accountObservers() {  
    // Rebuilt on every call from seven contributions; callers wanting a stable view should keep
    // the returned set.
    return setOfAccountObserverProvider.get();
  }

  @Override
  public Set<LocationObserver> locationObservers() {  
    // Merges the three scoped contributions on each call, so the elements repeat but the set
    // object is new.
    return setOfLocationObserverProvider.get();
  }

  @Override
  public Set<PushObserver> pushObservers() {  
    // Merged from the guide and shop contributions on each call.
    return setOfPushObserverProvider.get();
  }

  @Override
  public JPushController jPushController() {  
    // The same scoped controller held by the push facade and the JPush account observer.
    return jPushControllerProvider.get();
  }

  /**
   * Collects module instances before building. Each field stays null until its setter runs or
   * build fills a default.
   */
  public static final class Builder {
    private Skeleton.Module module;
    private AppModule appModule;
    private LocationDispatcherModule locationDispatcherModule;
    private NorvivikShareModule norvivikShareModule;
    private GuideModule guideModule;
    private BpbModule bpbModule;
    private UserModule userModule;
    private JPushModule jPushModule;
    private PayModule payModule;
    private BreadModule breadModule;
    private VersionUpdateModule versionUpdateModule;
    private WxPayModule wxPayModule;
    private AnalyticsModule analyticsModule;
    private BaiduLocationModule baiduLocationModule;
    private BaiduMapModule baiduMapModule;
    private ShopModule shopModule;
    private GameModule gameModule;
    private DatabaseModule databaseModule;
    private HttpModule httpModule;
  
    /**
     * Private so callers must start from DaggerAppComponent.builder().
     */
    private Builder() {  
    }
  
    /**
     * Fills each unset module with a no-arg instance, then constructs the component. The
     * Skeleton.Module has no default, so build fails unless module(...) was called first.
     */
    public AppComponent build() {  
      // appModule and locationDispatcherModule get their defaults before the module check. A build
      // that then throws leaves those two defaults assigned on the builder.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (locationDispatcherModule == null) {
        this.locationDispatcherModule = new LocationDispatcherModule();
      }
      // The only mandatory module; leaving it unset throws IllegalStateException instead of
      // building a partial graph.
      if (module == null) {
        throw new IllegalStateException("module must be set");
      }
      if (norvivikShareModule == null) {
        this.norvivikShareModule = new NorvivikShareModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      if (baiduLocationModule == null) {
        this.baiduLocationModule = new BaiduLocationModule();
      }
      if (baiduMapModule == null) {
        this.baiduMapModule = new BaiduMapModule();
      }
      if (guideModule == null) {
        this.guideModule = new GuideModule();
      }
      if (bpbModule == null) {
        this.bpbModule = new BpbModule();
      }
      if (shopModule == null) {
        this.shopModule = new ShopModule();
      }
      if (gameModule == null) {
        this.gameModule = new GameModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (userModule == null) {
        this.userModule = new UserModule();
      }
      if (jPushModule == null) {
        this.jPushModule = new JPushModule();
      }
      if (payModule == null) {
        this.payModule = new PayModule();
      }
      if (breadModule == null) {
        this.breadModule = new BreadModule();
      }
      if (versionUpdateModule == null) {
        this.versionUpdateModule = new VersionUpdateModule();
      }
      if (wxPayModule == null) {
        this.wxPayModule = new WxPayModule();
      }
      if (httpModule == null) {
        this.httpModule = new HttpModule();
      }
      // The builder itself is handed over, and the constructor reads its module fields in
      // initialize. A builder reused after build keeps those module instances for later builds.
      return new DaggerAppComponent(this);
    }
  
    /**
     * Every setter rejects null with a NullPointerException named after the parameter, replaces
     * any earlier value and returns this for chaining.
     */
    public Builder appModule(AppModule appModule) {  
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  
    public Builder locationDispatcherModule(LocationDispatcherModule locationDispatcherModule) {  
      if (locationDispatcherModule == null) {
        throw new NullPointerException("locationDispatcherModule");
      }
      this.locationDispatcherModule = locationDispatcherModule;
      return this;
    }
  
    /**
     * The one setter build depends on: without it, build throws.
     */
    public Builder module(Skeleton.Module module) {  
      if (module == null) {
        throw new NullPointerException("module");
      }
      this.module = module;
      return this;
    }
  
    public Builder norvivikShareModule(NorvivikShareModule norvivikShareModule) {  
      if (norvivikShareModule == null) {
        throw new NullPointerException("norvivikShareModule");
      }
      this.norvivikShareModule = norvivikShareModule;
      return this;
    }
  
    public Builder analyticsModule(AnalyticsModule analyticsModule) {  
      if (analyticsModule == null) {
        throw new NullPointerException("analyticsModule");
      }
      this.analyticsModule = analyticsModule;
      return this;
    }
  
    public Builder baiduLocationModule(BaiduLocationModule baiduLocationModule) {  
      if (baiduLocationModule == null) {
        throw new NullPointerException("baiduLocationModule");
      }
      this.baiduLocationModule = baiduLocationModule;
      return this;
    }
  
    public Builder baiduMapModule(BaiduMapModule baiduMapModule) {  
      if (baiduMapModule == null) {
        throw new NullPointerException("baiduMapModule");
      }
      this.baiduMapModule = baiduMapModule;
      return this;
    }
  
    public Builder guideModule(GuideModule guideModule) {  
      if (guideModule == null) {
        throw new NullPointerException("guideModule");
      }
      this.guideModule = guideModule;
      return this;
    }
  
    public Builder bpbModule(BpbModule bpbModule) {  
      if (bpbModule == null) {
        throw new NullPointerException("bpbModule");
      }
      this.bpbModule = bpbModule;
      return this;
    }
  
    public Builder shopModule(ShopModule shopModule) {  
      if (shopModule == null) {
        throw new NullPointerException("shopModule");
      }
      this.shopModule = shopModule;
      return this;
    }
  
    public Builder gameModule(GameModule gameModule) {  
      if (gameModule == null) {
        throw new NullPointerException("gameModule");
      }
      this.gameModule = gameModule;
      return this;
    }
  
    public Builder databaseModule(DatabaseModule databaseModule) {  
      if (databaseModule == null) {
        throw new NullPointerException("databaseModule");
      }
      this.databaseModule = databaseModule;
      return this;
    }
  
    public Builder userModule(UserModule userModule) {  
      if (userModule == null) {
        throw new NullPointerException("userModule");
      }
      this.userModule = userModule;
      return this;
    }
  
    public Builder jPushModule(JPushModule jPushModule) {  
      if (jPushModule == null) {
        throw new NullPointerException("jPushModule");
      }
      this.jPushModule = jPushModule;
      return this;
    }
  
    public Builder payModule(PayModule payModule) {  
      if (payModule == null) {
        throw new NullPointerException("payModule");
      }
      this.payModule = payModule;
      return this;
    }
  
    public Builder breadModule(BreadModule breadModule) {  
      if (breadModule == null) {
        throw new NullPointerException("breadModule");
      }
      this.breadModule = breadModule;
      return this;
    }
  
    public Builder versionUpdateModule(VersionUpdateModule versionUpdateModule) {  
      if (versionUpdateModule == null) {
        throw new NullPointerException("versionUpdateModule");
      }
      this.versionUpdateModule = versionUpdateModule;
      return this;
    }
  
    public Builder wxPayModule(WxPayModule wxPayModule) {  
      if (wxPayModule == null) {
        throw new NullPointerException("wxPayModule");
      }
      this.wxPayModule = wxPayModule;
      return this;
    }
  
    /**
     * Supplies the module behind all four HTTP clients; when unset, build uses a new HttpModule.
     */
    public Builder httpModule(HttpModule httpModule) {  
      if (httpModule == null) {
        throw new NullPointerException("httpModule");
      }
      this.httpModule = httpModule;
      return this;
    }
  }
}
