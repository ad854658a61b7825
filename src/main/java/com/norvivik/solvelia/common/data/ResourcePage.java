package com.norvivik.solvelia.common.data;

import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;

/**
 * One page of resources, with the callable that loads the page after it (null on the last page).
 */
public class ResourcePage<E> {

    private final Collection<E> resources;
    @Nullable private final PageCallable<E> next;

    public ResourcePage(@Nullable Collection<E> resources, @Nullable PageCallable<E> next) {
        this.resources = resources != null ? resources : Collections.<E>emptyList();
        this.next = next;
    }

    public Collection<E> resources() {
        return resources;
    }

    public boolean hasNext() {
        return next != null;
    }

    @Nullable
    public PageCallable<E> next() {
        return next;
    }
}
