package com.norvivik.solvelia.bpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.norvivik.solvelia.bpb.model.Order;
import com.norvivik.solvelia.bpb.model.OrderStatus;
import com.norvivik.solvelia.common.data.ResourcePage;
import com.norvivik.solvelia.common.data.api.Api;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.skeleton.Skeleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

/**
 * The order list pages through BpbModel: page 1 first, the account id in the path, the status by
 * its server name, and no further page after a short one. Without an account no request is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BpbModelPagingTest {

    private final List<String> requested = new ArrayList<>();
    private Object savedComponent;
    private BpbModel model;

    @Before
    public void setUp() {
        // The server answers 2 orders on page 1 and 1 on every later page.
        final RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("http://bpb.test")
                .setConverter(new GsonConverter(Api.Helper.createGson()))
                .setErrorHandler(ApiException.ERROR_HANDLER)
                .setClient(new Client() {
                    @Override public Response execute(Request request) {
                        requested.add(request.getUrl());
                        Matcher page = Pattern.compile("[?&]page=(\\d+)").matcher(request.getUrl());
                        int count = page.find() && page.group(1).equals("1") ? 2 : 1;
                        StringBuilder json = new StringBuilder("{\"result\":0,\"data\":[");
                        for (int i = 0; i < count; i++) {
                            json.append(i > 0 ? "," : "").append("{\"orderId\":\"o").append(i).append("\"}");
                        }
                        json.append("]}");
                        return new Response(request.getUrl(), 200, "OK", Collections.<Header>emptyList(),
                                new TypedByteArray("application/json", json.toString().getBytes(StandardCharsets.UTF_8)));
                    }
                })
                .build();
        final Application app = RuntimeEnvironment.getApplication();
        savedComponent = Skeleton.component(Object.class);
        Skeleton.initialize(Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Skeleton.Component.class}, new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("apiAdapter")) return adapter;
                        if (method.getName().equals("app")) return app;
                        throw new UnsupportedOperationException(method.getName());
                    }
                }));
        model = new BpbModel(app, false);
    }

    @After
    public void tearDown() {
        Skeleton.initialize(savedComponent);
    }

    @Test
    public void ordersArePagedFromPageOneUntilAShortPage() throws Exception {
        model.accountId.set("88");

        ResourcePage<Order> first = model.getOrderListByStatus(OrderStatus.BEFORE_RECEIVED, 2).call();
        assertEquals(2, first.resources().size());
        assertTrue(first.hasNext());
        ResourcePage<Order> second = first.next().call();
        assertEquals(1, second.resources().size());
        assertFalse(second.hasNext());

        assertEquals(2, requested.size());
        assertEquals("http://bpb.test/bpbApi/account/88/orders?status=beforeReceived&page=1&pageSize=2",
                requested.get(0));
        assertTrue(requested.get(1), requested.get(1).contains("&page=2&"));
    }

    @Test
    public void withoutAnAccountNoRequestIsSent() throws Exception {
        try {
            model.getOrderListByStatus(OrderStatus.BEFORE_PAY, 8).call();
            fail();
        } catch (ApiException e) {
            assertTrue(e.isUnauthorizedError());
        }
        assertTrue(requested.isEmpty());
    }
}
