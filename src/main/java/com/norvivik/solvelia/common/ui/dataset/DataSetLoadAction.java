/*
 * The kinds of data-set load a presenter starts and a UI controller reports.
 */
package com.norvivik.solvelia.common.ui.dataset;

public enum DataSetLoadAction {

    LOAD,
    RELOAD,
    LOAD_MORE,
}
