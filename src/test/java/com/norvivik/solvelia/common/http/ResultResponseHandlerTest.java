package com.norvivik.solvelia.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

/**
 * The loopj handlers that most screens post through: the data type taken from the subclass, the
 * "not logged in" result 100, and failure bodies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultResponseHandlerTest {

    static class Item {
        String name;
    }

    static class ItemsHandler extends ResultDataResponseHandler<List<Item>> {
        @Override public void onSuccess(int statusCode, Header[] headers, String raw, ResultData<List<Item>> response) {
        }

        @Override public void onFailure(int statusCode, Header[] headers, Throwable e, String raw,
                                        ResultData<List<Item>> response) {
        }
    }

    @Test
    public void dataIsReadAsTheSubclassesType() throws Throwable {
        ResultData<List<Item>> result = new ItemsHandler().parseResponse(
                "{\"result\":0,\"message\":\"\",\"data\":[{\"name\":\"a\"},{\"name\":\"b\"}]}", false);
        assertTrue(result.resultOk());
        assertEquals(2, result.data.size());
        assertEquals("b", result.data.get(1).name);
    }

    @Test
    public void resultHundredFailsAsLoginExpired() throws Throwable {
        try {
            new ItemsHandler().parseResponse("{\"result\":100,\"message\":\"x\",\"data\":null}", false);
            fail();
        } catch (IOException e) {
            assertEquals("安全验证请求服务失败，请重新登录", e.getMessage());
        }
    }

    @Test
    public void aResultFieldInsideTheDataIsNoExpiredLogin() throws Throwable {
        assertTrue(new ItemsHandler().parseResponse(
                "{\"result\":0,\"message\":\"\",\"data\":[{\"name\":\"a\",\"result\":100}]}", false).resultOk());
    }

    @Test
    public void failureBodyGivesNoResult() throws Throwable {
        assertNull(new ItemsHandler().parseResponse("<html>502 Bad Gateway</html>", true));
    }
}
