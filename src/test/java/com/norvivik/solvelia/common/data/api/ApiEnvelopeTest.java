package com.norvivik.solvelia.common.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RetrofitError;

/**
 * The server envelope {result, message, data} as the Retrofit APIs read it, and the headers every
 * API request carries.
 */
public class ApiEnvelopeTest {

    static class Item {
        String name;
    }

    private final Gson gson = Api.Helper.createGson();
    private final Type itemResponse = new TypeToken<ApiResponseWithMessage<Item>>() {}.getType();

    @Test
    public void resultZeroGivesTheData() {
        ApiResponseWithMessage<Item> response =
                gson.fromJson("{\"result\":0,\"message\":\"ok\",\"data\":{\"name\":\"面包\"}}", itemResponse);
        assertEquals("面包", response.data.name);
        assertEquals("ok", response.message);
    }

    @Test
    public void resultHundredIsNotLoggedIn() {
        ApiException e = parseError("{\"result\":100,\"message\":\"token expired\"}");
        assertTrue(e.isUnauthorizedError());
        assertEquals("安全验证请求服务失败，请重新登录", e.formatError());
    }

    @Test
    public void otherResultsCarryCodeAndServerMessage() {
        ApiException top = parseError("{\"result\":1127,\"message\":\"最多发布5个\",\"data\":null}");
        assertTrue(top.isResultError());
        assertEquals(1127, top.getResultError().result);
        assertEquals("最多发布5个", top.formatError());

        ApiException inner = parseError("{\"result\":7,\"message\":\"outer\",\"data\":{\"message\":\"inner\"}}");
        assertEquals(7, inner.getResultError().result);
        assertEquals("inner", inner.formatError());
    }

    @Test
    public void missingDataIsAnErrorOnlyWhereDataIsTyped() {
        ApiException e = parseError("{\"result\":0,\"message\":\"\"}");
        assertEquals(0, e.getResultError().result);

        ApiResponse<?> any = gson.fromJson("{\"result\":0}", new TypeToken<ApiResponse<?>>() {}.getType());
        assertNull(any.data);
    }

    @Test
    public void everyRequestCarriesClientHeadersAndAccountOnceSet() {
        ApiRequestInterceptor interceptor = new ApiRequestInterceptor("2.1.0", "Solvelia/2.1.0 (App)", "device-1");
        Map<String, String> headers = intercept(interceptor);
        assertEquals("application/json", headers.get("Accept"));
        assertEquals("v2", headers.get("NorvivikVersion"));
        assertEquals("2.1.0", headers.get("NorvivikClientVersion"));
        assertEquals("Solvelia/2.1.0 (App)", headers.get("User-Agent"));
        assertEquals("device-1", headers.get("NorvivikDeviceID"));
        assertNull(headers.get("NorvivikDyId"));
        assertNull(headers.get("NorvivikAccessToken"));

        interceptor.setToken("42", "tok");
        interceptor.updateLatLng(22.5, 114.0);
        interceptor.updateCityId("440300");
        headers = intercept(interceptor);
        assertEquals("42", headers.get("NorvivikDyId"));
        assertEquals("tok", headers.get("NorvivikAccessToken"));
        assertEquals("22.5", headers.get("NorvivikLat"));
        assertEquals("114.0", headers.get("NorvivikLng"));
        assertEquals("440300", headers.get("NorvivikCityId"));
    }

    private ApiException parseError(String json) {
        try {
            gson.fromJson(json, itemResponse);
        } catch (RetrofitError e) {
            return ApiException.from(e);
        }
        fail("no error for " + json);
        return null;
    }

    private static Map<String, String> intercept(ApiRequestInterceptor interceptor) {
        final Map<String, String> headers = new HashMap<>();
        interceptor.intercept(new RequestInterceptor.RequestFacade() {
            @Override public void addHeader(String name, String value) {
                headers.put(name, value);
            }

            @Override public void addPathParam(String name, String value) {
            }

            @Override public void addEncodedPathParam(String name, String value) {
            }

            @Override public void addQueryParam(String name, String value) {
            }

            @Override public void addEncodedQueryParam(String name, String value) {
            }
        });
        return headers;
    }
}
