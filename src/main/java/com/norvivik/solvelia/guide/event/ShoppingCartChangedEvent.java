/*
 * Immutable event naming, by shop id, the shop whose shopping cart changed.
 */
package com.norvivik.solvelia.guide.event;

/**
 * 购物车变更事件
 */
public class ShoppingCartChangedEvent {

    public final String shopId;

    public ShoppingCartChangedEvent(String shopId) {
        this.shopId = shopId;
    }
}
