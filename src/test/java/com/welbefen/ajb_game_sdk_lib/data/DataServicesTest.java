package com.welbefen.ajb_game_sdk_lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvivik.solvelia.game.application.SysApplication;
import com.welbefen.ajb_game_sdk_lib.constant.SdkConfig;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK state the game centre and the pay screen read from the "game_sdk_stored" preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataServicesTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void gameCentreStoresTheSessionOfTheCurrentAccount() throws Exception {
        SysApplication.setDyId(42);
        SysApplication.initApplication(context);

        assertEquals("42", DataServices.getDyId(context));
        assertEquals("13800000000", DataServices.getDyPhone(context));
        assertEquals(md5("42" + md5("YOUR_TOKEN_SECRET")), DataServices.getDyToken(context));
    }

    @Test
    public void scoresKeepOneEntryPerLevel() throws Exception {
        DataServices.saveGameScores(context, 3, "42", 120);
        DataServices.saveGameScores(context, 4, "42", 50);
        DataServices.saveGameScores(context, 3, "42", 200);

        JSONArray scores = new JSONArray(DataServices.getGameScores(context));
        assertEquals(2, scores.length());
        assertEquals("3", scores.getJSONObject(0).getString("phid"));
        assertEquals("200", scores.getJSONObject(0).getString("score"));
        assertEquals("4", scores.getJSONObject(1).getString("phid"));
    }

    @Test
    public void tokenCountsOnlyWithin72HoursOfTheAuthorization() {
        assertFalse(DataServices.getTokenEffective(context));
        long hour = 3600 * 1000L;
        authorizedAt(System.currentTimeMillis() - 72 * hour + 60 * 1000L);
        assertTrue(DataServices.getTokenEffective(context));
        authorizedAt(System.currentTimeMillis() - 73 * hour);
        assertFalse(DataServices.getTokenEffective(context));
    }

    private void authorizedAt(long time) {
        DataServices.getSharedPreferences(context).edit()
                .putLong(SdkConfig.GAME_AUTHORIZATION_TIME_NAME, time).commit();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
