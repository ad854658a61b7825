package com.norvivik.solvelia.ext.version.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.norvivik.solvelia.ext.TestComponent;
import com.norvivik.solvelia.ext.version.update.data.prefs.VersionPrefs;
import com.norvivik.solvelia.i.util.FileHashCheckUtils;
import com.norvivik.solvelia.skeleton.version.VersionFacade;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The update check (installed versionCode 3): a newer version is stored and offered, the same one
 * is not, and a forced update is offered again from the stored answer when the check fails; a
 * stored APK is installed only while its SHA-1 matches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionUpdateHelperTest {

    private HttpServer server;
    private volatile int status;
    private volatile String answer;
    private volatile String query;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shopWs/version/upgrade/", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        VersionUtil.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.versionCode = 3;
        packageInfo.versionName = "1.3";
        Map<String, Object> values = new HashMap<>();
        values.put("app", RuntimeEnvironment.getApplication());
        values.put("packageInfo", packageInfo);
        values.put("asyncHttpClient", new AsyncHttpClient());
        TestComponent.install(values);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void newerVersionIsStoredAndOffered() throws Exception {
        assertEquals("success true", check(200, answer(4, false)));
        assertTrue(query, query.contains("versionNum=3"));
        assertEquals(4, VersionPrefs.getInstance().getVersionNum());
        assertEquals("http://files.example/app.patch", VersionPrefs.getInstance().getPatchUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.version_text)).getText().toString().contains("1.4"));
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        assertEquals("success false", check(200, answer(3, false)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateIsOfferedAgainWhenTheCheckFails() throws Exception {
        check(200, answer(4, true));
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();

        assertEquals("failure", check(500, "{}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.version_btn_cancel).getVisibility());
    }

    @Test
    public void aForcedUpdateWhoseDownloadFailsCanBeTriedAgain() throws Exception {
        check(200, answer(4, true));
        Dialog offer = ShadowDialog.getLatestDialog();
        View update = offer.findViewById(R.id.version_btn_update);
        update.performClick();
        if (ShadowDialog.getLatestDialog() != offer) { // not on Wi-Fi: confirmed
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!update.isClickable());
        ShadowDownloadManager downloads = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
        for (long i = 0; i < 100; i++) {
            if (downloads.getRequest(i) != null) {
                ((ShadowDownloadManager.ShadowRequest) Shadow.extract(downloads.getRequest(i))).setStatus(DownloadManager.STATUS_FAILED);
            }
        }
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(update.isClickable());
        assertEquals("下载失败", ((TextView) update).getText().toString());
    }

    @Test
    public void aStoredApkIsInstalledOnlyWhileItsSha1Matches() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        java.io.File apk = new java.io.File(activity.getCacheDir(), "app.apk");
        java.nio.file.Files.write(apk.toPath(), "apk".getBytes("UTF-8"));
        String sha1 = FileHashCheckUtils.fileToSHA1(apk.getPath());

        new DownLoad.InstallDownloadedApkTask(activity, sha1).executeOnDefaultThreadPool(apk.getPath());
        Intent install = null;
        for (int i = 0; i < 250 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("file://" + apk.getPath(), install.getDataString());

        java.nio.file.Files.write(apk.toPath(), "changed".getBytes("UTF-8"));
        new DownLoad.InstallDownloadedApkTask(activity, sha1).executeOnDefaultThreadPool(apk.getPath());
        for (int i = 0; i < 250 && apk.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(!apk.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String answer(int versionNum, boolean forced) {
        return "{\"result\":0,\"message\":\"\",\"data\":{\"apkVersionNum\":\"1." + versionNum + "\","
                + "\"hasForced\":" + forced + ",\"hasNewVersion\":true,"
                + "\"updateUrl\":\"http://files.example/app.apk\","
                + "\"patchUrl\":\"http://files.example/app.patch\",\"versionNum\":" + versionNum + "}}";
    }

    /** Runs a check; returns its outcome once the request has started, answered and finished. */
    private String check(int status, String answer) throws InterruptedException {
        this.status = status;
        this.answer = answer;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        new VersionUpdateHelper(activity).checkAppUpdate(new VersionFacade.CheckVersionCallback() {
            @Override public void onStart() { events.add("start"); }

            @Override public void onSuccess(boolean hasNewVersion) { events.add("success " + hasNewVersion); }

            @Override public void onFailure() { events.add("failure"); }

            @Override public void onFinish() { events.add("finish"); }
        });
        long deadline = System.currentTimeMillis() + 10000;
        while (events.size() < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.remove("start") && events.remove("finish") && events.size() == 1);
        return events.get(0);
    }
}
