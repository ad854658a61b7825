/*
 * Wraps an Otto bus and mirrors its subscribers in a set, so objects can be checked and
 * unregistered without Otto rejecting unknown ones; BpbModel posts through postSync.
 */
package com.norvivik.solvelia.bpb;

import com.squareup.otto.Bus;

import java.util.HashSet;
import java.util.Set;

public class BpbEventBus {

  private final Bus bus;
  private final Set<Object> registry;

  public BpbEventBus(Bus bus) {
    this.bus = bus;
    registry = new HashSet<>();
  }

  public void register (Object object) {
    bus.register(object);
    registry.add(object);
  }

  public void unregister (Object object) {
    bus.unregister(object);
    registry.remove(object);
  }

  public boolean hasRegistered (Object object) {
    return registry.contains(object);
  }

  /**
   * Membership follows the subscriber's equals and hashCode, as the set does.
   */
  public void unregisterSilently (Object object) {
    if (hasRegistered(object)) unregister(object);
  }

  /**
   * Delivers on the calling thread; BpbModel reaches it only through its main-thread Handler.
   */
  protected void postSync (Object event) {
    bus.post(event);
  }
}
