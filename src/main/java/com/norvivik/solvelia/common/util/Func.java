package com.norvivik.solvelia.common.util;

/**
 * Function types.
 */
public final class Func {

    /** Turns a value of one type into one of another, e.g. an item into whether it matches. */
    public interface Transformer<F, T> {
        T transform(F from);
    }

    private Func() {
    }
}
