package com.welbefen.ajb_game_sdk_lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.demo.logindemo.aidl.AuthorizationCallback;
import com.demo.logindemo.aidl.AuthorizationService;
import com.welbefen.ajb_game_sdk_lib.data.DataServices;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's login through the login service of an authorizer app that is installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthorizationApiTest {

    @Test
    public void loginBindsTheServiceOfTheInstalledAuthorizerFromTheListAndHandsOnItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataServices.putAuthorizes(app, "[{\"appName\":\"a\",\"auPath\":\"com.example.absent\"},"
                + "{\"appName\":\"b\",\"auPath\":\"com.example.authorizer\"}]");
        PackageInfo authorizer = new PackageInfo();
        authorizer.packageName = "com.example.authorizer";
        shadowOf(app.getPackageManager()).installPackage(authorizer);
        AuthorizationCallback[] registered = {null};
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.demo.logindemo.aidl.IService").setPackage("com.example.authorizer"),
                new ComponentName("com.example.authorizer", "LoginService"), new AuthorizationService.Stub() {
                    @Override
                    public void registerCallback(AuthorizationCallback callback) {
                        registered[0] = callback;
                    }
                });

        StringBuilder heard = new StringBuilder();
        AuthorizationApi.startAuthorizationLogin(app, new GameInterface.ILoginCallback() {
            @Override
            public void onSuccess() {
                heard.append("success ");
            }

            @Override
            public void onFail() {
                heard.append("fail ");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(registered[0]);

        // The service answers on a binder thread, which must come free again; a result without
        // an id is a failed login.
        for (Map<String, Integer> result : Arrays.asList(
                Collections.singletonMap("dy_id", 7), Collections.<String, Integer>emptyMap())) {
            Thread binder = new Thread(() -> {
                try {
                    registered[0].showResult(result);
                } catch (Exception ignored) {
                }
            });
            binder.start();
            binder.join(5000);
            assertFalse(binder.isAlive());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success fail ", heard.toString());
    }
}
