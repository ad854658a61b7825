package com.norvivik.solvelia.i.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.norvivik.solvelia.ext.TestComponent;
import com.norvivik.solvelia.i.model.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The saved account (account.cache, read back at the next start by UserModule) and the password
 * rules that login and register rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountStoreTest {

    @Test
    public void savedAccountIsReadBackUntilCleared() {
        Application app = RuntimeEnvironment.getApplication();
        // the cipher keeps its key in the app's preferences
        TestComponent.install(java.util.Collections.<String, Object>singletonMap("app", app));
        Account account = new Gson().fromJson("{\"account\":\"880001\",\"token\":\"t1\",\"id\":1,"
                + "\"phone\":\"13800000001\",\"nickName\":\"演示用户\",\"score\":120,\"isSign\":1}", Account.class);

        AccountUtil.saveUserInfoToLocal(app, account);
        File file = new File(app.getCacheDir(), AccountUtil.ACCOUNT_FILE_NAME);
        assertTrue(file.exists());
        assertFalse("the cache file is not plain JSON", new String(readAll(file)).contains("880001"));

        Account loaded = AccountUtil.getUserInfoFromLocal(app);
        assertEquals("880001", loaded.getAccount());
        assertEquals("t1", loaded.getToken());
        assertEquals("13800000001", loaded.getPhone());
        assertEquals("演示用户", loaded.getNickName());
        assertEquals(120, loaded.getScore());
        assertEquals(1, loaded.getIsSign());

        AccountUtil.clearUserInfoFromLocal(app);
        assertNull(AccountUtil.getUserInfoFromLocal(app));
    }

    @Test
    public void passwordIsSentAsMd5() {
        assertTrue("e10adc3949ba59abbe56e057f20f883e".equalsIgnoreCase(Passwords.password("123456")));
    }

    @Test
    public void passwordCheckBoxShowsAndHidesThePassword() {
        Application app = RuntimeEnvironment.getApplication();
        CheckBox show = new CheckBox(app);
        EditText password = new EditText(app);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        password.setText("secret");
        Passwords.bindPasswordVisible(show, password);

        show.setChecked(true);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        show.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
