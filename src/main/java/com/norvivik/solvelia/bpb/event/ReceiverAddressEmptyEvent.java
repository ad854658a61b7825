/*
 * Marker event with no fields; posting it conveys only its type.
 */
package com.norvivik.solvelia.bpb.event;

public class ReceiverAddressEmptyEvent {
}
