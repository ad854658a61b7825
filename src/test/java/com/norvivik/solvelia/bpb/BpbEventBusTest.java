package com.norvivik.solvelia.bpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import org.junit.Test;

/**
 * The registry that lets bpb screens leave the bus safely, e.g. an order list opened only to
 * jump onward, which never registered.
 */
public class BpbEventBusTest {

    static class Listener {
        int events;

        @Subscribe public void onEvent(String event) {
            events++;
        }
    }

    @Test
    public void registeredObjectsGetEventsUntilUnregistered() {
        BpbEventBus bus = new BpbEventBus(new Bus(ThreadEnforcer.ANY));
        Listener listener = new Listener();

        bus.register(listener);
        assertTrue(bus.hasRegistered(listener));
        bus.postSync("first");
        assertEquals(1, listener.events);

        bus.unregisterSilently(listener);
        assertFalse(bus.hasRegistered(listener));
        bus.postSync("second");
        assertEquals(1, listener.events);
    }

    @Test
    public void unregisterSilentlyIgnoresObjectsThatNeverRegistered() {
        BpbEventBus bus = new BpbEventBus(new Bus(ThreadEnforcer.ANY));
        Listener listener = new Listener();

        bus.unregisterSilently(listener);
        bus.register(listener);
        bus.unregisterSilently(listener);
        bus.unregisterSilently(listener);
        assertFalse(bus.hasRegistered(listener));
    }
}
