/*
 * Declares callbacks for the request, start and finish of a load.
 */
package com.norvivik.solvelia.guide.widget;

public interface LoadListener {
    void onLoadRequested(boolean refresh, boolean cached);
    void onLoadStarted(boolean refresh, boolean cached);
    void onLoadFinished();
}
