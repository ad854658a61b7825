/*
 * Marker event with no fields; its type alone signals a product status change.
 */
package com.norvivik.solvelia.bpb.event;

public class ProductStatusChangedEvent {
}
