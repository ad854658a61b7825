/*
 * Immutable event carrying a service id and its new collected state, both fixed at construction.
 */
package com.norvivik.solvelia.guide.event;

/**
 * 服务收藏变更事件
 */
public class ServiceCollectionChangedEvent {
    public final String id;
    public final boolean collected;

    public ServiceCollectionChangedEvent(String id, boolean collected) {
        this.id = id;
        this.collected = collected;
    }
}
