package com.norvivik.solvelia.shop;

import com.norvivik.solvelia.skeleton.Skeleton;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Installs in Skeleton a component that answers the named accessors with the given values (others
 * answer null), standing in for the app's Dagger component in shop's rule tests.
 */
public final class ShopTestComponent {

    private ShopTestComponent() {
    }

    public static void install(final Map<String, Object> values) {
        Skeleton.initialize(Proxy.newProxyInstance(ShopTestComponent.class.getClassLoader(),
                new Class<?>[]{Skeleton.Component.class},
                (proxy, method, args) -> values.get(method.getName())));
    }
}
