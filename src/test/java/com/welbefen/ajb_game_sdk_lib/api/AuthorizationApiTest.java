package com.welbefen.ajb_game_sdk_lib.api;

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
    public void loginBindsTheServiceOfTheInstalledAuthorizerFromTheList() {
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

        AuthorizationApi.startAuthorizationLogin(app, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(registered[0]);
    }
}
