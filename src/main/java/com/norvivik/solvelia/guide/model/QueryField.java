/*
 * Contract for a selectable filter: a query token or id, and a display label.
 */
package com.norvivik.solvelia.guide.model;

public interface QueryField {
        String value();
        String text();
}
