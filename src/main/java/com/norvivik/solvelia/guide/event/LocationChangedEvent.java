/*
 * Immutable event carrying a single flag, got, fixed in the constructor.
 */
package com.norvivik.solvelia.guide.event;

/**
 * 位置已变更事件
 */
public class LocationChangedEvent {

    public final boolean got;

    public LocationChangedEvent(boolean got) {
        this.got = got;
    }
}
