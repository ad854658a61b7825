/*
 * Immutable event carrying a product id and its new collected state, both fixed at construction.
 */
package com.norvivik.solvelia.guide.event;

/**
 * 产品收藏变更事件
 */
public class ProductCollectionChangedEvent {
    public final String id;
    public final boolean collected;

    public ProductCollectionChangedEvent(String id, boolean collected) {
        this.id = id;
        this.collected = collected;
    }
}
