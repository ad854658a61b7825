/*
 * Contract for a pull-to-refresh header or footer: it reports its content size and current State,
 * takes state changes, and is told through onPull how far it has been pulled.
 */
package com.norvivik.solvelia.body.i.activities.customview.pullreflash;

/**
 * Defines the interface for a Loading Layout.
 */
public interface ILoadingLayout {

	public static enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA
	}

	public int getContentSize();

	public State getState();

	public void onPull(float scaleOfLayout);

	public void setState(State state);

}
