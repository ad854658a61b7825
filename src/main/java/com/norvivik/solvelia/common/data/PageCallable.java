package com.norvivik.solvelia.common.data;

import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * Loads one page of resources. Runs off the main thread.
 */
public interface PageCallable<E> extends Callable<ResourcePage<E>> {

    @Override
    ResourcePage<E> call() throws DataException;

    /**
     * Pages numbered from a first index up by one, pageSize resources each. A page holding fewer
     * than pageSize resources is the last one.
     */
    abstract class Simple<E> implements PageCallable<E> {
        private final int pageIndex;
        /** Resources per page; subclasses pass it on to the server. */
        protected final int pageSize;

        public Simple(int pageIndex, int pageSize) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        /**
         * Loads the resources of page pageIndex; null counts as none.
         */
        protected abstract Collection<E> loadResources(int pageIndex) throws DataException;

        @Override
        public ResourcePage<E> call() throws DataException {
            return load(pageIndex);
        }

        private ResourcePage<E> load(final int index) throws DataException {
            Collection<E> resources = loadResources(index);
            PageCallable<E> next = null;
            if (resources != null && resources.size() >= pageSize && pageSize > 0) {
                next = new PageCallable<E>() {
                    @Override public ResourcePage<E> call() throws DataException {
                        return load(index + 1);
                    }
                };
            }
            return new ResourcePage<>(resources, next);
        }
    }
}
