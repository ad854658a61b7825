/*
 * Immutable event carrying a shop id and its new collected state, both fixed at construction.
 */
package com.norvivik.solvelia.guide.event;

/**
 * 商户收藏变化
 */
public class ShopCollectionChangedEvent {
    public final String id;
    public final boolean collected;

    public ShopCollectionChangedEvent(String id, boolean collected) {
        this.id = id;
        this.collected = collected;
    }
}
