/*
 * Opens the game's MainActivity from any context. The given id is passed as the string extra
 * "dyId" when it is not null, and a null id starts the activity without that extra.
 */
package com.norvivik.solvelia.game;

import android.content.Context;
import android.content.Intent;

import com.norvivik.solvelia.game.activity.MainActivity;
import com.norvivik.solvelia.skeleton.game.GameNavigator;

public class GameNavigatorImpl implements GameNavigator {
    @Override
    public void goToGameCenter(Context context, String dyId) {
        Intent intent = new Intent(context, MainActivity.class);//游戏首页
        if(dyId != null) {
            intent.putExtra("dyId", dyId);
        }

        context.startActivity(intent);
    }
}
