/*
 * Opens the game center for a given game id.
 */
package com.norvivik.solvelia.skeleton.game;

import android.content.Context;

public interface GameNavigator {

    void goToGameCenter(Context context, String gameId);
}
