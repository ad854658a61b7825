/*
 * Interface giving a current ResourcePage and the collection of loaded elements of type E.
 */
package com.norvivik.solvelia.common.data;

import java.util.Collection;

public interface DataSet<E> {

  ResourcePage<E> currentPage();

  Collection<E> loadedResources();
}
