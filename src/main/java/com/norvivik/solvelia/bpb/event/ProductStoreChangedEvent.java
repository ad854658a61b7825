/*
 * Event that carries one product id, stored as given in a public field.
 */
package com.norvivik.solvelia.bpb.event;

public class ProductStoreChangedEvent {
    public String productId;

    public ProductStoreChangedEvent(String productId) {
        this.productId = productId;
    }
}
