package com.norvivik.solvelia.ext;

import static com.norvivik.solvelia.app.AppTestSupport.app;
import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static com.norvivik.solvelia.app.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.common.util.IoUtils;
import com.norvivik.solvelia.ext.bdloc.LocationUtil;
import com.norvivik.solvelia.ext.bdloc.UpdateLocationUtil;
import com.norvivik.solvelia.ext.bdmap.activities.SelectLocationActivity;
import com.norvivik.solvelia.ext.bdmap.activities.ShopMapActivity;
import com.norvivik.solvelia.ext.share.R;
import com.norvivik.solvelia.ext.share.qq.QQShareRespActivity;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.ui.shop.ShopDetailActivity;
import com.norvivik.solvelia.i.activities.SettingActivity;
import com.norvivik.solvelia.shop.activity.Login;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.map.MapNavigator;
import com.norvivik.solvelia.skeleton.pay.PayFacade;
import com.norvivik.solvelia.skeleton.pay.PayLog;
import com.norvivik.solvelia.skeleton.pay.WxPayFacade;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The platform services' jobs from the app's start: location, maps, share, version update, pay,
 * WeChat's callback screens and the deep link, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void theStartsFixReachesTheObserversIsCachedAndLogged_aFailedOneTakesTheFailurePath() throws Exception {
        // a fresh process: the location client is made anew for this test's application
        java.lang.reflect.Field instance = UpdateLocationUtil.class.getDeclaredField("locationUtil");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowStatFs.registerStats(app().getCacheDir(), 1000, 1000, 1000);
        ShadowStatFs.registerStats(IoUtils.fromPublicPath(app(), null), 1000, 1000, 1000);
        startHome();
        idleUntil(() -> Login.myLocation != null && "深圳市".equals(DgModel.model().getMyCityName()), 30000);
        assertEquals(22.533, Skeleton.component().location().lastKnownLocation().getLatitude(), 1e-6);
        assertEquals(22.533, LocationUtil.getLocationInfoFromLocal(app()).getLatitude(), 1e-6);
        assertTrue(Skeleton.component().location().readLocationLog().contains("22.533"));

        String lat = System.getProperty("stub.location.lat");
        System.setProperty("stub.location.lat", "");
        try {
            final Object[] answer = {"none"};
            Skeleton.component().location().requestOnce(location -> answer[0] = location);
            idleUntil(() -> !"none".equals(answer[0]), 30000);
            assertNull(answer[0]);
            // the last good fix stays with the observers
            assertEquals("深圳市", DgModel.model().getMyCityName());
        } finally {
            System.setProperty("stub.location.lat", lat);
        }
    }

    @Test
    public void aShopsAddressOpensTheMapWithItsMarker() {
        HomeActivity home = startHome();
        home.startActivity(ShopDetailActivity.actionView(home, "1", false));
        ShopDetailActivity detail = next(ShopDetailActivity.class, 30000);
        idleUntil(() -> ((TextView) detail.findViewById(com.norvivik.solvelia.guide.R.id.shop_address))
                .getText().toString().contains("科技园"), 10000);
        detail.findViewById(com.norvivik.solvelia.guide.R.id.shop_address_entry).performClick();
        ShopMapActivity map = next(ShopMapActivity.class, 30000);
        MapView mapView = (MapView) map.findViewById(com.norvivik.solvelia.ext.bdmap.R.id.bmapView);
        idleUntil(() -> mapView.getChildCount() > 0, 30000);
        mapView.getChildAt(mapView.getChildCount() - 1).performClick();
        assertTrue(visibleTexts(mapView).contains("川味坊火锅"));
    }

    @Test
    public void theMapPickerReturnsThePointItReverseGeocodes() {
        HomeActivity home = startHome();
        home.startActivityForResult(Skeleton.component().mapNavigator()
                .actionShowSelectLocation(home, 22.533, 113.930, "科技园"), 7);
        String lat = System.getProperty("stub.location.lat");
        System.setProperty("stub.location.lat", ""); // location off: the map opens all the same
        SelectLocationActivity picker;
        try {
            picker = next(SelectLocationActivity.class, 30000);
        } finally {
            System.setProperty("stub.location.lat", lat);
        }
        MapView mapView = (MapView) picker.findViewById(com.norvivik.solvelia.ext.bdmap.R.id.bmapView);
        shadowOf(Looper.getMainLooper()).idle();
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(22.540, 113.950)));
        shadowOf(Looper.getMainLooper()).idle();
        TextView address = (TextView) picker.findViewById(com.norvivik.solvelia.ext.bdmap.R.id.address);
        assertTrue(address.getText().length() > 0);
        picker.findViewById(com.norvivik.solvelia.ext.bdmap.R.id.ensure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals(22.540, data.getDoubleExtra(MapNavigator.EXTRA_SELECTED_LATITUDE, 0), 1e-6);
        assertEquals(113.950, data.getDoubleExtra(MapNavigator.EXTRA_SELECTED_LONGITUDE, 0), 1e-6);
        assertTrue(data.getStringExtra(MapNavigator.EXTRA_SELECTED_ADDRESS).length() > 0);
        // as the guide's lists read it
        Geolocation picked = (Geolocation) data.getSerializableExtra(MapNavigator.EXTRA_SELECTED_GEOLOCATION);
        assertEquals(22.540, picked.getLatitude(), 1e-6);
        assertEquals("深圳市", picked.getCity());
    }

    @Test
    public void theSharePopupsChannelsAnswerAsADeviceWithoutTheirApps() {
        HomeActivity home = startHome();
        home.findViewById(com.norvivik.solvelia.app.R.id.rb_personal).performClick();
        idleUntil(() -> home.findViewById(com.norvivik.solvelia.i.R.id.layout_set) != null, 30000);
        home.findViewById(com.norvivik.solvelia.i.R.id.layout_set).performClick();
        SettingActivity settings = next(SettingActivity.class, 30000);
        // WeChat's answer screen before any share in the process: the shares after it still answer
        org.robolectric.Robolectric.buildActivity(com.solvelia.discount.wxapi.WXEntryActivity.class).setup();
        int[] channels = {R.id.wechat_session, R.id.wechat_timeline, R.id.qq_friend, R.id.qzone, R.id.sina_weibo};
        String[] answers = {"您还未安装微信客户端", "您还未安装微信客户端", "您还未安装QQ客户端或QQ客户端版本过低",
                "您还未安装QQ客户端或QQ客户端版本过低", null};
        for (int i = 0; i < channels.length; i++) {
            ShadowToast.reset();
            View popup = popupView(settings, channels[i],
                    settings.findViewById(com.norvivik.solvelia.i.R.id.layout_share_app));
            popup.findViewById(channels[i]).performClick();
            assertTrue(!popup.isShown());
            if (channels[i] == R.id.qq_friend || channels[i] == R.id.qzone) {
                next(QQShareRespActivity.class, 30000);
            }
            shadowOf(Looper.getMainLooper()).idle();
            String answer = answers[i];
            // Weibo without its app goes to web sign-in, which is cancelled: nothing to tell
            assertEquals(answer, ShadowToast.getLatestToast() == null ? null
                    : visibleTexts(ShadowToast.getLatestToast().getView()).get(0));
        }
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        JsonObject row = new JsonObject();
        String base = AppTestSupport.server().baseUrl();
        row.addProperty("platform", "android");
        row.addProperty("versionNum", 99);
        row.addProperty("apkVersionNum", "9.9.0");
        row.addProperty("forcedBelow", 99);
        row.addProperty("updateUrl", "/files/app.apk"); // as the seed's record names it
        row.addProperty("patchUrl", base + "/files/app-99.patch");
        AppTestSupport.server().store.insert("versions", row);
        try {
            startHome();
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof
                    com.norvivik.solvelia.ext.version.update.UpdateVersionDialog, 10000);
            android.app.Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(visibleTexts(offer.getWindow().getDecorView()).toString().contains("9.9.0"));
            offer.findViewById(com.norvivik.solvelia.ext.version.update.R.id.version_btn_update).performClick();
            if (ShadowDialog.getLatestDialog() != offer) { // not on Wi-Fi: confirmed
                ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            DownloadManager dm = (DownloadManager) app().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
            ShadowDownloadManager downloads = Shadow.extract(dm);
            long id = -1;
            assertEquals(1, downloads.getRequestCount());
            for (long i = 0; i < 1000 && id < 0; i++) {
                DownloadManager.Request r = downloads.getRequest(i);
                if (r != null && ((ShadowDownloadManager.ShadowRequest) Shadow.extract(r)).getUri().toString()
                        .equals(base + "/files/app.apk")) {
                    id = i;
                }
            }
            assertTrue("download enqueued", id >= 0);
            // the download service fetches the file from the stand-in and reports it done
            byte[] served;
            try (java.io.InputStream in = new java.net.URL(base + "/files/app.apk").openStream()) {
                served = in.readAllBytes();
            }
            Uri dest = ((ShadowDownloadManager.ShadowRequest) Shadow.extract(downloads.getRequest(id))).getDestination();
            File file = new File(dest.getPath());
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(served);
            }
            app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            final Intent[] install = new Intent[1];
            idleUntil(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()), 30000);
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals(file.getPath(), install[0].getData().getPath());
            // the SHA-1 kept for the install check is that of the bytes served
            String sha1 = String.format("%040x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("SHA-1").digest(served)));
            idleUntil(() -> sha1.equals(com.norvivik.solvelia.ext.version.update.data.prefs.VersionPrefs
                    .getInstance().getLastVersionApkSha1()), 10000);
        } finally {
            AppTestSupport.server().store.remove("versions", row);
        }
    }

    @Test
    public void paymentsAnswerNotPaid() {
        HomeActivity home = startHome();
        final String[] alipay = new String[1];
        Skeleton.component().payComponent().pay(home, "周边优惠代金券", "代金券", "10.00", "T" + System.nanoTime(),
                "1.6.0", AppTestSupport.server().baseUrl() + "/notify", new PayFacade.OnPayCallBack() {
                    @Override public void onSuccess(PayLog log) { alipay[0] = "paid"; }
                    @Override public void onWaiting() { alipay[0] = "waiting"; }
                    @Override public void onFailure(String message) { alipay[0] = "failed"; }
                });
        idleUntil(() -> alipay[0] != null, 30000);
        assertEquals("failed", alipay[0]);

        final String[] wx = new String[1];
        Skeleton.component().wxPayComponent().pay(home, "wx-prepay", "Sign=WXPay", "nonce",
                String.valueOf(System.currentTimeMillis() / 1000), "sign", new WxPayFacade.OnPayCallBack() {
                    @Override public void onSuccess() { wx[0] = "paid"; }
                    @Override public void onFailure() { wx[0] = "failed"; }
                    @Override public void onCancel() { wx[0] = "cancelled"; }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(wx[0]);
    }

    @Test
    public void weChatsCallbackScreensCloseOnAnIntentThatIsNoWeChatAnswer() {
        startHome();
        for (Class<? extends Activity> callback : java.util.Arrays.asList(
                com.solvelia.discount.wxapi.WXEntryActivity.class, com.solvelia.discount.wxapi.WXPayEntryActivity.class)) {
            // as WeChat looks them up: <application id>.wxapi.<screen>
            Intent intent = new Intent().setClassName(app().getPackageName(),
                    app().getPackageName() + ".wxapi." + callback.getSimpleName());
            assertTrue(app().getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
            assertTrue(org.robolectric.Robolectric.buildActivity(callback, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void theDeepLinkThatAnotherAppStartsOpensTheLauncherAndEndsTheProcess() {
        Intent intent = new Intent().setClassName(app().getPackageName(),
                "com.norvivik.solvelia.app.ui.UriLauncherActivity");
        android.content.pm.ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        assertTrue(info != null && info.activityInfo.exported);
        // The screen ends the process with System.exit: here the exit is refused and counted instead.
        int[] exits = {0};
        SecurityManager noExit = new SecurityManager() {
            @Override public void checkPermission(java.security.Permission permission) {
            }

            @Override public void checkExit(int status) {
                exits[0]++;
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(noExit);
        try {
            org.robolectric.Robolectric.buildActivity(com.norvivik.solvelia.app.ui.UriLauncherActivity.class, intent).create();
        } catch (SecurityException expected) {
            // the exit, refused
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(1, exits[0]);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()).getComponent(),
                opened.getComponent());
    }

    /** The popup that the opener opens, found by a view of it among the app's windows. */
    private static View popupView(Activity activity, int id, View opener) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        final View[] found = new View[1];
        idleUntil(() -> {
            opener.performClick(); // again while the screen takes it as a double click
            List<View> views = wm.getViews();
            for (View v : views) {
                if (v.findViewById(id) != null && v.isShown()) {
                    found[0] = v;
                }
            }
            return found[0] != null;
        }, 5000);
        return found[0];
    }
}
