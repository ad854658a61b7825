package com.norvivik.solvelia.ext;

import com.norvivik.solvelia.ext.jpush.JPushComponent;
import com.norvivik.solvelia.skeleton.Skeleton;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Installs in Skeleton a component that answers the named accessors with the given values (others
 * answer null), standing in for the app's Dagger component in ext's rule tests.
 */
public final class TestComponent {

    private TestComponent() {
    }

    public static void install(final Map<String, Object> values) {
        Object component = Proxy.newProxyInstance(TestComponent.class.getClassLoader(),
                new Class<?>[]{Skeleton.Component.class, Skeleton.Receiver.class,
                        Skeleton.Dispatcher.class, JPushComponent.class},
                (proxy, method, args) -> values.get(method.getName()));
        Skeleton.initialize(component);
    }
}
