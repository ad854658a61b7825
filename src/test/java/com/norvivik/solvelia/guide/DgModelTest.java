package com.norvivik.solvelia.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvivik.solvelia.common.data.ResourcePage;
import com.norvivik.solvelia.common.data.api.Api;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.data.api.ApiRequestInterceptor;
import com.norvivik.solvelia.guide.data.api.AdProduct;
import com.norvivik.solvelia.guide.event.CommentChangedEvent;
import com.norvivik.solvelia.guide.event.ShoppingCartChangedEvent;
import com.norvivik.solvelia.guide.model.Comment;
import com.norvivik.solvelia.guide.model.Order;
import com.norvivik.solvelia.guide.model.Shop;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.GeoCity;
import com.norvivik.solvelia.skeleton.location.Location;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

/**
 * DgModel against a server that answers every list with one JSON body: pages start at 1 and end
 * at a short page, distances are dropped while the chosen city is not the device's, and the
 * shopping cart belongs to one shop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DgModelTest {

    private final List<String> requested = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();
    private Object savedComponent;
    private DgModel model;
    /** page -> body; any other page gets an empty list. */
    private String[] pages = {};

    @Before
    public void setUp() {
        final RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("http://dg.test")
                .setConverter(new GsonConverter(Api.Helper.createGson()))
                .setErrorHandler(ApiException.ERROR_HANDLER)
                .setClient(new Client() {
                    @Override public Response execute(Request request) {
                        requested.add(request.getUrl());
                        int page = requested.size() - 1;
                        String json = page < pages.length ? pages[page] : "{\"result\":0,\"data\":[]}";
                        return new Response(request.getUrl(), 200, "OK", Collections.<Header>emptyList(),
                                new TypedByteArray("application/json", json.getBytes(StandardCharsets.UTF_8)));
                    }
                })
                .build();
        final Application app = RuntimeEnvironment.getApplication();
        final ApiRequestInterceptor interceptor = new ApiRequestInterceptor("1", "test", "id");
        savedComponent = Skeleton.component(Object.class);
        Skeleton.initialize(Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Skeleton.Component.class}, new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] args) {
                        switch (method.getName()) {
                            case "apiAdapter": return adapter;
                            case "app": return app;
                            case "apiRequestInterceptor": return interceptor;
                            default: return null; // the HTTP clients that take the city header
                        }
                    }
                }));
        model = new DgModel(app, false);
        DgModel.singleton = model;
        DgModel.uiBus().register(this);
    }

    @After
    public void tearDown() {
        DgModel.singleton = null;
        Skeleton.initialize(savedComponent);
    }

    @Subscribe public void on(CommentChangedEvent event) {
        events.add(event);
    }

    @Subscribe public void on(ShoppingCartChangedEvent event) {
        events.add(event);
    }

    @Test
    public void commentsArePagedFromOneAndOnlyTheFirstPageReportsTheTotal() throws Exception {
        pages = new String[]{
                "{\"result\":0,\"data\":[{\"name\":\"a\",\"rank\":5},{\"name\":\"b\",\"rank\":3}],\"total\":3}",
                "{\"result\":0,\"data\":[{\"name\":\"c\",\"rank\":4}],\"total\":3}"};

        ResourcePage<Comment> first = model.pageShopComments("7", 2).call();
        assertTrue(first.hasNext());
        ResourcePage<Comment> second = first.next().call();
        assertFalse(second.hasNext());
        assertEquals("c", second.resources().iterator().next().userName);
        ShadowLooper.idleMainLooper();

        assertEquals("http://dg.test/shopWs/shop/7/comments?page=1&pageSize=2", requested.get(0));
        assertEquals("http://dg.test/shopWs/shop/7/comments?page=2&pageSize=2", requested.get(1));
        assertEquals(1, events.size());
        CommentChangedEvent event = (CommentChangedEvent) events.get(0);
        assertEquals("a", event.recentComment.userName);
        assertEquals(3, event.count);
        assertFalse(event.newlyAdded);
    }

    @Test
    public void distancesAreDroppedWhileThePickedCityIsNotTheDevicesCity() throws Exception {
        assertFalse(model.hasValidCityId());
        pages = new String[]{PRODUCTS, PRODUCTS};

        model.setPickedCity(new GeoCity(10, "杭州", 30.25, 120.16));
        AdProduct picked = model.pageSearchAdProducts(null, null, null, 20, null)
                .call().resources().iterator().next();
        assertNull(picked.shop.distance);
        assertTrue(requested.get(0), requested.get(0).contains("lat=30.25&lng=120.16&"));
        assertTrue(requested.get(0), requested.get(0).endsWith("&cityId=10"));

        DgExt.notifyLocationReceived(new Location(30.27, 120.2, 0L, "浙江省", "杭州", null,
                "文三路", null, null));
        ShadowLooper.idleMainLooper();
        assertFalse(model.isDistanceIgnored());
        AdProduct near = model.pageSearchAdProducts(null, null, null, 20, null)
                .call().resources().iterator().next();
        assertEquals(Long.valueOf(600), near.shop.distance);
        assertTrue(requested.get(1), requested.get(1).contains("lat=30.27&lng=120.2&"));
    }

    @Test
    public void theCartBelongsToOneShop() {
        Shop shop = new Shop("s1");
        List<Order.Product> products = Arrays.asList(product("p1", 2, 3.5), product("p1", 9, 1),
                product("p2", 0, 1));
        ShoppingCart cart = model.getOrCreateShoppingCart(shop, products);
        assertEquals(2, cart.getTotalQuantity()); // the repeated and the empty entry are dropped
        assertSame(cart, model.getOrCreateShoppingCart(new Shop("s1"), null));

        assertFalse(cart.changeProductQuantity(product("p1", 2, 3.5)));
        assertTrue(cart.changeProductQuantity(product("p3", 1, 4)));
        assertEquals(11.0, cart.getSubtotal(), 1e-9);
        assertTrue(cart.changeProductQuantity(product("p1", 0, 3.5)));
        assertEquals(0, cart.getQuantityOfProduct("p1"));
        assertEquals("s1", cart.toOrderRequest(null).shopId);

        ShoppingCart other = model.getOrCreateShoppingCart(new Shop("s2"), null);
        assertNotSame(cart, other);
        assertTrue(cart.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(3, events.size()); // add p3, remove p1, clean the old cart
    }

    private static Order.Product product(String id, int quantity, double price) {
        Order.Product product = new Order.Product(id, id, price);
        product.quantity = quantity;
        return product;
    }

    private static final String PRODUCTS = "{\"result\":0,\"data\":[{\"shop\":{\"shopId\":\"s\",\"distance\":600},"
            + "\"productAndService\":{\"itemId\":\"p\"}}]}";
}
