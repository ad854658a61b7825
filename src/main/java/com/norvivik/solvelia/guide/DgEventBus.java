/*
 * Wraps an Otto Bus and records which objects went through register, so callers can ask about
 * registration and unregister only what was recorded.
 */
package com.norvivik.solvelia.guide;

import com.squareup.otto.Bus;

import java.util.HashSet;
import java.util.Set;

public class DgEventBus {
    private final Bus bus;
    /**
     * A HashSet, so membership follows equals and hashCode; an object is added only after
     * bus.register has returned.
     */
    private final Set<Object> registry;

    public DgEventBus(Bus bus) {
        this.bus = bus;
        registry = new HashSet<>();
    }

    public void register(Object object) {
        bus.register(object);
        registry.add(object);
    }

    public void unregister(Object object) {
        bus.unregister(object);
        registry.remove(object);
    }

    public boolean hasRegistered(Object object) {
        return registry.contains(object);
    }

    /**
     * Does nothing for objects not in the registry, e.g. on a second call after unregister.
     */
    public void unregisterSilently(Object object) {
        if (hasRegistered(object)) {
            unregister(object);
        }
    }

    /**
     * Posts straight to the bus from the calling thread.
     */
    protected void postSync(Object event) {
        bus.post(event);
    }
}
