/*
 * Holds the header names and version string the client sends, and builds the Gson and Retrofit
 * RestAdapter used to call the API. createGson registers the adapter factories of the three
 * response wrapper types. createRestAdapter wires one ApiRequestInterceptor in twice: as the
 * Retrofit request interceptor that adds headers, and as an OkHttp network interceptor that
 * records each request URL. It routes failures through ApiException.ERROR_HANDLER.
 */
package com.norvivik.solvelia.common.data.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedString;
import retrofit.converter.GsonConverter;

public interface Api {

    /**
     * Sent as the value of HEADER_VERSION on each Retrofit request and by initHeaders.
     */
    String VERSION = "v2";

    String HEADER_ACCEPT = "Accept";
    String HEADER_VERSION = "NorvivikVersion";
    String HEADER_CLIENT_VERSION = "NorvivikClientVersion";
    String HEADER_USER_AGENT = "User-Agent";
    String HEADER_ACCOUNT_ID = "NorvivikDyId";
    String HEADER_TOKEN = "NorvivikAccessToken";
    String HEADER_DEVICE_ID = "NorvivikDeviceID";
    String HEADER_REFERER = "Referer";
    String NORVIVIK_LAT = "NorvivikLat";
    String NORVIVIK_LNG = "NorvivikLng";
    String NORVIVIK_CITY_ID = "NorvivikCityId";
    String JSON = "application/json";

    class Helper {

        public static Gson createGson() {
            return new GsonBuilder()
                    .registerTypeAdapterFactory(ApiResponse.ADAPTER_FACTORY)
                    .registerTypeAdapterFactory(ApiResponseWithTotal.ADAPTER_FACTORY)
                    .registerTypeAdapterFactory(ApiResponseWithMessage.ADAPTER_FACTORY)
                    .create();
        }

        public static RestAdapter createRestAdapter(
                OkHttpClient httpClient,
                String endpoint,
                ApiRequestInterceptor requestInterceptor,
                Gson gson) {
            // Changes the caller's client: each call appends the interceptor to its network
            // interceptor list again. The client and any adapter built on it therefore share this
            // interceptor's state.
            httpClient.networkInterceptors().add(requestInterceptor);
            return new RestAdapter.Builder()
                    .setConverter(new GsonConverter(gson))
                    .setEndpoint(endpoint)
                    .setClient(new OkClient(httpClient) {
                        @Override
                        public Response execute(Request request) throws IOException {
                            // OkHttp 2.7 refuses a POST or PUT without a body, which Retrofit sends
                            // for a call that has none: such a call sends an empty one.
                            if (request.getBody() == null
                                    && ("POST".equals(request.getMethod()) || "PUT".equals(request.getMethod()))) {
                                request = new Request(request.getMethod(), request.getUrl(),
                                        request.getHeaders(), new TypedString(""));
                            }
                            return super.execute(request);
                        }
                    })
                    .setRequestInterceptor(requestInterceptor)
                    .setErrorHandler(ApiException.ERROR_HANDLER)
                    .build();
        }
    }
}
